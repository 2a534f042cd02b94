/*
 * Stores one watermark image in the app's private files directory and builds the editor's
 * watermark configuration from it. Every method builds the same directory and file name path, so
 * the file the download writes is the file the lookup finds. getWatermarkConfig works before any
 * download by using a bundled drawable. It switches to the downloaded image only after
 * downloadWatermarkIfMissing or downloadWatermark has stored it. A remote flag decides whether the
 * editor shows the watermark.
 */
package com.prirara.retouch.repositorys.watermark

import android.graphics.BitmapFactory
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.component.service.watermark.WatermarkConfig
import com.prirara.retouch.App
import com.prirara.retouch.api.RetouchApi
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger

class WaterMarkRepository {
    companion object {
        val instance: WaterMarkRepository by lazy {
            WaterMarkRepository()
        }

        fun getInstanceLazy(): WaterMarkRepository = instance
    }

    /**
     * Dispatchers.IO is only the lock object for this synchronized lazy, not a dispatcher here;
     * the path is computed on whichever thread reads it first.
     */
    private val watermarkDestPath by lazy(Dispatchers.IO) {
        App.getApp().filesDir.absolutePath + File.separator + "watermark"
    }

    private val watermarkFileName = "watermark.png"

    suspend fun downloadWatermarkIfMissing() {
        val watermarkFile = File(watermarkDestPath, watermarkFileName);
        // Only existence is checked, so this method never downloads again a file that is already
        // present.
        if (!watermarkFile.exists()) {
            downloadWatermark()
        }
    }

    suspend fun downloadWatermark() {
        withContext(Dispatchers.IO) {
            try {
                val path = RetouchApi.downloadFile(
                    "watermark",
                    watermarkDestPath,
                    watermarkFileName
                ).blockingFirst()
                AppLogger.tag("水印").log("path:${path}")
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun getExistingWatermarkPath(): String? {
        val path = watermarkDestPath + File.separator + watermarkFileName
        return if (FileUtil.isFileExist(path)) {
            path
        } else {
            null
        }
    }

    suspend fun getWatermarkConfig(): WatermarkConfig {
        return withContext(Dispatchers.IO) {
            // Without a downloaded file the bundled drawable is decoded instead, so a bitmap is
            // always chosen before the remote flag is read.
            val bitmap = if (getExistingWatermarkPath() != null) {
                BitmapUtil.decodeBitmap(
                    App.getApp(),
                    getExistingWatermarkPath()
                )
            } else {
                BitmapFactory.decodeResource(
                    App.getApp().resources,
                    R.drawable.bg_pixeleap_watermark
                )
            }
            try {
                val showEditorWatermark = PixeLeapRemoteConfig.getInstance().getBoolean("watermark_edit", true)
                WatermarkConfig(
                    watermarkIcon = bitmap
                ).apply {
                    this.showStaySubVipDialog = false
                    this.deleteWatermarkIcon = R.drawable.e_ic_watermark_close
                    this.showEditorWatermark = showEditorWatermark
                }
            } catch (e: Throwable) {
                // Remote flag unavailable: keep the editor watermark shown
                WatermarkConfig(
                    watermarkIcon = bitmap
                ).apply {
                    this.showStaySubVipDialog = false
                    this.deleteWatermarkIcon = R.drawable.e_ic_watermark_close
                    this.showEditorWatermark = true
                }
            }
        }
    }
}
