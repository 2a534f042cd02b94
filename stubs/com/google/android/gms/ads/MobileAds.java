/*
 * Stand-in for play-services-ads (not served here): SDK start-up and the global request settings.
 * Nothing is contacted; loads answer as StandInAds describes (test seam: StandInAds.fill).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static final String TAG = "MobileAds";
    private static volatile RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.d(TAG, "initialize (stand-in: no ads are served)");
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
        Log.d(TAG, "setRequestConfiguration " + configuration);
    }
}
