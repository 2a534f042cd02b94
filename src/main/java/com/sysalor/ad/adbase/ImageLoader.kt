package com.sysalor.ad.adbase

import android.widget.ImageView

/**
 * Loads an ad's image (a custom ad's "img" url) into a view of an AdContentView.
 */
interface ImageLoader {
    fun loadImage(imageView: ImageView, url: String?)
}
