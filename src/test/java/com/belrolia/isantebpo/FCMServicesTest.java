/*
 * Drives FCMMessageService and FCMInstanceIDService under Robolectric, then checks two things: the
 * callbacks that reach the native side through ShadowJavaNatives.received, and what the
 * notification manager holds. The message tests expect one notification per message, each opening
 * JavaActivity with that message's extraData. The token test first runs the activity's device-data
 * request, so the token reaches the native side, and then compares that token with the one a
 * refresh logs.
 */
package com.belrolia.isantebpo;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.belrolia.ccic.FCMInstanceIDService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FCMServicesTest {
	/**
	 * A static list shared by every test in the run, so it is emptied before each test.
	 */
	private final List<String> got = ShadowJavaNatives.received;

	@Before
	public void clear() {
		got.clear();
	}

	@Test
	public void messagesAreNotifiedEachWithItsExtraDataAndSentToTheNativeSide() {
		FCMMessageService service = Robolectric.buildService(FCMMessageService.class).create().get();
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("extraData", "X"), "Rendez-vous", "Demain"));
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("extraData", "Y"), "Rendez-vous", "Demain"));
		// Each message goes to the native side as its extraData, in arrival order, before any
		// notification is checked.
		assertEquals(asList("CALLBackReciveNotification(X)", "CALLBackReciveNotification(Y)"), got);
		NotificationManager manager = service.getSystemService(NotificationManager.class);
		assertEquals("I-SanteBPO APP", manager.getNotificationChannel("com.belrolia.isantebpo").getName());
		List<String> opened = new ArrayList<>();
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			assertEquals("com.belrolia.isantebpo", notification.getChannelId());
			assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
			assertEquals("Rendez-vous", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals("Demain", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertNotEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
			Intent open = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(JavaActivity.class.getName(), open.getComponent().getClassName());
			// With single-top, a tap while JavaActivity is on top reaches that activity instead of
			// starting a new one.
			assertNotEquals(0, open.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
			opened.add(open.getStringExtra("extraData"));
		}
		// The manager's order is not relied on, so the extras are sorted first. Getting both X and
		// Y shows that the two messages made two notifications, each keeping its own intent extras
		// rather than the second overwriting the first.
		Collections.sort(opened);
		assertEquals(asList("X", "Y"), opened);
	}

	@Test
	public void aDataOnlyMessageIsStillNotifiedAndSentToTheNativeSide() {
		FCMMessageService service = Robolectric.buildService(FCMMessageService.class).create().get();
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("extraData", "Z")));
		assertEquals(asList("CALLBackReciveNotification(Z)"), got);
		Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Z", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("extraData"));
	}

	@Test
	public void tokenRefreshLogsTheTokenThatTheNativeSideGets() {
		// The activity must exist before getDeviceData is called, and idling the main looper lets
		// the token task's listener run.
		Robolectric.buildActivity(JavaActivity.class).setup();
		JavaActivity.getDeviceData();
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildService(FCMInstanceIDService.class).create().get().onTokenRefresh();
		// getDeviceData sends two callbacks at once and the token only after the looper runs, so
		// the token is entry 2. The refresh must log that same token, since the stub instance
		// makes one token per run.
		String token = got.get(2).replaceAll("CALLBackTokenDevice\\((.*)\\)", "$1");
		assertEquals("Refreshed token: " + token, ShadowLog.getLogsForTag("FCMInstanceIDService").get(0).msg);
	}
}
