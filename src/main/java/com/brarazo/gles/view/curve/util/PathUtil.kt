/*
 * Adds a loose hit test to Path: it rasterises the path into a Region and accepts a point lying
 * within one of the region's horizontal bands and within 50 px vertically of that band's centre.
 */
package com.brarazo.gles.view.curve.util

import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.RegionIterator
import kotlin.math.abs

/**
 * path是否包含某个点
 */
fun Path.contain(x: Float, y: Float): Boolean {
    val rectF = RectF()
    computeBounds(rectF, true)
    val region = Region()
    // The clip comes from the path bounds with each edge truncated by toInt, so the region covers
    // only the path's area.
    region.setPath(this, Region(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt()))
    val regionIterator = RegionIterator(region)
    val rect = Rect()

    while (regionIterator.next(rect)) {
        // x must lie inside the band, edges included, while y only needs to be within 50 px of the
        // band's integer centerY.
        if (rect.left <= x && rect.right >= x && abs(rect.centerY() - y) <= 50) {
            return true
        }
    }
    return false
}
