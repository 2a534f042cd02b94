/*
 * Loads filter color-table bitmaps from the app assets. Each getter adds a fixed WebP file name to
 * the filter/ prefix and returns the decoded Bitmap, or null on any failure.
 */
package com.brarazo.gles.colorTable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

class ColorTable {
    companion object {
        val RES_PREFIX = "filter/"

        fun loadAsset(context: Context, fileName: String): Bitmap? {
            return try {
                // use closes the asset stream after decoding, even when decoding throws.
                context.assets.open(fileName).use { BitmapFactory.decodeStream(it) }
            } catch (e: Throwable) {
                // Catching Throwable turns a missing file or a decode error into a printed stack
                // trace and a null result.
                e.printStackTrace()
                null
            }
        }

        @JvmStatic
        fun getCyberpunkColorTable(context: Context): Bitmap? {
            return  loadAsset(context, RES_PREFIX + "cyberpunk.webp")
        }


        @JvmStatic
        fun getBOrangeColorTable(context: Context): Bitmap? {
            return  loadAsset(context, RES_PREFIX + "black_orange.webp")
        }

        @JvmStatic
        fun getBGoldColorTable(context: Context): Bitmap? {
            return  loadAsset(context, RES_PREFIX + "black_gold.webp")
        }

        @JvmStatic
        fun getGOrangeColorTable(context: Context): Bitmap? {
            return loadAsset(context, RES_PREFIX + "green_orange.webp")
        }

    }
}
