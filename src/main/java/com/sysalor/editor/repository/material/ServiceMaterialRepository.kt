/*
 * Turns material packages into list items for the editor's material screens, reading them from
 * local storage or a server API and supporting downloads. Both converters split a package into one
 * cloned single-material package per material, decorate each material, and swap in the locally
 * stored copy when one matches. The Observable loaders convert on the IO scheduler and deliver on
 * the Android main thread, while the suspend functions switch to Dispatchers.IO. Free-period dates
 * are first written to local storage and then copied back onto the in-memory item.
 */
package com.sysalor.editor.repository.material

import timber.log.Timber
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

import com.sysalor.common.BaseContext
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.DateUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.material.getPicName
import com.sysalor.editor.util.GsonUtil
import com.sysalor.editor.util.getCornerType
import com.sysalor.editor.util.getIndex
import com.sysalor.editor.util.toBeanList
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.data.service.MaterialServiceData
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.download.Config
import com.sysalor.material.util.download.MaterialDownloadManager
import com.google.gson.Gson
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServiceMaterialRepository {

    /**
     * 根据主题id查找本地下载素材
     */
    suspend fun getMaterialItemByThemeId(themeId: String, pic: String = ""): List<MaterialDataItemBean>? {
        // Runs on the IO dispatcher because it reads stored JSON; returns null when the JSON does
        // not parse into a package, otherwise the items built by the list converter, including its
        // trailing LineItem.
        return withContext(Dispatchers.IO) {
            val packageJson = MaterialLocalData.instance.getNormalData().getPackageJson(themeId, pic)
            GsonUtil.fromJson(packageJson, MaterialPackageBean::class.java)
                ?.let { toMaterialDataItemBeanList(listOf(it)) }
        }
    }

    fun getMaterialItemByThemeIdObservable(themeId: String): Observable<List<MaterialDataItemBean>> {
        // Emits exactly one list and then completes, with an empty list when nothing parses; it
        // sets no scheduler, so it runs on the subscribing thread.
        return Observable.create {
            val packageJson = MaterialLocalData.instance.getNormalData().getPackageJson(themeId)
            val materialPackageBean = GsonUtil.fromJson(packageJson, MaterialPackageBean::class.java)

            if (materialPackageBean != null) {
                it.onNext(toMaterialDataItemBeanList(listOf(materialPackageBean)))
            } else {
                it.onNext(mutableListOf())
            }
            it.onComplete()
        }
    }



    /**
     * Passes the categories' ids, the status list 0, 1, 2, the page and 10 to the local store,
     * then converts each emitted JSON into items off the main thread.
     */
    fun getLocalMaterialDatas(
        page: Int,
        categorys: Array<MaterialCategory>,
    ): Observable<List<MaterialDataItemBean>> = MaterialLocalData.instance.getObservableData().getPackagesObservable(
        categorys.map {
            it.categoryid
        }.toMutableList(),
        listOf(0, 1, 2),
        page,
        10
    )
        .map { json ->
            toMaterialDataItemBeanList(json.toBeanList(MaterialPackageBean::class.java))
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Parses the API response into a package list before converting it, so packages that are
     * already downloaded are marked through the same local-store lookup.
     */
    fun getServiceMaterialDatas(
        page: Int,
        api: String,
    ): Observable<List<MaterialDataItemBean>> =
        MaterialServiceData.instance.getPackagesFromApi(api, page, 2)
            .map { urlResult ->
                GsonUtil.fromJsonToList(urlResult, MaterialPackageBean::class.java)
            }
            .map { materialPackageBeans ->
                toMaterialDataItemBeanList(materialPackageBeans)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Builds an item only for the package's first material, although every material is decorated
     * and cloned. It mutates the passed beans, so calling it twice on the same bean appends the
     * index text to themeDescription twice.
     */
    fun toMaterialDataItemBeanList(materialPackageBean: MaterialPackageBean): MaterialDataItemBean {
        val packageJson = MaterialLocalData.instance.getNormalData().getPackageJson(materialPackageBean.themeId)
        // The stored copy of the same theme decides whether a material counts as downloaded.
        val pojo = GsonUtil.fromJson(packageJson, MaterialPackageBean::class.java)

        val items = materialPackageBean.materialBeans?.mapIndexed { index, materialDbBean ->
            materialDbBean.cornerType = getCornerType(index, materialPackageBean.materialBeans!!)
            // The index is one-based: the first material gets getIndex(1).
            materialDbBean.themeDescription += getIndex(index + 1)
            if (materialDbBean.titleBgColor.isNullOrEmpty()) {
                materialDbBean.titleBgColor = BaseContext.instance.getString(R.string.e_app_accent_color)
            }
            System.currentTimeMillis()

            val cloneMaterialPackageBean = materialPackageBean
                .clone()
            // The clone carries only this material, so each item represents one material under its
            // package's data.
            cloneMaterialPackageBean.materialBeans = mutableListOf((materialDbBean))

            val picName = materialDbBean.getPicName()
            pojo?.let {
                // A stored material matches only when both its id and its picture name are equal,
                // so the same id with another picture stays not downloaded.
                val downloadBean = it.materialBeans?.firstOrNull { bean2 ->
                    materialDbBean.id == bean2.id && picName == bean2.getPicName()
                }
                // The stored bean gets the same decoration as the incoming one and replaces it in
                // the clone, so the item shows the locally saved data.
                downloadBean?.apply {
                    cloneMaterialPackageBean.isDownload = true
                    cornerType = getCornerType(index, materialPackageBean.materialBeans!!)
                    themeDescription += getIndex(index + 1)
                    if (titleBgColor.isNullOrEmpty()) {
                        titleBgColor = BaseContext.instance.getString(R.string.e_app_accent_color)
                    }
                    cloneMaterialPackageBean.materialBeans = mutableListOf(this)
                }
            }

            MaterialDataItemBean(
                2,
                cloneMaterialPackageBean,
                false
            )
        }

        // Each item holds one material, so a package of one material gives its one item.
        return items!!.first()
    }

    fun downloadMaterials(
        materialDataItemBean: MaterialDataItemBean,
        analPrefix: String
    ): Observable<Int> {
        // Emits nothing when the item has no package or the converted package cannot be parsed.
        return materialDataItemBean.materialPackageBean?.let { materialPackageBean ->
            val config = Config().apply {
                this.analPrefix = analPrefix
                this.giveFreeUseDate = true
            }
            // The download manager works with the material module's own package bean type
            val materialPackageBean2 = GsonUtil.fromJson(
                Gson().toJson(materialPackageBean),
                com.sysalor.material.bean.db.MaterialPackageBean::class.java
            ) ?: return Observable.empty()

            MaterialDownloadManager.Builder()
                .setConfig(config)
                .setMaterialPackageBean(materialPackageBean2)
                .startDownload()
                .doOnSubscribe {
                    // The flag is set only when something subscribes, not when the Observable is
                    // built.
                    materialDataItemBean.isDownloading = true
                }
                .doFinally { }
        } ?: Observable.empty()
    }

    /**
     * Produces each package's single-material items in order, followed by a LineItem, so three
     * packages of two materials give nine entries.
     */
    fun toMaterialDataItemBeanList(beans: List<MaterialPackageBean>): List<MaterialDataItemBean> {
        val sources = mutableListOf<MaterialDataItemBean>()
        for (element in beans) {
            // Reads the stored package once per package, not once per material.
            val pojo = GsonUtil.fromJson(
                MaterialLocalData.instance.getNormalData().getPackageJson(element.themeId),
                MaterialPackageBean::class.java
            )

            element.materialBeans?.forEachIndexed { i1, materialDbBean ->
                materialDbBean.cornerType = getCornerType(i1, element.materialBeans!!)
                materialDbBean.themeDescription += getIndex(i1 + 1)
                if (materialDbBean.titleBgColor.isNullOrEmpty()) {
                    materialDbBean.titleBgColor =
                        BaseContext.instance.getString(R.string.e_app_accent_color)
                }
                System.currentTimeMillis()
                val cloneMP = element.clone()
                cloneMP.materialBeans = mutableListOf(materialDbBean)

                val picName = materialDbBean.getPicName()
                pojo?.let {
                    val downloadBean = it.materialBeans?.firstOrNull { bean2 ->
                        materialDbBean.id == bean2.id && picName == bean2.getPicName()
                    }

                    downloadBean?.apply {
                        cloneMP.isDownload = true
                        this.cornerType = getCornerType(i1, element.materialBeans!!)
                        this.themeDescription += getIndex(i1 + 1)
                        if (this.titleBgColor.isNullOrEmpty()) {
                            this.titleBgColor =
                                BaseContext.instance.getString(R.string.e_app_accent_color)
                        }
                        cloneMP.materialBeans = mutableListOf(this)
                    }
                }

                sources.add(
                    MaterialDataItemBean(
                        2,
                        cloneMP,
                        false
                    )
                )
            }
            sources.add(MaterialDataItemBean.LineItem())
        }

        // This runs after all packages are built, so the clones replaced by stored beans also get
        // their load source; an item without a package or first material is skipped.
        sources.forEach { item ->
            item.materialPackageBean?.materialBeans?.get(0)?.let {
                // A null iconPath becomes an empty path.
                it.materialLoadSealed = MaterialLoadSealed.FileMaterial(it.iconPath.orEmpty())
            }
        }
        return sources
    }

    /**
     * 更新数据项数据中的免费时间
     */
    suspend fun updateMaterialDataItemFreeDate(bean: MaterialDataItemBean) {
        return withContext(Dispatchers.IO) {
            // Only the first material of the item is considered, which matches the one-material
            // items the converters build.
            val beanPic = bean.materialPackageBean?.materialBeans?.get(0)?.pic.orEmpty()

            val packageJson = MaterialLocalData.instance.getNormalData().getPackageJson(
                bean.materialPackageBean?.themeId.orEmpty(), beanPic
            )
            val materialPackageBean = GsonUtil.fromJson(packageJson, MaterialPackageBean::class.java)
            if (materialPackageBean != null) {
                val bean2 = bean.materialPackageBean?.materialBeans?.get(0)
                if (bean2 != null) {
                    // Copies the stored first material's date only when it is non-null, so a
                    // missing stored date leaves the item's current value unchanged.
                    val freePeriodDate = materialPackageBean.materialBeans?.get(0)?.freePeriodDate

                    if (freePeriodDate != null) {
                        Timber.d(
                            "更新列表素材时间: pic:%s, 时间:%s", bean2.pic,
                            DateUtil.formatDate(freePeriodDate.toLong(), "yyyy-MM-dd HH:mm:ss")
                        )
                        bean2.freePeriodDate = freePeriodDate
                    }
                }
            }
        }
    }

    suspend fun updateMaterialFreeDate(bean: MaterialDataItemBean, updateGroup: Boolean = false) {
        return withContext(Dispatchers.IO) {
            // The item's own picture is used unless updateGroup is true, in which case an empty
            // pic is passed for the whole theme.
            val p = bean.materialPackageBean?.materialBeans?.get(0)?.pic ?: ""
            MaterialLocalData.instance.updateFreeMaterialData(
                bean.materialPackageBean?.themeId ?: "",
                if (updateGroup) "" else p
            )
            // The storage update comes first so the refresh reads the newly stored date back into
            // the item.
            updateMaterialDataItemFreeDate(bean)
        }
    }

    companion object {
        /**
         * by lazy creates the shared instance on first access, synchronized by default.
         */
        val instance by lazy { ServiceMaterialRepository() }
    }
}
