/*
 * Declares the contract a gallery module implements: launching image pickers from an Activity or
 * Fragment for a result, and refreshing or reading a free-materials count.
 */
package com.sysalor.component.service.gallery

import android.app.Activity
import androidx.fragment.app.Fragment
import io.reactivex.disposables.Disposable

interface GalleryService {
    fun startGallery(activity: Activity, requestCode: Int, isSupportGif: Boolean = false, pathList: ArrayList<Int>? = null, maxCount: Int? = null)
    fun startMaterialImageSingleSelectActivity(activity: Activity, requestCode: Int, f: Boolean, id: Int)
    fun updateMaterialsCount(): Disposable
    fun freeMaterialsCount(): Int
    /**
     * Unlike the Activity overload, the GIF flag here has no default value.
     */
    fun startGallery(fragment: Fragment, requestCode: Int, isGif: Boolean, pathList: ArrayList<Int>? = null, maxCount: Int? = null)
}
