/*
 * Builds and fetches frame material lists for the editor. Two methods turn asset folders into list
 * items framed by an "origin" entry and divider items; the rest hand off to
 * ServiceMaterialRepository, MaterialLocalData or ClipboardPhotoFrameRepository. Each
 * MaterialDataItemBean wraps a MaterialPackageBean whose first MaterialDbBean carries the id, the
 * load source and the pic path, and update, getTemplate, getTemplateFrameData and
 * getColorFrameBitmap read only that first entry. The template methods read a PuzzleInfo.txt from
 * assets or from disk and pair the parsed TemplateBean with the folder it came from.
 */
package com.sysalor.editor.repository.frame

import io.reactivex.Observable

import android.graphics.Bitmap
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.extensions.toFile
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.FrameInfoBean
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.template.TemplateBean
import com.sysalor.editor.repository.clipboard.ClipboardPhotoFrameRepository
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.util.GsonUtil
import com.sysalor.editor.util.getCornerType
import com.sysalor.editor.util.getIndex
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import com.google.gson.Gson
import java.io.IOException

class FrameRepository {

    companion object {
        /**
         * Created on first access; Kotlin's default lazy mode is synchronized, so every caller
         * gets the same object.
         */
        val instance: FrameRepository by lazy {
            FrameRepository()
        }
    }

    /**
     * Builds the "no frame" entry that both asset lists place first. It is marked selected and
     * loads from a drawable resource instead of a file. Each call returns a fresh object, so
     * changing one list's entry leaves the other list untouched.
     */
    fun createOriginItem(): MaterialDataItemBean {
        val materialPackageBean = MaterialPackageBean().apply {
            themeId = "none"
            isDownload = true
            materialBeans = mutableListOf(
                MaterialDbBean().apply {
                    titleBgColor = "#282828"
                    themeDescription = BaseContext.instance.getString(R.string.art_filter_origin)
                    themeName = BaseContext.instance.getString(R.string.e_f8)
                    id = "none"
                    isSelect = true
                    cornerType = CornerType.ALL
                    pic = "none"
                    materialLoadSealed =
                        MaterialLoadSealed.ResMaterial(R.drawable.e_filter_original_select)
                }
            )
        }
        // Uses the same first argument, 2, as the frame items built in the asset methods below.
        return MaterialDataItemBean(2, materialPackageBean, false)
    }

    fun assetsFrame() = mutableListOf<MaterialDataItemBean>().apply {
        val dirName = "editorFrame/SH"
        // AssetManager.list gives entry names only, so each name is prefixed with the folder, for
        // example "a" becomes "editorFrame/SH/a". A null result falls back to an empty list, which
        // leaves only the origin entry and the two dividers.
        val frameList = BaseContext.instance.context.assets.list(dirName)
            ?.mapTo(mutableListOf()) { "$dirName/$it" }
            ?: mutableListOf()

        add(createOriginItem())
        add(MaterialDataItemBean.LineItem())
        // Each asset folder yields one item. Its id points to icon.webp inside the folder and
        // doubles as the themeId, while pic names a subfolder of it.
        frameList.forEachIndexed { index, imgPath ->
            val id = "$imgPath/icon.webp"
            val picPath = "$imgPath/素材"
            val materialDataItemBean = MaterialDataItemBean(
                2,
                MaterialPackageBean().apply {
                    themePackageDescription = ""
                    themeId = id
                    categoryId = MaterialCategory.Frame.categoryid
                    isDownload = true
                    materialBeans = mutableListOf(MaterialDbBean().apply {
                        titleBgColor = "#b5d6f1"
                        categoryId = MaterialCategory.Frame.categoryid
                        // Labels are 1-based: the first folder gets getIndex(0 + 1) after "SH".
                        themeDescription = "SH${getIndex(index + 1)}"
                        materialLoadSealed = MaterialLoadSealed.AssetsMaterial(id)
                        // The corner style depends on the item's index and on the whole folder
                        // list, so reordering or filtering frameList changes the corners.
                        cornerType = getCornerType(index, frameList)
                        this.id = id
                        pic = picPath
                    })
                },
                false
            )
            add(materialDataItemBean)
        }
        add(MaterialDataItemBean.LineItem())
    }

    /*
* 本地的边框数据
*/
    @Throws(IOException::class)
    fun assetstestFrame() = mutableListOf<MaterialDataItemBean>().apply {
        // Same layout as assetsFrame, but built from the "testframe" folder: the id points to
        // img.webp and pic is the folder itself.
        val assetsFiles = BaseContext.instance.context.assets.list("testframe")
            ?.mapTo(mutableListOf()) { "testframe/$it" }
            ?: mutableListOf()
        add(createOriginItem())
        add(MaterialDataItemBean.LineItem())
        assetsFiles.forEachIndexed { i, imgPath ->
            val id = "${imgPath}/img.webp"
            val materialPackageBean = MaterialPackageBean().apply {
                themePackageDescription = ""
                themeId = id
                // These items get the TEMPLATE_FRAME category and an AssetsMaterial source, so
                // getTemplate later reads PuzzleInfo.txt directly from the pic folder.
                categoryId = MaterialCategory.TEMPLATE_FRAME.categoryid
                isDownload = true
                materialBeans = mutableListOf(
                    MaterialDbBean().apply {
                        titleBgColor = "#5edcdb"
                        categoryId = MaterialCategory.TEMPLATE_FRAME.categoryid
                        // The label is the full folder path plus the 1-based index. For example,
                        // the second folder "testframe/x" gets "testframe/x" followed by
                        // getIndex(2).
                        themeDescription = "$imgPath${getIndex(i + 1)}"
                        materialLoadSealed = MaterialLoadSealed.AssetsMaterial(id)
                        cornerType = getCornerType(i, assetsFiles)
                        this.id = id
                        pic = imgPath
                    }
                )
            }
            val materialDataItemBean = MaterialDataItemBean(2, materialPackageBean, false)
            add(materialDataItemBean)
        }
        add(MaterialDataItemBean.LineItem())
    }

    //===============从服务器获取素材===================

    /*
     * 获取边框包数据
     */
    fun getFrameList(apiType: String, page: Int) =
        ServiceMaterialRepository.instance.getServiceMaterialDatas(page, apiType)

    /*
  * 下载边框包数据
  */
    fun downloadFrame(materialDataItemBean: MaterialDataItemBean, prefix: String) =
        ServiceMaterialRepository.instance.downloadMaterials(materialDataItemBean, prefix)

    /*
     * 获取当前下载的素材包，然后更新本地边框包数据
     */
    fun update(materialPackageBean: MaterialPackageBean) {
        // The themeId and the first material's pic together act as the key for the stored package
        // JSON. materialBeans must be non-empty when present, because get(0) throws on an empty
        // list.
        var newEffectPackageBean: MaterialPackageBean? = null
        val themeId = materialPackageBean.themeId
        val materialData = materialPackageBean.materialBeans
            ?.get(0)
        val themeDescription = materialData?.pic
        if (materialData != null && themeDescription != null) {
            val json = MaterialLocalData.instance.getNormalData().getPackageJson(
                themeId,
                themeDescription
            )
            newEffectPackageBean = GsonUtil.fromJson(json, MaterialPackageBean::class.java)
        }
        // The package is marked downloaded and its materials replaced only when the JSON lookup
        // and parse produced a bean.
        newEffectPackageBean?.let {
            materialPackageBean.isDownload = true
            materialPackageBean.materialBeans = it.materialBeans
        }

        // This step runs even when no stored JSON was found, so the first material is always
        // switched to load from its iconPath, or from an empty path when iconPath is null.
        materialPackageBean.materialBeans
            ?.get(0)
            ?.apply {
                materialLoadSealed = MaterialLoadSealed.FileMaterial(iconPath ?: "")
            }
    }

    /*
    * 获取本地的素材包
    */
    fun getLocalFrameLists(loadFlag: Int) =
        ServiceMaterialRepository.instance.getLocalMaterialDatas(
            loadFlag,
            arrayOf(MaterialCategory.Frame,
            MaterialCategory.TEMPLATE_FRAME,
            MaterialCategory.COLORFUL_FRAME)
        )

    /*
    * 根据ID获取本地包下面素材的信息
    */
    suspend fun getLocalFrameByThemeId(themeId: String): MutableList<MaterialDataItemBean> {
        // A null result from the repository becomes an empty list, so callers never receive null.
        return ServiceMaterialRepository.instance.getMaterialItemByThemeId(
            themeId
        )?.toMutableList() ?: mutableListOf()
    }

    fun getLocalFrameByThemeIdObservable(themeId: String) =
        ServiceMaterialRepository.instance.getMaterialItemByThemeIdObservable(themeId)

    /*
     * 获取拼图模板的数据
     */
    fun getTemplate(
        info: MaterialDataItemBean
    ): Pair<String, TemplateBean>? {
        // For an asset item, dir is pic, and the file pic/PuzzleInfo.txt is read. For example, pic
        // "testframe/x" returns ("testframe/x", parsed bean). Otherwise the method searches under
        // picBgImage and uses the parent folder of the first match.
        return try {
            val materialBean = info.materialPackageBean?.materialBeans?.get(0)
            if (materialBean != null) {
                var configStr = StringBuilder()
                var dir = ""
                if (materialBean.materialLoadSealed is MaterialLoadSealed.AssetsMaterial) {
                    dir = materialBean.pic ?: ""
                    configStr = FileUtil.readAssetsFile("$dir/PuzzleInfo.txt")
                } else {
                    dir = materialBean.picBgImage + ""
                    val configFile =
                        FileUtil.searchFile(toFile(materialBean.picBgImage), "PuzzleInfo.txt")
                    if (configFile != null && configFile.isNotEmpty()) {
                        dir = configFile[0].parent
                        configStr = FileUtil.readFile(configFile[0].absolutePath)
                    }
                }
                // An empty or unreadable config gives null instead of a pair, and any exception,
                // including a Gson parse failure, is printed and also yields null.
                if (configStr.isNotEmpty()) {
                    val templateBean = Gson().fromJson(
                        configStr.toString(),
                        TemplateBean::class.java
                    )
                    dir to templateBean
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Follows the same steps as getTemplate, so both methods return equal results for the same
     * item.
     */
    fun getTemplateFrameData(
        info: MaterialDataItemBean
    ): Pair<String, TemplateBean>? {
        return try {
            // Only the first material bean is examined; any further beans in the package do not
            // affect the result.
            val materialBean = info.materialPackageBean?.materialBeans?.get(0)
            if (materialBean != null) {
                var configStr = StringBuilder()
                var dir = ""
                if (materialBean.materialLoadSealed is MaterialLoadSealed.AssetsMaterial) {
                    dir = materialBean.pic ?: ""
                    configStr = FileUtil.readAssetsFile("$dir/PuzzleInfo.txt")
                } else {
                    dir = materialBean.picBgImage + ""
                    val configFile =
                        FileUtil.searchFile(toFile(materialBean.picBgImage), "PuzzleInfo.txt")
                    if (configFile != null && configFile.isNotEmpty()) {
                        dir = configFile[0].parent
                        configStr = FileUtil.readFile(configFile[0].absolutePath)
                    }
                }
                if (configStr.isNotEmpty()) {
                    val templateBean = Gson().fromJson(
                        configStr.toString(),
                        TemplateBean::class.java
                    )
                    dir to templateBean
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /*
  *获取彩色底图齐白边边框大图
  */
    fun getColorFrameBitmap(materialDataItemBean: MaterialDataItemBean): Bitmap? {
        // The bitmap is decoded only when a file exists at the first material's pic path;
        // otherwise null is returned.
        val materialData = materialDataItemBean.materialPackageBean?.materialBeans?.get(0)
        var bitmap: Bitmap? = null
        if (materialData != null &&
            FileUtil.isFileExist(materialData.pic)
        ) {
            bitmap =
                BitmapUtil.decodeFile(BaseContext.instance.getContext(), materialData.pic)
        }
        return bitmap
    }

    /*
     * 自动边框的数据
     */
    suspend fun getAutoFrameData(
        info: MaterialDataItemBean
    ): Pair<String?, FrameInfoBean>? {
        // Suspends while ClipboardPhotoFrameRepository builds the frame info; its nullable string
        // and result are passed through unchanged.
        return ClipboardPhotoFrameRepository.instance.getFrameInfoBean(info)
    }

}
