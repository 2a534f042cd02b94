/*
 * Stand-in for play-services-ads (not served here): the load callback the full-screen ad kinds'
 * callbacks extend (answered by StandInAds.answer).
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
