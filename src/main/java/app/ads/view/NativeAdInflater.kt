/*
 * Builds an AdMob native ad view around a layout supplied by the caller. A NativeAdView and a
 * MediaView are inflated from the app context. The NativeAdView's own children are replaced by the
 * caller's content view. Each asset (headline, media, call to action, icon, body) is written into
 * the matching caller view, and that view is registered on the NativeAdView. setNativeAd comes
 * last, and a paid-event listener logs revenue under the ad's placement.
 */
package app.ads.view

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import ads.admob.logRevenue
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.R
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdInflater {

    fun createNativeView(
        successResult: AdResult.SuccessAdResult,
        nativeAdView: AdContentView,
    ): View {
        // The result must hold a NativeAd; any other object makes this cast throw
        // ClassCastException.
        val nativeAd = successResult.adObject as NativeAd
        nativeAd.setOnPaidEventListener(NativePaidListener(nativeAd, successResult))

        // Inflated with a null parent, so the layout root's params are not applied. The view is
        // attached only if a media container exists.
        val mediaView = LayoutInflater.from(AdConfigure.appContext)
            .inflate(R.layout.layout_admob_media_view, null) as MediaView

        val adView =
            LayoutInflater.from(AdConfigure.appContext).inflate(R.layout.layout_admob_unified_native_ad, null) as NativeAdView
        // Drops whatever the inflated layout held, so the caller's content view becomes the only
        // child.
        adView.removeAllViews()
        adView.addView(nativeAdView.contentView)

        (nativeAdView.titleView as? AppCompatTextView)?.let {
            it.text = nativeAd.headline
            adView.headlineView = nativeAdView.titleView
        }

        nativeAd.mediaContent?.let { mediaView.setMediaContent(it) }
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

        // Without a media container, the MediaView is never attached or registered. With one, the
        // static contentImage is hidden so only the media shows.
        nativeAdView.mediaViewContent?.let {
            it.removeAllViews()
            it.addView(mediaView)
            adView.mediaView = mediaView
            nativeAdView.contentImage?.let { image ->
                image.isVisible = false
            }
        }

        // A missing call to action or body leaves its view INVISIBLE, which keeps its layout
        // space. A missing icon uses GONE, so it collapses.
        if (nativeAd.callToAction == null) {
            nativeAdView.callActionView?.visibility = View.INVISIBLE
        } else {
            nativeAdView.callActionView?.visibility = View.VISIBLE
            (nativeAdView.callActionView as? AppCompatButton)?.let {
                it.text = nativeAd.callToAction
                adView.callToActionView = it
            }
        }

        if (nativeAd.icon == null) {
            nativeAdView.iconView?.visibility = View.GONE
        } else {
            nativeAdView.iconView?.visibility = View.VISIBLE
            (nativeAdView.iconView as? AppCompatImageView)?.let {
                nativeAd.icon?.let { icon -> it.setImageDrawable(icon.drawable) }
                adView.iconView = it
            }
        }

        if (nativeAd.body == null) {
            nativeAdView.titleDescView?.visibility = View.INVISIBLE
        } else {
            nativeAdView.titleDescView?.visibility = View.VISIBLE
            (nativeAdView.titleDescView as? AppCompatTextView)?.let {
                it.text = nativeAd.body
                adView.bodyView = it
            }
        }

        // Must follow the asset-view setters so the NativeAdView knows which views to track.
        adView.setNativeAd(nativeAd)
        return adView
    }

    private class NativePaidListener(
        private val nativeAd: NativeAd,
        private val successResult: AdResult.SuccessAdResult,
    ) : OnPaidEventListener {

        override fun onPaidEvent(adValue: AdValue) {
            adValue.logRevenue(nativeAd.responseInfo, successResult.adBean.placement)
        }
    }
}
