/*
 * Holds the app's project directory paths and writes each editing session's images into a
 * workspace directory on the IO dispatcher. initDirs must run first, because createWorkSpace
 * builds its path from projectDir. Each workspace call saves source.png and returns a file Uri for
 * the image to show next. workSpaceDir is shared state that each workspace call overwrites.
 */
package com.prirara.retouch.project

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.sysalor.common.util.BitmapUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Project {
    var projectDir = ""
        private set
    var workSpaceDir = ""
        private set

    var demoProjectDir = ""
        private set


    /**
     * Only the Project directory is created here; demoProjectDir is just recorded.
     */
    fun initDirs(context: Context) {
        projectDir = context.filesDir.absolutePath + File.separator + "Project"
        demoProjectDir = context.filesDir.absolutePath + File.separator + "demoProject"
        val projectFile = File(projectDir)
        if (!projectFile.exists()) {
            projectFile.mkdirs()
        }
    }

    /**
     * Sets workSpaceDir to a caller-chosen path, creating it if absent, so later writes land
     * there.
     */
    private fun assignWorkSpaceDir(path: String) {
        val targetFile = File(path)
        if (!targetFile.exists()) {
            targetFile.mkdirs()
        }
        workSpaceDir = path
    }

    private fun createWorkSpaceDir() {
        // Millisecond timestamps name the directories, so two calls within the same millisecond
        // share one directory.
        val currentTimeMillis = System.currentTimeMillis()
        val workSpacePath = projectDir + File.separator + currentTimeMillis
        val file = File(workSpacePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        this.workSpaceDir = workSpacePath
    }

    suspend fun createDemoWorkSpace(
        source: Bitmap,
        maskBitmap: Bitmap,
        effectMaskBitmap: Bitmap,
        pathStr: String
    ): Uri {
        return withContext(Dispatchers.IO) {
            assignWorkSpaceDir(pathStr)
            val sourcePath = BitmapUtil.saveBitmap(
                source, workSpaceDir + File.separator + "source.png"
            )
            Uri.fromFile(File(sourcePath))
        }
    }

    suspend fun createWorkSpace(
        source: Bitmap,
        filterSource: Bitmap,
        preview: Bitmap,
        theSame: Boolean
    ): Uri {
        return withContext(Dispatchers.IO) {
            createWorkSpaceDir()
            val sourcePath = BitmapUtil.saveBitmap(
                source, workSpaceDir + File.separator + "source.png"
            )
            // When theSame is true, no preview file is written and the returned Uri points at
            // source.png.
            val processPath = if (!theSame) {
                BitmapUtil.saveBitmap(
                    preview, workSpaceDir + File.separator + "preview.png"
                )
            } else {
                sourcePath
            }
            Uri.fromFile(File(processPath))
        }
    }
}
