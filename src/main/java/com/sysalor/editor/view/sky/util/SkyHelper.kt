/*
 * Renders a private mutable ARGB_8888 copy of the constructor bitmap through a GLImage whose
 * filter takes a sky bitmap; the image and filter are wired once in init, so each call only swaps
 * the filter input.
 */
package com.sysalor.editor.view.sky.util

import android.content.Context
import android.graphics.Bitmap

import com.brarazo.gles.GLImage
import com.brarazo.gles.filter.GLLookupFilter00

class SkyHelper(var context: Context, bitmap: Bitmap) {
    private val sourceBitmap: Bitmap
    private val glImage: GLImage
    private val glFilter: GLLookupFilter00

    fun bitmapWithApplyFilter(skyBitmap: Bitmap?): Bitmap {
        // A null or recycled sky bitmap returns the internal copy itself, the same object that
        // release recycles.
        return if (skyBitmap != null && !skyBitmap.isRecycled) {
            glFilter.setBitmap(skyBitmap)
            glFilter.setIntensity(1.0f)
            glImage.save()
        } else {
            sourceBitmap
        }
    }

    fun release() {
        sourceBitmap.recycle()
    }

    init {
        sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        glImage = GLImage(context)
        glFilter = GLLookupFilter00()
        glImage.setImage(sourceBitmap)
        glImage.setFilter(glFilter)
    }
}
