/*
 * Describes a runtime permission to explain before requesting it, pairing the Manifest permission
 * with an icon and with string resource ids for title and desc.
 */
package com.prirara.retouch.bean.permission

import android.Manifest
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import java.io.Serializable

/**
 * canCancel defaults to false, and neither factory sets it.
 */
data class PermissionExplainBean(
    val permission: String,
    var iconResId: Int,
    var title: Int,
    var desc: Int,
    var canCancel: Boolean = false
) : Serializable {

    companion object {
        /**
         * Each factory returns a new bean and uses the shared allow string as desc, so camera and
         * storage differ only in permission, icon and title.
         */
        fun cameraPermission(): PermissionExplainBean {
            return PermissionExplainBean(
                Manifest.permission.CAMERA,
                R.drawable.ic_camera_permission,
                com.brarazo.gles.R.string.p185,
                com.brarazo.gles.R.string.allow,
            )
        }

        fun storagePermission(): PermissionExplainBean {
            return PermissionExplainBean(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.drawable.ic_storage_permission,
                com.brarazo.gles.R.string.p184,
                com.brarazo.gles.R.string.allow,
            )
        }
    }
}
