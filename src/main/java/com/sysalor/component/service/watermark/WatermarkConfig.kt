/*
 * Holds serializable watermark settings; defaults show the dialog, leave the icon unset and hide
 * the editor watermark.
 */
package com.sysalor.component.service.watermark

import android.graphics.Bitmap

import java.io.Serializable

data class WatermarkConfig(
    var showStaySubVipDialog: Boolean = true,
    var watermarkIcon: Bitmap? = null,
    var deleteWatermarkIcon: Int = 0,
    var showEditorWatermark: Boolean = false
) : Serializable
