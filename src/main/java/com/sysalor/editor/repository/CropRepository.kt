package com.sysalor.editor.repository

import android.net.Uri
import com.sysalor.editor.EditorLib
import com.sysalor.editor.bean.CropRatioBean
import java.io.File

/**
 * The crop screen's ratio chips and the file its crop is written to.
 */
class CropRepository private constructor() {

    companion object {
        private val instance: CropRepository by lazy { CropRepository() }

        @JvmStatic
        fun getInstance(): CropRepository = instance
    }

    /**
     * Free crop first (selected), a separator line, then the fixed ratios; the rotatable ones
     * swap width and height when tapped again (e.g. 16:9 -> 9:16).
     */
    fun getCropRatioLists(): List<CropRatioBean> {
        return listOf(
            CropRatioBean(
                cropType = CropRatioBean.CROP_TYPE_FREE, title = "Free", isSelect = true,
                itemType = CropRatioBean.ITEM_TYPE_CROP
            ),
            CropRatioBean.LineItem(),
            fixed(1, 1, false),
            fixed(4, 5, true),
            fixed(3, 4, true),
            fixed(2, 3, true),
            fixed(9, 16, true),
            fixed(16, 9, true),
        )
    }

    private fun fixed(width: Int, height: Int, canRotate: Boolean) = CropRatioBean(
        cropType = CropRatioBean.CROP_TYPE_FIXED,
        width = width,
        height = height,
        title = "$width:$height",
        itemType = CropRatioBean.ITEM_TYPE_CROP,
        canRotate = canRotate
    )

    /** A new file in the cache folder for each crop, so an earlier result is never overwritten. */
    fun cropImageOutputUri(): Uri {
        val dir = File(EditorLib.getCacheDir(), "crop")
        dir.mkdirs()
        return Uri.fromFile(File(dir, "crop_${System.currentTimeMillis()}.png"))
    }
}
