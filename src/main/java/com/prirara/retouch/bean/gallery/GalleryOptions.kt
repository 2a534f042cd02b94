/*
 * Serializable options holder in which showEnterDetailIcon defaults to false when not given.
 */
package com.prirara.retouch.bean.gallery

import java.io.Serializable

data class GalleryOptions(
    var showEnterDetailIcon: Boolean = false
) : Serializable
