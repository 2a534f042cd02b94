/*
 * Stand-in for firebase-config (not served here): nothing is fetched from a server. The app sets no
 * defaults and no values arrive, so getString answers the empty string (Remote Config's value for an
 * unknown key), and callers fall back to their bundled settings.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }
}
