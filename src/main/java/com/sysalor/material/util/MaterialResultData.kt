package com.sysalor.material.util

import android.app.Activity
import android.content.Intent
import com.sysalor.material.bean.MaterialRequestData
import com.sysalor.material.bean.db.MaterialPackageBean

fun Activity.resultData(isFont: Boolean = false) {
    // With more than one recorded theme, an update notification is posted before the selection
    // is returned. A package recorded again moves to the end, so the last one is the user's choice.
    if (ResultData.needChangeStatusToUpdate()) {
        ResultData.updateMaterialChangeStatusToUpdate()
    }
    // With nothing selected, the activity finishes without setResult, so the caller gets
    // RESULT_CANCELED.
    if (ResultData.data.isEmpty()) {
        resultData(this, null, false)
    } else {
        val bean = ResultData.data.last()
        resultData(this, bean, isFont)
    }
}

private fun resultData(activity: Activity, bean: MaterialPackageBean?, isFont: Boolean = false) {
    if (bean == null) {
        activity.finish()
        return
    }
    // Only the first material of the package is sent back; an empty materialBeans list throws.
    activity.resultData(activity, MaterialRequestData(
        bean.categoryId ?: 0,
        bean.themeId,
        bean.themePackageId,
        bean.materialBeans?.get(0)?.id ?: "",
        bean.materialBeans?.get(0)?.pic ?: "",
        isFont
    ))
}

/**
 * 回传素材选择结果并关闭当前页面
 */
fun Activity.resultData(activity: Activity, materialRequestData: MaterialRequestData) {
    val intent = Intent().apply {
        // The caller reads the result back under the "material_result_data" key.
        putExtra("material_result_data", materialRequestData)
    }
    setResult(Activity.RESULT_OK, intent)
    finish()
}
