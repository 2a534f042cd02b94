package com.sysalor.editor.util

import android.graphics.Bitmap
import android.graphics.Color
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads the stretch marks of a raw .9.png bitmap (black pixels in its 1-pixel top and left border)
 * into the serialized nine-patch chunk that android.graphics.NinePatch takes.
 */
object NinePatchUtil {

    /** Colour hint of a region: none, the region is drawn from the bitmap. */
    private const val NO_COLOR = 0x00000001

    @JvmStatic
    fun readChunk(bitmap: Bitmap): ByteArray {
        val xDivs = readDivs(bitmap.width) { bitmap.getPixel(it, 0) }
        val yDivs = readDivs(bitmap.height) { bitmap.getPixel(0, it) }
        val numColors = (xDivs.size + 1) * (yDivs.size + 1)
        val buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size + yDivs.size + numColors))
            .order(ByteOrder.nativeOrder())
        buffer.put(1.toByte()) // wasDeserialized
        buffer.put(xDivs.size.toByte())
        buffer.put(yDivs.size.toByte())
        buffer.put(numColors.toByte())
        buffer.putInt(0) // xDivsOffset, filled in by the framework
        buffer.putInt(0) // yDivsOffset
        repeat(4) { buffer.putInt(0) } // padding left, right, top, bottom
        buffer.putInt(0) // colorsOffset
        xDivs.forEach { buffer.putInt(it) }
        yDivs.forEach { buffer.putInt(it) }
        repeat(numColors) { buffer.putInt(NO_COLOR) }
        return buffer.array()
    }

    /**
     * Start and end (exclusive) of each run of black border pixels, in coordinates of the image
     * inside the border. A border without marks stretches the whole image.
     */
    private fun readDivs(size: Int, pixelAt: (Int) -> Int): IntArray {
        val divs = arrayListOf<Int>()
        var inside = false
        for (i in 1 until size - 1) {
            val black = pixelAt(i) == Color.BLACK
            if (black != inside) {
                divs.add(i - 1)
                inside = black
            }
        }
        if (inside) {
            divs.add(size - 2)
        }
        if (divs.isEmpty()) {
            divs.add(0)
            divs.add(maxOf(size - 2, 1))
        }
        return divs.toIntArray()
    }
}
