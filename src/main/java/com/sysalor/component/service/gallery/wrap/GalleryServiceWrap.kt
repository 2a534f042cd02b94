/*
 * Static facade over an optional GalleryService looked up lazily through AutoServiceUtil: launches
 * are dropped when none is found, while the count calls fall back to fixed values so they always
 * return.
 */
package com.sysalor.component.service.gallery.wrap

import android.app.Activity
import androidx.fragment.app.Fragment
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.gallery.GalleryService
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object GalleryServiceWrap {
    private val service: GalleryService? by lazy {
        AutoServiceUtil.load(GalleryService::class.java)
    }

    /**
     * Every argument is passed explicitly, so the interface's defaults for the GIF flag, path list
     * and max count never apply from here.
     */
    fun startGallery(context: Activity, requestCode: Int, isSupportGif: Boolean, pathList: ArrayList<Int>?, maxCount: Int?) {
        service?.startGallery(context, requestCode, isSupportGif, pathList, maxCount)
    }
    fun startGallery(context: Fragment, requestCode: Int, isSupportGif: Boolean, pathList: ArrayList<Int>?, maxCount: Int?) {
        service?.startGallery(context, requestCode, isSupportGif, pathList, maxCount)
    }
    fun startMaterialImageSingleSelectActivity(activity: Activity, requestCode: Int, f: Boolean, id: Int) {
        service?.startMaterialImageSingleSelectActivity(activity, requestCode, f, id)
    }
    // Does nothing
    fun startMultipleGalleryActivityForResult(fragment: Fragment, requestCode: Int, maxCount: Int) {
    }
    /**
     * Without a service, returns the Disposable from subscribing to an empty Observable, which
     * completes at once, so callers can still hold or dispose it.
     */
    fun updateMaterialsCount(): Disposable = service?.updateMaterialsCount() ?: Observable.empty<String>().subscribe()
    // Falls back to 3 free materials when no gallery service is available
    fun freeMaterialsCount(): Int = service?.freeMaterialsCount() ?: 3
}
