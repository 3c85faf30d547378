// Stand-in for Firebase's FirebaseMessaging: only the auto-init switch that the code sets. Nothing
// here starts on its own, so the switch has nothing to turn on.
package com.google.firebase.messaging;

public class FirebaseMessaging {
	private static final FirebaseMessaging instance = new FirebaseMessaging();

	public static FirebaseMessaging getInstance() {
		return instance;
	}

	/**
	 * The value is ignored here, while Firebase keeps the setting across restarts.
	 */
	public void setAutoInitEnabled(boolean enabled) {
	}
}
