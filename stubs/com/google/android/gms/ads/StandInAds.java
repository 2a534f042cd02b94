/*
 * Stand-in for play-services-ads (not served here): the shared behaviour of this stand-in. No class of
 * that name exists in the real SDK; the other files of this package hold the SDK names the app calls.
 *
 * TEST SEAM: StandInAds.fill (public static, false by default).
 *   false: every load (AppOpenAd/InterstitialAd/RewardedAd/RewardedInterstitialAd.load, AdView.loadAd,
 *          AdLoader.loadAd) answers onAdFailedToLoad(LoadAdError code 3, "No fill.") on the main thread,
 *          so every flow goes on without an ad.
 *   true:  the same loads answer onAdLoaded with a fresh stand-in ad. Only test code may set it, and
 *          should set it back to false when done.
 * A shown full-screen ad calls its FullScreenContentCallback's onAdShowedFullScreenContent, then (for
 * rewarded kinds) the reward listener, then onAdDismissedFullScreenContent; nothing is drawn.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.function.Supplier;

public final class StandInAds {
    /** Test seam: true makes every load succeed with a stand-in ad. Off by default. */
    public static volatile boolean fill = false;

    private StandInAds() {
    }

    /** The answer every load gets while {@link #fill} is off. */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");
    }

    /** The response info of a stand-in ad handed out while {@link #fill} is on. */
    public static ResponseInfo filledResponseInfo() {
        return new ResponseInfo(StandInAds.class.getName());
    }

    /** Runs the block on the main thread: at once when already there, else posted to it. */
    public static void onMain(Runnable block) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block.run();
        } else {
            new Handler(Looper.getMainLooper()).post(block);
        }
    }

    /** Answers a full-screen load: no fill, or (test seam on) a fresh ad made by newAd. */
    public static <T> void answer(AdLoadCallback<T> callback, Supplier<T> newAd) {
        onMain(() -> {
            if (fill) {
                callback.onAdLoaded(newAd.get());
            } else {
                callback.onAdFailedToLoad(noFill());
            }
        });
    }

    /** What the full-screen ad kinds share: the two listeners, the response info and show. */
    public abstract static class FullScreenAd {
        private final ResponseInfo responseInfo = filledResponseInfo();
        private FullScreenContentCallback fullScreenContentCallback;
        private OnPaidEventListener onPaidEventListener;

        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        public FullScreenContentCallback getFullScreenContentCallback() {
            return fullScreenContentCallback;
        }

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.fullScreenContentCallback = callback;
        }

        public OnPaidEventListener getOnPaidEventListener() {
            return onPaidEventListener;
        }

        public void setOnPaidEventListener(OnPaidEventListener listener) {
            this.onPaidEventListener = listener;
        }

        /** Showed, then the reward (if a listener is given), then dismissed. */
        protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new com.google.android.gms.ads.rewarded.RewardItem());
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        }
    }
}
