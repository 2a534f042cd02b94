/*
 * Downloads a template archive through SingleDownload, then unzips it and records the first entry
 * of the extracted folder as the bean's picBgImage.
 */
package com.sysalor.material.util.download

import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.common.util.FileUtil
import io.reactivex.Observable
import java.io.File

class TemplateTextDownloadEntity : MaterialDownloadEntity {
    override fun download(
        materialPackageBean: MaterialPackageBean,
        config: Config
    ): Observable<Int> {
        val finalDestPath =
            MaterialDownloadManager.getDestFolderFileByCategoryId(materialPackageBean.categoryId ?: 0)?.getAbsolutePath() + File.separator
        val materialBean = materialPackageBean.materialBeans?.get(0)

        val picUrl = materialBean?.pic
        // The file name comes from the remote URL before the download starts, because
        // SingleDownload's completion step rewrites pic to the local path.
        val fileName = FileUtil.getFileName(picUrl)

        // This step runs after SingleDownload's own completion step and, following its observeOn,
        // on the main thread.
        return SingleDownload().download(materialPackageBean, config).doOnComplete {
            val path = finalDestPath + fileName
            FileUtil.unZip(path)
            val folder = path.replace(".zip", "")

            val file = File(folder)
            val list = file.list()
            // orEmpty covers a null result from list(). An empty folder leaves picBgImage
            // unchanged.
            if (list.orEmpty().isNotEmpty()) {
                val tplName = list.get(0)
                materialPackageBean.materialBeans?.get(0)?.picBgImage =
                    folder + File.separator + tplName
            }
        }
    }
}
