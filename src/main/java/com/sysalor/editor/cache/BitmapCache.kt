package com.sysalor.editor.cache

import android.graphics.Bitmap

/**
 * Hands bitmaps between the editor's screens: a tool reads [inputBitmap] and leaves its result in
 * [outputBitmap]; [sourceBitmap] and [previewBitmap] carry the project's source and export preview.
 * Callers use both the property form and the get/set form, so both are offered.
 */
object BitmapCache {
    @get:JvmName("inputBitmap") @set:JvmName("inputBitmap")
    var inputBitmap: Bitmap? = null
    @get:JvmName("outputBitmap") @set:JvmName("outputBitmap")
    var outputBitmap: Bitmap? = null
    @get:JvmName("sourceBitmap") @set:JvmName("sourceBitmap")
    var sourceBitmap: Bitmap? = null
    @get:JvmName("previewBitmap") @set:JvmName("previewBitmap")
    var previewBitmap: Bitmap? = null

    fun getInputBitmap(): Bitmap? = inputBitmap
    fun setInputBitmap(bitmap: Bitmap?) { inputBitmap = bitmap }
    fun getOutputBitmap(): Bitmap? = outputBitmap
    fun setOutputBitmap(bitmap: Bitmap?) { outputBitmap = bitmap }
    fun getSourceBitmap(): Bitmap? = sourceBitmap
    fun setSourceBitmap(bitmap: Bitmap?) { sourceBitmap = bitmap }
    fun getPreviewBitmap(): Bitmap? = previewBitmap
    fun setPreviewBitmap(bitmap: Bitmap?) { previewBitmap = bitmap }
}
