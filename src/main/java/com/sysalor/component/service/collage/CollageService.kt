/*
 * Declares calls opening the gallery for splicing or for subtitles.
 */
package com.sysalor.component.service.collage

import android.content.Context

interface CollageService {
    fun startGalleryToSplice(context: Context)

    fun startGalleryToSubtitle(context: Context)
}
