/*
 * Declares paged access to the app's stored images by offset and size, for one folder name or
 * several, plus an online image search that emits Strings. There are two save-material dialog
 * entries: one takes separate lambdas for save success, add-background, close and cancel; the
 * other takes a Bundle and hands the caller a NormalSaveMaterialDialogListener to fill in. The
 * free-material count is updated as a Completable but read synchronously as an Int.
 */
package com.sysalor.component.service.appimage

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.sysalor.component.bean.AppImagesBean
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The app's own images (saved materials, online images) and the save-material dialogs; called
 * through AppImageServiceWrap.
 */
interface AppImageService {
    fun getAppImagesByFolderName(folderName: String, offset: Int, size: Int): Observable<List<AppImagesBean>>

    fun getAppImagesByFolderName(folderNames: Array<String>, offset: Int, size: Int): Observable<List<AppImagesBean>>

    fun getOnlineImage(searchKey: String, offset: Int, size: Int): Observable<String>

    fun saveMaterialsDialog(
        fragmentManager: FragmentManager,
        materialId: Int,
        showPayToastFlag: Boolean,
        clickSaveSuccessListener: (uri: Uri) -> Unit,
        clickAddBg: () -> Unit,
        closeListener: () -> Unit,
        cancelListener: () -> Unit
    )

    fun showSaveMaterialsDialog(
        fragmentManager: FragmentManager,
        materialId: Int,
        bundle: Bundle,
        saveMaterialsDialogListener: (NormalSaveMaterialDialogListener) -> Unit
    )

    fun updateFreeMaterialCount(): Completable

    fun freeMaterialsCount(): Int
}
