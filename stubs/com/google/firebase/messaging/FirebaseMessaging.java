// Stand-in for Firebase's FirebaseMessaging: only the auto-init switch that the code sets.
package com.google.firebase.messaging;

public class FirebaseMessaging {
	private static final FirebaseMessaging instance = new FirebaseMessaging();

	private boolean autoInitEnabled;

	public static FirebaseMessaging getInstance() {
		return instance;
	}

	public void setAutoInitEnabled(boolean enabled) {
		autoInitEnabled = enabled;
	}
}
