/*
 * Initializes the image library; the context argument is not used.
 */
package com.prirara.retouch.init

import android.content.Context
import com.brarazo.image.Image

class ImageSdkInit : SdkInit {
    override fun init(context: Context) {
        Image.init()
    }
}
