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
	private final List<String> got = ShadowJavaNatives.received;
	private ActivityController<JavaActivity> controller;
	private JavaActivity activity;

	@Before
	public void launch() {
		got.clear();
		controller = Robolectric.buildActivity(JavaActivity.class, new Intent().putExtra("extraData", "launch")).setup();
		activity = controller.get();
	}

	@Test
	public void launchGoesFullscreenAndKeepsExtraData() {
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		JavaActivity.getDeviceData();
		assertTrue(got.contains("CALLBackOpenNotification(launch)"));
	}
}
