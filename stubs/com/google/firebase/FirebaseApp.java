// Stand-in for Firebase's FirebaseApp (Google's service, not to be had here): only what the code calls.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static FirebaseApp defaultApp;

	/** Initializes the default app once and returns it. */
	public static synchronized FirebaseApp initializeApp(Context context) {
		// This always gives an app, unlike Firebase, which gives null when no options are found.
		if (defaultApp == null)
			defaultApp = new FirebaseApp();
		return defaultApp;
	}
}
