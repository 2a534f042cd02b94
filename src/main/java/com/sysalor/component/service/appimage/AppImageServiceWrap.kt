/*
 * Facade over the AppImageService provider found through AutoServiceUtil, loaded once on first
 * use. Image queries return Observables and fall back to an empty Observable or null when there is
 * no service. The dialog methods do not pass the bitmap to the service. Instead they store it in
 * the shared saveMaterialBitmap field before calling the service. Every dialog call overwrites
 * that field, and nothing here clears it.
 */
package com.sysalor.component.service.appimage

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.sysalor.component.bean.AppImagesBean
import com.sysalor.component.service.AutoServiceUtil
import io.reactivex.Completable
import io.reactivex.Observable

object AppImageServiceWrap {
    private val serviceLazy = lazy {
        AutoServiceUtil.load(AppImageService::class.java)
    }
    /**
     * Process-wide and writable by any caller. It keeps the last bitmap given to a save dialog
     * reachable until it is replaced.
     */
    var saveMaterialBitmap: Bitmap? = null

    private fun getService(): AppImageService? = serviceLazy.value

    fun getAppImages(
        folderNames: Array<String>,
        pageIndex: Int,
        pageCount: Int
    ): Observable<List<AppImagesBean>> {
        // Falls back to Observable.empty() when no service is registered, so this never returns null.
        return getService()?.getAppImagesByFolderName(
            folderNames,
            pageIndex,
            pageCount,
        ) ?: Observable.empty()
    }

    fun getOnlineImages(
        searchKeys: String,
        pageIndex: Int,
        pageCount: Int
    ): Observable<String>? {
        // Unlike getAppImages, this returns null rather than an empty Observable when no service
        // exists.
        return getService()?.getOnlineImage(
            searchKeys,
            pageIndex,
            pageCount
        )
    }

    fun saveMaterialsDialog(
        fragmentManager: FragmentManager,
        bitmap: Bitmap,
        materialId: Int,
        showPayToastFlag: Boolean,
        clickSaveSuccessListener: (uri: Uri) -> Unit,
        clickAddBg: () -> Unit,
        closeListener: () -> Unit = {},
        cancelListener: () -> Unit = {},
    ) {
        // Assigned before the service call, so the bitmap is already stored while the service
        // runs, even when no service exists.
        saveMaterialBitmap = bitmap
        return getService()?.saveMaterialsDialog(
            fragmentManager,
            materialId,
            showPayToastFlag,
            clickSaveSuccessListener,
            clickAddBg,
            closeListener,
            cancelListener,
        ) ?: Unit
    }

    fun showSaveMaterialsDialog(
        fragmentManager: FragmentManager,
        bitmap: Bitmap?,
        materialId: Int,
        bundle: Bundle,
        saveMaterialsDialogListener: (NormalSaveMaterialDialogListener) -> Unit) {
        // The bitmap may be null here, which clears any bitmap stored by an earlier call.
        saveMaterialBitmap = bitmap
        return getService()?.showSaveMaterialsDialog(
            fragmentManager,
            materialId,
            bundle,
            saveMaterialsDialogListener
        ) ?: Unit
    }

    /**
     * Returns null when no service is registered.
     */
    fun updateFreeMaterialCount(): Completable? {
        return getService()?.updateFreeMaterialCount()
    }
}
