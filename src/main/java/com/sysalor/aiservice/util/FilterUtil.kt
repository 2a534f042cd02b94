package com.sysalor.aiservice.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sysalor.aiservice.AIServiceLib
import org.wysaid.nativePort.CGENativeLibrary

object FilterUtil {
    /**
     * The loader the filter library calls for the images a filter names (LUTs, textures): they
     * are read from the app's assets.
     */
    fun getEditLoadImageCallBack(): CGENativeLibrary.LoadImageCallback =
        object : CGENativeLibrary.LoadImageCallback {
            override fun loadImage(name: String, arg: Any?): Bitmap? = try {
                AIServiceLib.context.assets.open(name).use { BitmapFactory.decodeStream(it) }
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }

            override fun loadImageOK(bmp: Bitmap?, arg: Any?) {
                bmp?.recycle()
            }
        }
}
