/*
 * Stand-in for play-services-ads (not served here): the error a failed load reports (see StandInAds.noFill).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
