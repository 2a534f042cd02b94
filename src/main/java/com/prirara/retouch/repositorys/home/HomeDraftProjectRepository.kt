/*
 * Builds the draft project list from disk on the IO dispatcher. getProjectDraftLists scans the
 * project directory and makes one type 2 entry per folder that has preview.png or source.png. It
 * sorts those entries newest first, then appends the demo entries from getDemoPicLists. Finally it
 * puts a header item at index 0 when the list is not empty. Demo entries are type 3, come from two
 * fixed folders under the demo directory, and are each gated by their own preference flag.
 */
package com.prirara.retouch.repositorys.home

import com.sysalor.common.util.SPUtil
import com.prirara.retouch.bean.home.ProjectDraftBean
import com.prirara.retouch.project.Project
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeDraftProjectRepository {
    companion object {
        val instance: HomeDraftProjectRepository by lazy {
            HomeDraftProjectRepository()
        }
    }

    /**
     * Returns zero, one or two demo entries, always demo 1 before demo 2. Their paths are built
     * whether or not the files exist.
     */
    suspend fun getDemoPicLists(): MutableList<ProjectDraftBean> = withContext(Dispatchers.IO) {
        val projectDraftBeanList = ArrayList<ProjectDraftBean>()

        // The flag defaults to true, so the demo is listed until the flag is stored as false.
        val spDemoProjectOne = SPUtil.getSP("sp_demo_project_one", true)
        if (spDemoProjectOne) {
            val projectDemoPath = Project.demoProjectDir + File.separator + "projectDemo1"
            val previewPath = projectDemoPath + "/preview.png"
            val sourcePath = projectDemoPath + "/source.png"
            val file = File(previewPath)
            // A missing preview gives lastEdit 0 instead of failing.
            val preProjectDraftBean = ProjectDraftBean(
                projectDemoPath,
                previewPath,
                sourcePath,
                isSwitchOn = false,
                type = 3,
                lastEdit = if (file.exists()) file.lastModified() else 0L,
                drawable = R.drawable.ic_demo_1
            )
            projectDraftBeanList.add(preProjectDraftBean)
        }

        val spDemoProjectTwo = SPUtil.getSP("sp_demo_project_two", true)
        if (spDemoProjectTwo) {
            val projectDemoPath = Project.demoProjectDir + File.separator + "projectDemo2"
            val previewPath = projectDemoPath + "/preview.png"
            val sourcePath = projectDemoPath + "/source.png"
            val file = File(previewPath)
            val preProjectDraftBean = ProjectDraftBean(
                projectDemoPath,
                previewPath,
                sourcePath,
                isSwitchOn = false,
                type = 3,
                lastEdit = if (file.exists()) file.lastModified() else 0L,
                drawable = R.drawable.ic_demo_2
            )
            projectDraftBeanList.add(preProjectDraftBean)
        }

        return@withContext projectDraftBeanList
    }

    suspend fun getProjectDraftLists(): MutableList<ProjectDraftBean> = withContext(Dispatchers.IO) {
        try {
            val draftProjectDir = Project.projectDir
            // listFiles returns null when the directory is missing or cannot be read, and the
            // method then returns an empty list without a header.
            val projects =
                File(draftProjectDir).listFiles { file, _ -> file.isDirectory } ?: return@withContext ArrayList()

            val projectDraftBeanList = ArrayList<ProjectDraftBean>()
            projects.forEach { project ->
                val previewFile = File(project, "preview.png")
                val sourceFile = File(project, "source.png")
                // The preview is preferred; with only source.png present, the source also serves
                // as the preview path. A folder with neither file is skipped.
                if (previewFile.exists()) {
                    val projectDraftBean = ProjectDraftBean(
                        project.absolutePath,
                        previewFile.absolutePath,
                        sourceFile.absolutePath,
                        isSwitchOn = false,
                        type = 2,
                        lastEdit = previewFile.lastModified()
                    )
                    projectDraftBeanList.add(projectDraftBean)
                } else if (sourceFile.exists()) {
                    val projectDraftBean = ProjectDraftBean(
                        project.absolutePath,
                        sourceFile.absolutePath,
                        sourceFile.absolutePath,
                        isSwitchOn = false,
                        type = 2,
                        lastEdit = sourceFile.lastModified()
                    )
                    projectDraftBeanList.add(projectDraftBean)
                }
            }
            // Newest drafts first
            val projectDraftBeans = projectDraftBeanList
                .sortedWith { o1, o2 ->
                    val file1 = File(o1.previewImage)
                    val file2 = File(o2.previewImage)

                    // The code compares the sign of the Long difference instead of converting it
                    // to Int, so large time gaps cannot overflow. Example: o2 modified at 2000 and
                    // o1 at 1000 gives 1000, which returns 1, so o1 sorts after o2. Modification
                    // times are read from disk again on each comparison.
                    val result = file2.lastModified() - file1.lastModified()
                    if (result > 0) {
                        return@sortedWith 1
                    } else if (result == 0L) {
                        return@sortedWith 0
                    } else
                        return@sortedWith -1
                }
                .toMutableList()

            // Demo entries are appended after the sorted drafts and are not sorted among them.
            val demoProjectList = getDemoPicLists()
            projectDraftBeans.addAll(demoProjectList)

            val size = projectDraftBeans.size
            if (size > 0) {
                projectDraftBeans.add(0, ProjectDraftBean.headerItem())
            }
            return@withContext projectDraftBeans
        } catch (e: Exception) {
            return@withContext ArrayList()
        }
    }
}
