/*
 * Copies every entry in the region-specific templatetext assets folder into the templateText
 * destination folder under Downloads, one top-level entry at a time.
 */
package com.sysalor.editor.work

import android.content.Context
import android.os.Environment

import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.sysalor.common.BaseContext
import com.sysalor.common.util.AssetsUtil
import com.sysalor.material.util.download.MaterialDownloadManager

import java.io.File

/**
 * 将模板文字配置从 assets 复制到工作目录
 */
class TemplateTextAssetsCopyWork(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        val configPath = "templatetext"
        // For example, a global build reads templatetext/gp, so entry x is copied from
        // templatetext/gp/x to the destination folder path plus /x.
        val configName = if (BaseContext.getInstance().isGlobal) "gp" else "cn"
        applicationContext.assets.list("${configPath}/${configName}")?.apply {
            for (item in this) {
                AssetsUtil.copyAssetsDirToPhone(
                    applicationContext,
                    "${configPath}/${configName}/${item}",
                    "${MaterialDownloadManager.getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, "templateText")?.absolutePath}${File.separator}${item}"
                )
            }
        }
        // Success is returned even when the listing is null and nothing was copied.
        return Result.success()
    }
}
