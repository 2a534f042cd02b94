package com.sysalor.common.bean

import android.net.Uri

/**
 * An image picked from the gallery, handed to SkyService.openSky.
 */
class GalleryImage {
    var uri: Uri? = null
}
