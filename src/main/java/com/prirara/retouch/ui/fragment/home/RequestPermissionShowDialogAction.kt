/*
 * Shows a dialog that explains a permission, passing the granted and gallery callbacks through to
 * it.
 */
package com.prirara.retouch.ui.fragment.home

import android.Manifest
import com.prirara.retouch.bean.permission.PermissionExplainBean
import com.prirara.retouch.ui.dialog.RequestPermissionDialog

internal class RequestPermissionShowDialogAction(
    private val permission: String,
    private val granted: () -> Unit,
    private val galleryAction: () -> Unit,
    private val fragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
        // Only the camera and storage permissions have an explanation. Any other permission
        // returns early and shows nothing.
        val explainBean = when (permission) {
            Manifest.permission.CAMERA -> PermissionExplainBean.cameraPermissionExplain()
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> PermissionExplainBean.storagePermissionExplain()
            else -> null
        } ?: return
        // The permission string doubles as the fragment tag.
        RequestPermissionDialog.newInstance(explainBean, granted, galleryAction)
            .show(fragment.parentFragmentManager, permission)
    }
}
