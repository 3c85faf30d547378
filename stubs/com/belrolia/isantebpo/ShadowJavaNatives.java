// Stand-in for the app's native (Qt/C++) side that implements JavaNatives: a Robolectric shadow,
// registered in robolectric.properties, that records and logs each callback it receives, in order.
package com.belrolia.isantebpo;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JavaNatives.class)
public class ShadowJavaNatives {
	/** Each callback as "name(argument)", in the order received. */
	public static final List<String> received = new ArrayList<>();

	private static void receive(String name, Object arg) {
		String callback = name + "(" + arg + ")";
		received.add(callback);
		Log.i("JavaNatives", callback);
	}

	@Implementation
	public static void CALLBackHandlerEvent(int p_event) { receive("CALLBackHandlerEvent", p_event); }

	@Implementation
	public static void CALLBackPicturePath(String picturPath) { receive("CALLBackPicturePath", picturPath); }

	@Implementation
	public static void CALLBackTokenDevice(String p_token) { receive("CALLBackTokenDevice", p_token); }

	@Implementation
	public static void CALLBackReciveNotification(String p_extraData) { receive("CALLBackReciveNotification", p_extraData); }

	@Implementation
	public static void CALLBackOpenNotification(String p_extraData) { receive("CALLBackOpenNotification", p_extraData); }

	@Implementation
	public static void CALLBackHandlerStatusBarHeight(int p_height) { receive("CALLBackHandlerStatusBarHeight", p_height); }

	@Implementation
	public static void CALLBackDeviceID(String p_deviceId) { receive("CALLBackDeviceID", p_deviceId); }
}
