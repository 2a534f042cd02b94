package com.sysalor.common.ad

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.sysalor.ad.adbase.ImageLoader

/**
 * Loads an ad image with Glide (the ImageLoader the ad holders give their AdContentView).
 */
class GlideImageLoader : ImageLoader {
    override fun loadImage(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).into(imageView)
    }
}
