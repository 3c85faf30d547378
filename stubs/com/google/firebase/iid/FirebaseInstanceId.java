// Stand-in for Firebase's FirebaseInstanceId: no token can be had from Google's server here, so this
// device's token is made on this machine, once, at random. getInstanceId() hands it back in a real
// Task of play-services-tasks, whose listeners run on the main looper.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	private final String token = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	/**
	 * This never gives null, unlike Firebase, which gives null before a token is ready.
	 */
	public String getToken() {
		return token;
	}

	public Task<InstanceIdResult> getInstanceId() {
		return Tasks.forResult(() -> token);
	}
}
