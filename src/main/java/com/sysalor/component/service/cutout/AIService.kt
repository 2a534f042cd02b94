/*
 * Declares bitmap operations in several call styles: Observable streams, a Single, suspend
 * functions returning a nullable Bitmap, and plain calls. Object removal comes in a service form
 * and a local form, each taking a source and a mask. Cutout and sky cutout each have both an
 * Observable form and a suspend local form. getROI returns a Rect. edgeSmooth and smartErase
 * return Unit, so callers get no new bitmap from them.
 */
package com.sysalor.component.service.cutout

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Rect
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Cutout, object removal and refine operations on bitmaps; called through AIServiceWrap.
 */
interface AIService {
    fun getROI(bitmap: Bitmap): Rect

    fun serviceRemoveObject(source: Bitmap, mask: Bitmap): Observable<Bitmap>

    fun localRemoveObject(source: Bitmap, mask: Bitmap): Observable<Bitmap>

    fun localCutout(bitmap: Bitmap): Observable<Bitmap>

    suspend fun localCutoutKt(bitmap: Bitmap): Bitmap?

    fun localCutSky(bitmap: Bitmap): Observable<Bitmap>

    suspend fun localCutSkyKt(bitmap: Bitmap): Bitmap?

    fun serviceCutout(bitmap: Bitmap): Observable<Bitmap>

    fun blemishRemoval(source: Bitmap, mask: Bitmap): Bitmap

    fun edgeSmooth(bitmap: Bitmap)

    fun manualRefine(
        size: Float,
        selectedBitmap: Bitmap,
        trimap: Bitmap,
        path: Path,
        currentBitmap: Bitmap
    ): Single<Bitmap>

    fun smartErase(
        bitmap: Bitmap,
        brushColor: Int,
        centerX: Float,
        centerY: Float,
        longSize: Int,
        shortSize: Int,
        angle: Int
    )

    fun manualCut(backgroundPath: Bitmap, localPath: Bitmap): Observable<Bitmap>
}
