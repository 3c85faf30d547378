/*
 * Declares the native callbacks through which the activity and the messaging service pass events,
 * paths, tokens, notification payloads and status-bar heights to native code.
 */
package com.belrolia.isantebpo;

public class JavaNatives {
	public static native void CALLBackHandlerEvent(int p_event);
	public static native void CALLBackPicturePath(String picturPath);
	public static native void CALLBackTokenDevice(String p_token);
	public static native void CALLBackReciveNotification(String p_extraData);
	public static native void CALLBackOpenNotification(String p_extraData);
	public static native void CALLBackHandlerStatusBarHeight(int p_height);
	public static native void CALLBackDeviceID(String p_deviceId);
}
