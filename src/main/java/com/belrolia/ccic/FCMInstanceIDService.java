/*
 * When Firebase issues a new instance-ID token, initializes the default Firebase app for this
 * context, fetches the token and logs it; any exception is caught and only logged as a warning.
 */
package com.belrolia.ccic;

import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FCMInstanceIDService";

    @Override
    public void onTokenRefresh()
    {
        try {
            FirebaseApp.initializeApp(this);
        	String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "Refreshed token: " + refreshedToken);
        }
        catch (Exception e) { Log.w(TAG, "onTokenRefresh ---           CRACH .................."); }
    }

}
