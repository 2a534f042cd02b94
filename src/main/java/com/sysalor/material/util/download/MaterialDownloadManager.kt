/*
 * Chooses how a material package is downloaded and which folder its files go to, and keeps one
 * shared progress stream per theme id while a download runs. A caller gets a Builder from
 * newBuilder, sets the package and optionally a Config or its own download entity, then calls
 * startDownload. That method picks a MaterialDownloadEntity with getDownloadEntity and runs its
 * download on the IO scheduler, with results delivered on the main thread. The stream is
 * published, connected at once and stored in downloadTasks under the theme id. On completion the
 * package is saved to the database and the entry removed; on error the entry is only removed.
 */
package com.sysalor.material.util.download

import app.analytics.MaterialAnalytics
import android.os.Environment
import com.sysalor.material.MaterialManager
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.material.util.EnvironmentUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.MaterialChangeStatus
import com.sysalor.material.util.ResultData
import com.sysalor.material.util.is3DBackground
import com.sysalor.material.util.log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observables.ConnectableObservable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MaterialDownloadManager {
    /**
     * Each of these names becomes a subfolder under a standard Android directory in
     * getDestFolderFileByCategoryId.
     */
    const val VIDEO_FOLDER_NAME = "video"//视频
    const val IMAGE_FOLDER_NAME = "materialImage"//素材
    const val FONT_FOLDER_NAME = "font"//字体
    const val OTHER_FOLDER_NAME = "other"//其它
    const val TEMPLATE_TEXT = "templateText"//纯文字模板
    const val PHOTO_FRAME = "photoFrame"//照片边框
    const val TEMPLATE_FRAME = "templateFrame"//模板边框
    const val TEMPLATE_SKY = "templateSky"//模板天空
    const val FORMAL_WEAR = "formalWear"//正装

    /**
     * Holds the running download stream for each theme id, so a screen opened later can find it
     * through getTaskByThemeId. A second download for the same id replaces the earlier entry.
     */
    private val downloadTasks = ConcurrentHashMap<String, ConnectableObservable<Int>>()

    fun addTasks(themeId: String, downloadObservable: ConnectableObservable<Int>) {
        log(string = "素材 下载 addTasks: themeId:${themeId}")
        downloadTasks[themeId] = downloadObservable
    }

    fun clearTasks() {
        downloadTasks.clear()
    }

    fun removeTasks(themeId: String) {
        log(string = "素材 下载 removeTasks: themeId:${themeId}")
        downloadTasks.remove(themeId)
    }

    fun getTaskByThemeId(themeId: String): Observable<Int>? {
        log(string = "素材 下载 removeTasks: themeId:${themeId}")
        return downloadTasks[themeId]
    }

    /**
     * The 3D background check comes before the category switch, so a 3D background package gets
     * ThreeDBgDownloadEntity whatever its category id is.
     */
    fun getDownloadEntity(materialPackageBean: MaterialPackageBean): MaterialDownloadEntity {
        return if (materialPackageBean.is3DBackground) {
            ThreeDBgDownloadEntity()
        } else {
            when (materialPackageBean.categoryId) {
                MaterialCategory.ART_FILTER.categoryid -> { //滤镜素材包
                    ArtFilterDownloadEntity()
                }
                // Graffiti, frame, template frame, sky template and face change packages all share
                // the PhotoFrameDownLoad strategy.
                MaterialCategory.Graffiti.categoryid -> { //涂鸦
                    PhotoFrameDownLoad()
                }
                MaterialCategory.Frame.categoryid -> { //相框
                    PhotoFrameDownLoad()
                }
                MaterialCategory.TEMPLATE_FRAME.categoryid -> { //模板相框
                    PhotoFrameDownLoad()
                }
                MaterialCategory.SKY_TEMPLATE_MATERIAL.categoryid -> { //模板天空
                    PhotoFrameDownLoad()
                }
                MaterialCategory.CHANGE_FACE.categoryid -> { //换脸,与模板天空下载类型一致
                    PhotoFrameDownLoad()
                }
                MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid, MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid -> { //纯文字模板或个性化文字模板
                    TemplateTextDownloadEntity()
                }
                else -> {
                    // Exactly one material bean selects SingleDownload. A null list, an empty list
                    // or two or more beans all fall through to MultipleDownLoad.
                    val materialBeans = materialPackageBean.materialBeans
                    if (materialBeans != null && materialBeans.size == 1) {
                        SingleDownload()
                    } else {
                        MultipleDownLoad()
                    }
                }
            }
        }
    }

    fun getDestFolderFile(environmentType: String, folderName: String): File {
        // Joins the directory type and folder name into one relative path, e.g. DIRECTORY_PICTURES
        // and "materialImage" give "Pictures/materialImage". The !! throws NullPointerException if
        // the util returns no directory.
        return EnvironmentUtil.getInternalStorageDirectory(MaterialManager.instance.context, environmentType + File.separator + folderName)!!
    }

    fun getImageDestFolderDir(): File =
            getDestFolderFile(Environment.DIRECTORY_PICTURES, IMAGE_FOLDER_NAME)

    fun getDestFolderFileByCategoryId(categoryId: Int): File {
        return when (categoryId) {
            // Image-like categories share Pictures/materialImage, while every other category goes
            // under the Download directory. Category ids not listed here end up in Download/other.
            MaterialCategory.Sticker.categoryid,     //贴纸
            MaterialCategory.Background.categoryid,  //背景文件夹
            MaterialCategory.SMALL_BACKGROUND.categoryid,//小背景
            MaterialCategory.BIG_BACKGROUND.categoryid,//大背景
            MaterialCategory.COLORFUL_FRAME.categoryid,//边框
            MaterialCategory.Filter.categoryid -> getDestFolderFile(Environment.DIRECTORY_PICTURES, IMAGE_FOLDER_NAME)//滤镜
            MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid, //个性文字
            MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid -> getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, TEMPLATE_TEXT)

            MaterialCategory.Font.categoryid -> getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, FONT_FOLDER_NAME)
            MaterialCategory.Frame.categoryid -> getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, PHOTO_FRAME)  //相框
            MaterialCategory.TEMPLATE_FRAME.categoryid -> getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, TEMPLATE_FRAME)  //模板相框
            MaterialCategory.SKY_TEMPLATE_MATERIAL.categoryid -> getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, TEMPLATE_SKY)//换天
            MaterialCategory.FORMAL_WEAR.categoryid -> getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, FORMAL_WEAR)
            MaterialCategory.Tutorial_Video.categoryid -> getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, VIDEO_FOLDER_NAME)
            else -> getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, OTHER_FOLDER_NAME)
        }
    }

    fun newBuilder(): MaterialDownloadManager.Builder {
        return MaterialDownloadManager.Builder()
    }

    class Builder {
        /**
         * Defaults to a fresh Config, so setConfig is optional before startDownload.
         */
        private var config: Config = Config()
        private var materialPackageBean: MaterialPackageBean? = null
        private var downloadEntity: MaterialDownloadEntity? = null

        fun setConfig(config: Config = Config()): MaterialDownloadManager.Builder {
            this.config = config
            return this
        }

        /**
         * A custom entity set here is used in place of the one getDownloadEntity would choose for
         * the package's category.
         */
        fun setCustomDownloadEntity(downloadEntity: MaterialDownloadEntity) {
            this.downloadEntity = downloadEntity
        }

        fun setMaterialPackageBean(materialPackageBean: MaterialPackageBean): MaterialDownloadManager.Builder {
            this.materialPackageBean = materialPackageBean
            return this
        }

        fun startDownload(): Observable<Int> {
            // Without a package nothing is downloaded or registered, and callers get a stream that
            // completes at once with no progress values.
            if (materialPackageBean == null) {
                return Observable.empty()
            }
            log(string = "素材下载:themePackageDescription: ${materialPackageBean?.themePackageDescription}")
            log(string = "素材下载:themePackageMainPic: ${materialPackageBean?.themePackageMainPic}")

            // Only filled in when no custom entity was set, and the chosen entity is stored back
            // in the builder.
            if (downloadEntity == null) {
                downloadEntity = getDownloadEntity(materialPackageBean!!)
            }
            val observable: ConnectableObservable<Int>? = downloadEntity?.download(materialPackageBean!!, config)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doOnSubscribe {
                        MaterialManager.instance.analytics?.analysisMaterial(materialPackageBean!!.themeId, 2)
                        MaterialManager.instance.context?.run {
                            MaterialAnalytics.analysisEvents(this, config.analPrefix, "素材下载")
                        }
                        // Truncates the theme id to its first 10 characters for tracking; a null
                        // id becomes an empty string.
                        val themeId = materialPackageBean?.themeId?.take(10) ?: ""
                        val thMaterial0 = materialPackageBean?.materialBeans?.getOrNull(0)
                        // Start events are sent only when the package has at least one material
                        // bean, since the category and title come from the first bean.
                        if (thMaterial0 != null) {
                            MaterialAnalytics.trackDownloadStart(themeId, thMaterial0.categoryId ?: 0)

                            MaterialManager.instance.analytics?.run {
                                analysis(MaterialManager.instance.context, "素材数据_开始下载", "", mapOf("素材类型" to thMaterial0.categoryId.toString(),
                                        "专题名称" to thMaterial0.themeTitle.toString(),
                                        "专题Id" to (materialPackageBean?.themeId ?: ""),
                                        "专题Id及分类" to themeId + "_" + thMaterial0.categoryId))
                            }
                        }
                    }
                    ?.doOnComplete {
                        // Runs after observeOn, so the success analytics and the database work
                        // below are started from the main thread.
                        MaterialManager.instance.analytics?.analysisMaterial(materialPackageBean!!.themeId, 3)
                        val themeId = materialPackageBean?.themeId?.take(10) ?: ""
                        val thMaterial0 = materialPackageBean?.materialBeans?.getOrNull(0)
                        if (thMaterial0 != null) {
                            MaterialAnalytics.trackDownloadSuccess(themeId, thMaterial0.categoryId ?: 0)

                            MaterialManager.instance.analytics?.run {
                                analysis(MaterialManager.instance.context, "素材数据_下载成功", "", mapOf("素材类型" to thMaterial0.categoryId.toString(),
                                        "专题名称" to thMaterial0.themeTitle.toString(),
                                        "专题Id" to (materialPackageBean?.themeId ?: ""),
                                        "专题Id及分类" to themeId + "_" + thMaterial0.categoryId))

                            }
                        }

                        log(string = "素材下载完成：${materialPackageBean?.themePackageDescription}")
                        log(string = "插入数据库")
                        // The database save, task removal and change notification run in a
                        // coroutine on Dispatchers.IO. The theme's entry therefore stays in
                        // downloadTasks until this coroutine reaches removeTasks.
                        GlobalScope.launch(Dispatchers.IO) {
                            materialPackageBean?.let {
                                MaterialDbRepository.instance
                                        .savePackages(listOf(it))
                            }
                            materialPackageBean?.themeId?.apply {
                                removeTasks(this)
                            }
                            ResultData.addResultData(2, materialPackageBean)
                            // A package without a category id is reported with category 0.
                            MaterialCenterLocalDataRepository.instance.postMaterialChange(
                                    MaterialChangeStatus.InsertStatus(materialPackageBean?.categoryId ?: 0))
                        }
                        MaterialManager.instance.context?.run {
                            MaterialAnalytics.analysisEvents(this, config.analPrefix, "下载成功")
                        }
                    }
                    ?.doOnError {
                        // A failed download is dropped from downloadTasks, so getTaskByThemeId
                        // returns null for it and a new download can be registered.
                        materialPackageBean?.themeId?.apply {
                            removeTasks(this)
                        }
                    }
                    ?.publish()

            observable?.run {
                // connect subscribes the shared chain to the entity's download, so the download
                // starts here even if no caller ever subscribes.
                connect()
            }
            // Progress values are ignored here. The error consumer prints the failure, so an error
            // does not go unhandled when no other subscriber is present.
            observable?.subscribe({

            }, {

                it.printStackTrace()
            })
            // Throws NullPointerException when the package has no theme id. A stream returned from
            // here does not replay values, so later subscribers see only the progress emitted
            // after they subscribe.
            addTasks(materialPackageBean!!.themeId!!, observable!!)
            return observable!!
        }
    }
}
