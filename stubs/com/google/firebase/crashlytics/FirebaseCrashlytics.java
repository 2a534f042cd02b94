/*
 * Stand-in for firebase-crashlytics (not served here): nothing is uploaded. Exceptions, custom keys
 * and report sends are recorded locally through android.util.Log (tag "Crashlytics").
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception recorded", throwable);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "custom key " + key + " = " + value);
    }

    public void sendUnsentReports() {
        Log.i(TAG, "sendUnsentReports: reports stay in the local log");
    }
}
