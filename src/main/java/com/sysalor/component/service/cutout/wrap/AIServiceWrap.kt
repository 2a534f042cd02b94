/*
 * Forwards image operations to a lazily loaded AIService, and dialog and switch requests to an
 * AIConfigService. Each service is loaded once on first access and then reused, even when the load
 * gave null. When a service is null, calls fall back instead of failing: Observable calls emit the
 * source or nothing, and suspend calls return null or skip the work. Bitmap calls return the
 * input, Unit calls do nothing, and manualRefine gives a Single that never emits.
 */
package com.sysalor.component.service.cutout.wrap

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Rect

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.cutout.AIConfigService
import com.sysalor.component.service.cutout.AIService

import io.reactivex.Observable
import io.reactivex.Single

object AIServiceWrap {
    private val configServiceLazy = lazy {
        AutoServiceUtil.load(AIConfigService::class.java)
    }

    fun getConfigService() = configServiceLazy.value

    private val serviceLazy: Lazy<AIService?> = lazy {
        AutoServiceUtil.load(AIService::class.java)
    }

    fun getService() = serviceLazy.value

    /**
     * Returns false on every call without consulting either service.
     */
    fun needShowCutoutImageSubVip(): Boolean {
        return false
    }

    fun getCutoutImageWaitDialogInstance(function: () -> Unit): DialogFragment? {
        return getConfigService()?.getCutoutImageWaitDialogInstance(function)
    }

    /**
     * With no service, the result is a new empty Rect with all edges at 0, so callers get a
     * zero-area region rather than null.
     */
    fun getROI(bitmap: Bitmap): Rect {
        return getService()?.getROI(bitmap) ?: Rect()
    }

    /**
     * @param source 背景图片
     * @param mask 前景图片
     * @return 输出图片
     */
    fun serviceInpaint(
        source: Bitmap,
        mask: Bitmap
    ): Observable<Bitmap> {
        // With no service loaded, the untouched source is handed back through Observable.just.
        return getService()?.serviceRemoveObject(source, mask) ?: Observable.just(source)
    }

    fun inpaint(
        source: Bitmap,
        mask: Bitmap
    ): Observable<Bitmap> {
        return getService()?.localRemoveObject(source, mask) ?: Observable.just(source)
    }

    fun cutout(
        bitmap: Bitmap
    ): Observable<Bitmap> {
        // Without a service this returns Observable.empty() rather than the original bitmap, unlike the
        // inpaint calls.
        return getService()?.localCutout(bitmap) ?: Observable.empty()
    }

    suspend fun localCutout(
        bitmap: Bitmap
    ): Bitmap? {
        return getService()?.localCutoutKt(bitmap)
    }

    fun cutSky(
        bitmap: Bitmap
    ): Observable<Bitmap> {
        return getService()?.localCutSky(bitmap) ?: Observable.empty()
    }

    suspend fun cutSkyKt(
        bitmap: Bitmap
    ): Bitmap? {
        return getService()?.localCutSkyKt(bitmap)
    }

    fun serviceCutout(bitmap: Bitmap): Observable<Bitmap> {
        return getService()?.serviceCutout(bitmap) ?: Observable.empty()
    }


    suspend fun getServiceCutoutSwitch(
        fm: FragmentManager,
        expiredSec: Int,
        vipLevel: (Boolean) -> Unit
    ) {
        // Without a config service, vipLevel is never invoked, so a caller waiting on that
        // callback gets no answer.
        getConfigService()?.getServiceCutoutSwitch(fm, expiredSec, vipLevel)
    }

    fun blemishRemoval(
        source: Bitmap,
        mask: Bitmap
    ): Bitmap {
        // This call is synchronous, and with no service it returns the same source object,
        // unmodified.
        return getService()?.blemishRemoval(source, mask) ?: source
    }

    fun edgeSmooth(
        bitmap: Bitmap
    ) {
        // Nothing is returned, so any result can only show up as a side effect of the service
        // call; with no service, nothing happens.
        return getService()?.edgeSmooth(bitmap) ?: Unit
    }

    fun manualRefine(
        size: Float,
        selectedBitmap: Bitmap,
        trimap: Bitmap,
        path: Path,
        currentBitmap: Bitmap
    ): Single<Bitmap> {
        // Single.never() neither succeeds nor errors, so without a service a subscriber waits
        // forever unless it applies a timeout or disposes.
        return getService()?.manualRefine(
            size,
            selectedBitmap,
            trimap,
            path,
            currentBitmap
        ) ?: Single.never()
    }

    fun smartErase(
        bitmap: Bitmap,
        brushColor: Int,
        centerX: Float,
        centerY: Float,
        longSize: Int,
        shortSize: Int,
        angle: Int
    ) {
        // The brush geometry (center, long and short size, angle) is passed through unchanged;
        // with no service, the call does nothing.
        return getService()?.smartErase(
            bitmap,
            brushColor,
            centerX,
            centerY,
            longSize,
            shortSize,
            angle
        ) ?: Unit
    }

    fun manualCut(
        backgroundPath: Bitmap?,
        localPath: Bitmap?
    ): Observable<Bitmap> {
        // A missing bitmap returns Observable.empty() before the service is consulted.
        if (backgroundPath == null || localPath == null) {
            return Observable.empty()
        }
        return getService()?.manualCut(backgroundPath, localPath) ?: Observable.empty()
    }
}
