/*
 * Mutable serializable folder record, with a default for every field so a no-argument call yields
 * an empty folder.
 */
package com.prirara.retouch.bean.gallery

import android.net.Uri
import java.io.Serializable

data class GalleryFolder(
        var name: String = "",
        var count: Int = 0,
        var uri: Uri? = null,
        var bucketId: String = "",
        var parentPath: String = "",
        var relativePath: String = ""
) : Serializable
