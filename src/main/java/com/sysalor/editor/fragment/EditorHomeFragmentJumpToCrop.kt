/*
 * Hands the result of BitmapUtil.copy on the first editor layer's bitmap to CropRatioActivity
 * through BitmapCache, then starts that activity for a result.
 */
package com.sysalor.editor.fragment

import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.activity.CropRatioActivity
import com.sysalor.editor.cache.BitmapCache

/*package*/ internal fun EditorHomeFragment.jumpToCropWithLayerBitmap() {
    val bitmap = editorView?.layers?.get(0)?.bitmap

    // The cache is filled before the activity starts, so the bitmap is already in place when it
    // launches.
    BitmapCache.setInputBitmap(
        BitmapUtil.copy(
            bitmap
        )
    )
    // 1038: request code of the crop result
    CropRatioActivity.startActivityForResult(
        this,
        1038
    )
}
