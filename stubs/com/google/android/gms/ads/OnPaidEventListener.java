/*
 * Stand-in for play-services-ads (not served here): paid-event listener (never called by the stand-in).
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
