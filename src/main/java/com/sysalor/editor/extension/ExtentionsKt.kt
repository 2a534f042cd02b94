/*
 * Small Android extension helpers: point hit-testing against a path, color lookup, bitmap and view
 * state checks, and a test of whether a content URI resolves to any row.
 */
package com.sysalor.editor.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.RegionIterator
import android.net.Uri
import android.view.View

import androidx.core.content.ContextCompat as ColorCompat

fun Path.contain(x: Float, y: Float): Boolean {
    val rectF = RectF()
    computeBounds(rectF, true)
    val region = Region()
    // The path is clipped to a region built from its bounds rounded to ints, so the iterator below
    // walks the rectangles covering its filled area.
    region.setPath(
        this, Region(
            rectF.left.toInt(), rectF.top.toInt(),
            rectF.right.toInt(), rectF.bottom.toInt()
        )
    )
    val regionIterator = RegionIterator(region)
    val rect = Rect()
    while (regionIterator.next(rect)) {
        // A point matches when x lies within a rectangle's horizontal span and y is within 50 px
        // of that rectangle's vertical center; e.g. left 10, right 40, centerY 100 accepts (20,
        // 140).
        if (rect.left <= x && rect.right >= x && Math.abs(rect.centerY() - y) <= 50) {
            return true
        }
    }
    return false
}

fun Context.covertColor(colorId: Int) = ColorCompat.getColor(this, colorId)

fun Bitmap?.isUseful(): Boolean {
    return this != null && !this.isRecycled && this.width > 0 && this.height > 0 && (this.config != null)
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun Uri.uriIsExists(context: Context): Boolean {
    val cursor = context.contentResolver.query(this, null, null, null, null)
    // True only when the query returns a cursor holding at least one row; the cursor is closed
    // either way.
    val filePathColumnId = cursor != null && cursor.moveToNext()
    cursor?.close()
    return filePathColumnId
}
