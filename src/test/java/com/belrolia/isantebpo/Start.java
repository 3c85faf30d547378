/*
 * Has no assertions: it follows the same order as the tests (launch, device-data request, looper
 * idle) and only prints the callbacks.
 */
package com.belrolia.isantebpo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android and Qt would: launches JavaActivity with the launch's extraData
 * (-DextraData=...), asks for the device data as the native side does once it runs, and prints
 * what the native side received.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Context app = RuntimeEnvironment.getApplication();
		// A device has an ANDROID_ID; Robolectric has none until one is set.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
		// Without -DextraData, the launch carries {"notification":1}.
		Intent launch = new Intent(app, JavaActivity.class).putExtra("extraData", System.getProperty("extraData", "{\"notification\":1}"));
		Robolectric.buildActivity(JavaActivity.class, launch).setup();
		JavaActivity.getDeviceData();
		// Idling lets the token task's listener run, so the printed list ends with the token
		// callback.
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing here empties the static list, so it holds only this run's callbacks when the
		// class runs alone.
		for (String callback : ShadowJavaNatives.received)
			System.out.println("native side received " + callback);
	}
}
