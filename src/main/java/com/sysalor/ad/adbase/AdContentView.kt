/*
 * Bundles the views of a native ad layout with the listener, activity and image loader that go
 * with them, so they can be passed around as one object. Every property defaults to null, so a
 * caller fills in only the views its layout has. Each property is exposed as a plain Java field
 * through @JvmField.
 */
package com.sysalor.ad.adbase

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.adbase.interfaces.AdEventListener
import java.io.Serializable

/**
 * 原生布局 view 合集
 */
class AdContentView(
    // 根布局
    @JvmField var contentView: View? = null,
    // 图标
    @JvmField var iconView: View? = null,
    // 标题
    @JvmField var titleView: View? = null,
    // 描述
    @JvmField var titleDescView: View? = null,
    // 内容
    @JvmField var contentImage: View? = null,
    // 按钮
    @JvmField var callActionView: View? = null,

    @JvmField var mediaViewContent: ViewGroup? = null,

    @JvmField var ratingBar: View? = null,
    // 赞助商
    @JvmField var advertiserView: View? = null,

    @JvmField var adListener: AdEventListener? = null,

    @JvmField var activity: Activity? = null,

    @JvmField var imageLoader: ImageLoader? = null,

    ) : Serializable {
    // The Java-style setters the ad holders call (adView.setTitleView(...)).
    fun setContentView(contentView: View?) {
        this.contentView = contentView
    }

    fun setTitleView(titleView: View?) {
        this.titleView = titleView
    }

    fun setTitleDescView(titleDescView: View?) {
        this.titleDescView = titleDescView
    }

    fun setContentImage(contentImage: View?) {
        this.contentImage = contentImage
    }

    fun setCallActionView(callActionView: View?) {
        this.callActionView = callActionView
    }

    /**
     * Unlike the other view setters, this one takes a ViewGroup, matching the field's type.
     */
    fun setMediaViewContent(mediaViewContent: ViewGroup?) {
        this.mediaViewContent = mediaViewContent
    }

    fun setAdListener(adListener: AdEventListener?) {
        this.adListener = adListener
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setImageLoader(imageLoader: ImageLoader?) {
        this.imageLoader = imageLoader
    }
}
