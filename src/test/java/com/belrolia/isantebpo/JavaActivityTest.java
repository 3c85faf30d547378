/*
 * Checks the static bridge methods of JavaActivity, which the native side calls, against what
 * Robolectric's shadows record: callbacks in ShadowJavaNatives.received, started activities,
 * toasts, window flags, written files and download requests. Each test starts from a fresh
 * activity launched with extraData "launch" and from an emptied callback list. The static methods
 * act on that activity, so it must be set up before they are called.
 */
package com.belrolia.isantebpo;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JavaActivityTest {
	/**
	 * This static list outlives each test, so launch empties it first.
	 */
	private final List<String> got = ShadowJavaNatives.received;
	private ActivityController<JavaActivity> controller;
	private JavaActivity activity;

	@Before
	public void launch() {
		got.clear();
		controller = Robolectric.buildActivity(JavaActivity.class, new Intent().putExtra("extraData", "launch")).setup();
		activity = controller.get();
	}

	/**
	 * Pops the next intent the activity started, or gives null when none was started; the
	 * permission test relies on that null.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launchGoesFullscreenAndKeepsExtraData() {
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		JavaActivity.getDeviceData();
		assertTrue(got.contains("CALLBackOpenNotification(launch)"));
	}

	@Test
	public void deviceDataSendsTokenOnceItArrivesAndDeviceId() {
		// Robolectric has no ANDROID_ID until one is set, so a fixed one makes the expected
		// callback known.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		JavaActivity.getDeviceData();
		// The device id and the kept launch extraData go out at once. The token is not here yet:
		// it arrives as entry 2 only after the main looper runs.
		assertEquals(asList("CALLBackDeviceID(9774d56d682e549c)", "CALLBackOpenNotification(launch)"), got);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(got.get(2).matches("CALLBackTokenDevice\\(.+\\)"));
	}

	@Test
	public void openedNotificationIsSentAndKept() {
		// A tap while the app runs arrives through onNewIntent, which sends its extraData at once
		// as entry 0. getDeviceData then sends the device id and that same extraData as entry 2,
		// showing that "tap" replaced "launch".
		controller.newIntent(new Intent().putExtra("extraData", "tap"));
		JavaActivity.getDeviceData();
		assertEquals("CALLBackOpenNotification(tap)", got.get(0));
		assertEquals("CALLBackOpenNotification(tap)", got.get(2));
	}

	@Test
	public void backSendsEvent2AndStays() {
		// Back is handed to the native side as event 2 and does not finish the activity.
		activity.onBackPressed();
		assertEquals(asList("CALLBackHandlerEvent(2)"), got);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cameraPictureUnder5MiBIsSentLargerIsRefused() throws Exception {
		// Points the public directories at Robolectric's external storage, so the picture file can
		// be created in the test.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		JavaActivity.openCamera();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.belrolia.isantebpo.provider", uri.getAuthority());
		assertTrue(uri.getLastPathSegment().matches("IMG_\\d+\\.jpg"));
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
		RandomAccessFile file = new RandomAccessFile(picture, "rw");
		// This is one byte under the limit: 5 * 1024 * 1024 - 1 = 5242879 bytes, which is
		// accepted. The later 5242880 bytes is refused, so exactly 5 MiB is already too large.
		file.setLength(5 * 1024 * 1024 - 1);
		// A cancelled capture sends nothing to the native side.
		shadowOf(activity).receiveResult(capture, RESULT_CANCELED, null);
		assertEquals(asList(), got);
		shadowOf(activity).receiveResult(capture, RESULT_OK, null);
		assertEquals(asList("CALLBackPicturePath(" + picture.getAbsolutePath() + ")"), got);
		file.setLength(5 * 1024 * 1024);
		file.close();
		shadowOf(activity).receiveResult(capture, RESULT_OK, null);
		// Still only the earlier callback: the full-size picture gives a toast instead of a path.
		assertEquals(1, got.size());
		assertEquals("Votre image ne doit pas dépasser 5 MO !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationPermissionOpensSettingsOnlyWhenOffAndAsked() {
		// Notifications are on by default here, so the call returns true and opens nothing. Once
		// they are off it returns false, and only the argument "true" opens the app's notification
		// settings.
		assertTrue(JavaActivity.requestNotificationPermession("true"));
		assertNull(started());
		shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
		assertFalse(JavaActivity.requestNotificationPermession("false"));
		assertNull(started());
		assertFalse(JavaActivity.requestNotificationPermession("true"));
		Intent settings = started();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
		assertEquals("com.belrolia.isantebpo", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
	}

	@Test
	public void headerBarStylesAndReportsHeight() {
		View decor = activity.getWindow().getDecorView();
		// "Dark" sets the light-status-bar flag and "Light" clears it. A second argument of 1
		// reports the status bar height (24 here), while 0 reports 0.
		JavaActivity.setHeaderBar("Dark", 1);
		assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		JavaActivity.setHeaderBar("Light", 1);
		assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		JavaActivity.setHeaderBar("Light", 0);
		assertEquals(asList("CALLBackHandlerStatusBarHeight(24)", "CALLBackHandlerStatusBarHeight(24)", "CALLBackHandlerStatusBarHeight(0)"), got);
	}

	@Test
	public void appSettingsOpenForThisPackage() {
		JavaActivity.openAppSetting();
		Intent settings = started();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The data is this app's package URI, so the settings page shown is this app's.
		assertEquals("package:com.belrolia.isantebpo", settings.getDataString());
	}

	@Test
	public void pdfIsSavedInDownloadsAndNamesLeavingItAreRefused() throws Exception {
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Base64 of a short PDF header; the saved file must hold exactly the decoded bytes.
		String pdf = Base64.encodeToString("%PDF-1.4".getBytes(), Base64.DEFAULT);
		assertTrue(JavaActivity.downloadPdfFromBase64(pdf, "a.pdf"));
		assertEquals("a.pdf", ShadowToast.getTextOfLatestToast());
		assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(downloads, "a.pdf").toPath())));
		// A name containing ../ would leave Downloads, so it is refused and nothing appears in the
		// parent folder.
		assertFalse(JavaActivity.downloadPdfFromBase64(pdf, "../b.pdf"));
		assertFalse(new File(downloads.getParentFile(), "b.pdf").exists());
	}

	@Test
	public void downloadIsEnqueuedToDownloadsUnderTheUrlsLastSegment() {
		// The destination file name is the URL's last path segment, report.pdf.
		JavaActivity.downloadFile("https://files.example/docs/report.pdf");
		DownloadManager manager = activity.getSystemService(DownloadManager.class);
		assertEquals(1, shadowOf(manager).getRequestCount());
		Uri destination = shadowOf(shadowOf(manager).getRequest(0)).getDestination();
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.pdf").getPath(), destination.getPath());
	}

	@Test
	public void launcherClassNameComesFromTheManifest() {
		// The result comes from the manifest's launcher entry, which is JavaActivity.
		assertEquals(JavaActivity.class.getName(), JavaActivity.getLauncherClassName(activity));
	}

	@Test
	public void toastIsShown() {
		JavaActivity.showToast("Bonjour");
		assertEquals("Bonjour", ShadowToast.getTextOfLatestToast());
	}
}
