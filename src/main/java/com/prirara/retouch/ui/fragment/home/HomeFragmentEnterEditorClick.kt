/*
 * Suspending handler that opens a draft in the editor. It first rebuilds a missing demo workspace
 * on the IO dispatcher, then picks which image file to pass.
 */
package com.prirara.retouch.ui.fragment.home

import android.net.Uri
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.component.service.editor.wrap.EditorServiceWrap
import com.prirara.retouch.App
import com.prirara.retouch.bean.home.ProjectDraftBean
import com.prirara.retouch.project.Project
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.enterEditorClick(bean: ProjectDraftBean) {
    // This applies only to itemType 3 items whose source file is missing, and a null decode skips
    // creating the workspace.
    if (bean.itemType == 3
        && FileUtil.isFileExist(bean.sourceImage).not()
    ) {
        withContext(Dispatchers.IO) {
            // create draft workSpace
            BitmapUtil.decodeResource(App.getInstanceDelegate(), bean.resId)?.let {
                Project.createDemoWorkSpace(it, it, it, bean.path)
            }
        }
    }

    // The editor gets the preview image if it exists, otherwise the source image, and nothing
    // starts if the fragment has no context.
    var imagePath = bean.previewImage
    if (!File(imagePath).exists()) {
        imagePath = bean.sourceImage
    }
    context?.let {
        EditorServiceWrap.startEditor(it, Uri.fromFile(File(imagePath)))
    }
}
