/*
 * Downloads a 3D background package, which arrives as a zip, and turns it into usable image paths.
 * SingleDownload fetches the archive; only when that stream completes does the doOnComplete action
 * unzip it. The action then finds the "bg" and "fg0" images and copies them into the Background
 * category folder. It writes their new paths, plus a free period for VIP items, into the package's
 * first material bean.
 */
package com.sysalor.material.util.download

import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.isVipMaterial
import com.sysalor.material.util.log
import material.cache.MaterialPackageManager
import io.reactivex.Observable
import io.reactivex.functions.Action
import java.io.File

/**
 * 3d背景下载特殊处理
 * 因为是zip包，所以单独处理
 */
class ThreeDBgDownloadEntity : MaterialDownloadEntity {

    //需要遍历查找的所有图片类型
    private val IMAGE_MINE_TYPE = arrayListOf("webp", "png", "jpg", "jpeg")

    /**
     * Tries the candidate names in list order and returns the first hit for the earliest name that
     * matches anything. For example, a folder holding both bg.png and bg.jpg yields bg.png,
     * because "webp" and "png" are checked before "jpg". Returns null when no name matches.
     */
    private fun searchFile(searchFolderPath: File, searchFileNameWithoutType: List<String>): File? {
        searchFileNameWithoutType.forEach {
            val findFiles = FileUtil.searchFile(searchFolderPath, it)
            if (findFiles.isNotEmpty()) {
                for (findFile in findFiles) {
                    return findFile
                }
            }
        }
        return null
    }

    override fun download(
        materialPackageBean: MaterialPackageBean,
        config: Config
    ): Observable<Int> {
        // The downloaded zip is looked up in this category folder; a null categoryId falls back to
        // 0.
        val destPath =
            MaterialDownloadManager.getDestFolderFileByCategoryId(materialPackageBean.categoryId
                ?: 0)?.absolutePath + File.separator
        val imageSaveFolderPath =
            MaterialDownloadManager.getDestFolderFileByCategoryId(MaterialCategory.Background.categoryid)?.absolutePath + File.separator

        // The zip's file name comes from the first bean's pic, so materialBeans must hold at least
        // one entry or get(0) throws.
        val picFileName = FileUtil.getFileName(materialPackageBean.materialBeans?.get(0)?.pic)
        return SingleDownload().download(materialPackageBean, config)
            .doOnComplete(object : Action {
                override fun run() {
                    // Background and foreground images are both copied into the same
                    // Background-category folder.
                    val pair = unZip3DBackground(
                        "${destPath}$picFileName",
                        imageSaveFolderPath,
                        imageSaveFolderPath
                    )

                    // Only the first bean receives the extracted paths; other beans are left
                    // unchanged.
                    materialPackageBean.materialBeans?.get(0)?.apply {
                        picBgImage = pair.first
                        picFgImage = pair.second
                        if (isVipMaterial) {// VIP素材：根据配置设置免费使用期
                            // When config.giveFreeUseDate is false the literal "1" is stored
                            // instead of a computed period.
                            freePeriodDate = if (config.giveFreeUseDate) {
                                MaterialPackageManager.getInstance().getFreePeriodTime()
                            } else {
                                "1"
                            }
                        }
                    }
                }
            })
    }

    /**
     * Being called from an RxJava Action, any exception thrown here reaches subscribers as onError
     * instead of completion.
     */
    @Throws(Exception::class)
    fun unZip3DBackground(filePath: String, bgFileDestFolderPath: String, fgFileDestFolderPath: String): Pair<String?, String?> {
        FileUtil.unZip(filePath)
        //解压后文件
        val unZipFilePath = filePath.substring(0, filePath.lastIndexOf("."))
        // The extracted folder is taken to be the zip path without its extension, e.g.
        // ".../abc.zip" becomes ".../abc".
        val unZipFile = File(unZipFilePath)

        // A missing or empty extracted folder skips all copying and falls through to Pair(null,
        // null).
        unZipFile.listFiles()?.let {
            if (it.isNotEmpty()) {
                val bgFile = searchFile(unZipFile, IMAGE_MINE_TYPE.map { type ->
                    "bg.$type"
                })
                val fgFile = searchFile(unZipFile, IMAGE_MINE_TYPE.map { type ->
                    "fg0.$type"
                })

                var picBgImage: String? = null
                var picFgImage: String? = null

                if (bgFile != null) {
                    //把背景文件复制到目标文件夹
                    log(string = "背景文件存在， 复制----")
                    // Prefixing with the folder name keeps packages apart in the shared folder,
                    // e.g. folder "abc" plus "bg.png" gives "<dest>abc_bg.png".
                    picBgImage = "$bgFileDestFolderPath${unZipFile.name}_${bgFile.name}"
                    FileUtil.copyFile(bgFile.absolutePath, picBgImage)
                }

                if (fgFile != null) {
                    log(string = "背景文件存在， 复制----")
                    picFgImage = "$fgFileDestFolderPath${unZipFile.name}_${fgFile.name}"
                    FileUtil.copyFile(fgFile.absolutePath, picFgImage)
                }
                // The extracted folder is deleted once its images are copied; both branches return
                // the same pair.
                return if (FileUtil.isFolderExist(unZipFile.absolutePath)) {
                    //删除解压后文件夹
                    FileUtil.deleteFile(unZipFile.absolutePath)
                    Pair(picBgImage, picFgImage)
                } else {
                    Pair(picBgImage, picFgImage)
                }
            }
        }
        return Pair(null, null)
    }
}
