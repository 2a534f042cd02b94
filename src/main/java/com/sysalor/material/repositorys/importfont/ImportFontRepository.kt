/*
 * Copies a user-chosen font into the font material folder and, if it parses as a font, saves it as
 * a one-item material package. A caller wraps a content Uri with createFileDirectoryBean and
 * passes that bean to importFont. importFont writes the file, checks it with TTFParser, builds the
 * package with createFontPackage and saves it through MaterialDbRepository.
 */
package com.sysalor.material.repositorys.importfont

import android.content.Context
import android.net.Uri
import android.util.Log
import com.sysalor.material.MaterialManager
import com.sysalor.material.bean.FileDirectoryBean
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.TTFParser
import com.sysalor.material.util.UriUtil
import com.sysalor.material.util.download.MaterialDownloadManager
import com.sysalor.material.util.log
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CancellationException

class ImportFontRepository {
    companion object {
        private val INSTANCE by lazy { ImportFontRepository() }

        fun getInstance() = INSTANCE
    }

    /**
     * Both the theme id and the material id come from the file name, so two imports with the same
     * name get the same ids. The material's pic is the copied file's absolute path.
     */
    fun createFontPackage(fontTtf: String): MaterialPackageBean {
        val file = File(fontTtf)
        val packageBean = MaterialPackageBean()

        packageBean.adLock = 0
        packageBean.categoryId = MaterialCategory.Font.categoryid
        packageBean.themeId = "import_font_${file.name}"
        packageBean.themePackageId = "import_font"
        packageBean.themePackageTitle = file.name
        val materialDbBean = MaterialDbBean()
        materialDbBean.adLock = packageBean.adLock
        materialDbBean.id = "import_font_${file.name}"
        materialDbBean.pic = file.absolutePath
        materialDbBean.titleBgColor = "#FC5730"
        materialDbBean.categoryId = packageBean.categoryId
        materialDbBean.themeTitle = file.name
        packageBean.materialBeans = arrayListOf(materialDbBean)
        return packageBean
    }

    /**
     * The title is the Uri's display name, or empty when none is found. Path stays empty, so
     * importFont reads from the Uri.
     */
    fun createFileDirectoryBean(context: Context, fontUri: Uri): FileDirectoryBean {
        val fileDirectoryBean = FileDirectoryBean(
                fileType = 1,
                path = "",
                titleName = UriUtil.getUriName(context, fontUri) ?: "",
                uri = fontUri
        )
        log("导入的自定义文字", fileDirectoryBean.toString())
        return fileDirectoryBean
    }

    suspend fun importFont(fileDirectoryBean: FileDirectoryBean): MaterialPackageBean? {
        try {
            val fontFolderPath = "${MaterialDownloadManager.getDestFolderFileByCategoryId(MaterialCategory.Font.categoryid)?.absolutePath}"
            val fontDirectoryPath = "${fontFolderPath}${File.separator}${fileDirectoryBean.titleName}"
            val fontFolder = File(fontFolderPath).canonicalFile
            // Rejects names that resolve outside the font folder. For example, a title of
            // "../a.ttf" canonicalizes to the folder's parent, and importFont returns null.
            if (!File(fontDirectoryPath).canonicalPath.startsWith(fontFolder.path + File.separator)) {
                return null
            }
            // Opens the Uri through the content resolver. When there is no Uri, or the resolver
            // gives no stream, it reads the file at path instead.
            val inputStream = when {
                fileDirectoryBean.uri != null -> MaterialManager.getInstance().context.contentResolver.openInputStream(fileDirectoryBean.uri!!)
                else -> null
            } ?: FileInputStream(File(fileDirectoryBean.path))

            val result = FileUtil.writeFile(fontDirectoryPath, inputStream)
            val parser = TTFParser()
            parser.parse(fontDirectoryPath)

            // A package is saved only when the write succeeded and the parser found a non-empty
            // font name; otherwise null is returned.
            if (!parser.fontName.isNullOrEmpty() && result) {
                val materialPackageBean = createFontPackage(fontDirectoryPath)
                MaterialDbRepository.instance
                        .savePackages(arrayListOf(materialPackageBean))

                return materialPackageBean
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("ImportFontRepository", "import font failed", e)

        }
        return null
    }
}
