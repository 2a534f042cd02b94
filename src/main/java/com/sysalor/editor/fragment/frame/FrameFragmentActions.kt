/*
 * Finishes a material download in three steps: after a short pause it passes the package to the
 * view model, sets the item's download flags, then refreshes that adapter row.
 */
package com.sysalor.editor.fragment.frame

import androidx.lifecycle.lifecycleScope
import com.sysalor.editor.adapter.material.ServiceMaterialAdapter
import com.sysalor.editor.bean.MaterialDataItemBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun FrameFragment.finishMaterialDownload(
    materialDataItemBean: MaterialDataItemBean,
    serviceMaterialAdapter: ServiceMaterialAdapter?,
    position: Int
) {
    delay(200)
    materialDataItemBean.materialPackageBean?.let {
        viewModel.update(it)
    }

    materialDataItemBean.isDownloading = false
    materialDataItemBean.materialPackageBean?.isDownload = true

    // The refresh is posted to Main because notifyItemChanged works on a RecyclerView adapter; a
    // null adapter means no refresh, though the flags are still set.
    lifecycleScope.launch(Dispatchers.Main) {
        serviceMaterialAdapter?.notifyItemChanged(position)
    }
}
