/*
 * Stand-in for play-services-ads (not served here): a native ad. Only made by AdLoader.loadAd while the
 * test seam StandInAds.fill is on: a headline and nothing else (no body, icon, media or call to action).
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

public class NativeAd {
    private final ResponseInfo responseInfo = StandInAds.filledResponseInfo();
    private OnPaidEventListener onPaidEventListener;

    public NativeAd() {
    }

    public String getHeadline() {
        return "Stand-in ad";
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void destroy() {
        onPaidEventListener = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
