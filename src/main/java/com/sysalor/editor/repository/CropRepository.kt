package com.sysalor.editor.repository

import android.net.Uri
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.bean.CropRatioBean
import java.io.File

/**
 * The crop page's ratio chips (free, then fixed ratios; the non-square ones can be turned) and the
 * file the cropped image is written to.
 */
class CropRepository private constructor() {
    companion object {
        private val INSTANCE by lazy { CropRepository() }

        @JvmStatic
        fun getInstance(): CropRepository = INSTANCE
    }

    fun getCropRatioLists(): List<CropRatioBean> = listOf(
        CropRatioBean(CropRatioBean.CROP_TYPE_FREE, 0, 0, EditorLib.getContext().getString(R.string.e_crop_free),
            normalIconResId = R.drawable.e_crop_free, selectIconResId = R.drawable.e_crop_free_select,
            isSelect = true, itemType = CropRatioBean.ITEM_TYPE_CROP),
        CropRatioBean.LineItem(),
        ratio(1, 1, false),
        ratio(4, 3, true),
        ratio(3, 2, true),
        ratio(16, 9, true)
    )

    private fun ratio(width: Int, height: Int, canRotate: Boolean) = CropRatioBean(
        CropRatioBean.CROP_TYPE_FIXED, width, height, "$width:$height",
        normalIconResId = R.drawable.e_crop_ratio, selectIconResId = R.drawable.e_crop_ratio,
        itemType = CropRatioBean.ITEM_TYPE_CROP, canRotate = canRotate
    )

    /** A fresh file in the editor's cache folder for each crop. */
    fun cropImageOutputUri(): Uri =
        Uri.fromFile(File(EditorLib.getCacheDir(), "crop_${System.currentTimeMillis()}.png"))
}
