/*
 * Turns theme package responses from MaterialApi into MaterialPackageBean objects, and queries or
 * updates packages stored through MaterialDbRepository. fetchThemePackages and
 * fetchMaterialPackages chain the RxJava function objects below: extract the package list, emit
 * each package, convert its theme entries through toMaterialPackage, then collect everything back
 * into one list. getPackageTitles builds on fetchThemePackages to emit title beans. The lookup
 * methods read the stored packages of a theme and match a picture URL by file name.
 * refreshFreePeriod writes a new free-period date into stored beans and saves them back.
 */
package material.cache

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.text.TextUtils
import com.sysalor.material.api.MaterialApi
import com.sysalor.material.bean.MaterialTitleBean
import com.sysalor.material.bean.ThemePkg
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.common.util.DateUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.UriUtil
import com.sysalor.material.util.log
import config.AppConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class MaterialPackageManager {

    companion object{

        /**
         * Volatile makes the write visible across threads, so the unlocked null check in
         * getInstance can see an instance created under the lock.
         */
        @Volatile
        private var instance: MaterialPackageManager? = null

        /**
         * Double-checked locking: the second null check inside synchronized stops two threads that
         * both saw null from each creating an instance.
         */
        fun getInstance(): MaterialPackageManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = MaterialPackageManager()
                    }
                }
            }
            return instance!!
        }


    }


    /**
     * Copies one theme entry into a package and builds one MaterialDbBean per picture of every app
     * entry. An entry with two apps of three pictures each yields six beans. materialBeans is
     * assigned only when appList has entries; otherwise it keeps the package bean's default.
     */
    fun toMaterialPackage(themeListBean: ThemePkg.DataBean.ThemePackageListBean.ThemeListBean): MaterialPackageBean {
        val materialPackage = MaterialPackageBean()
        materialPackage.themeImage = themeListBean.themeImage
        materialPackage.themePackageTitle = themeListBean.themeTitle
        materialPackage.themePackageDescription = themeListBean.themePackageDescription
        materialPackage.themeId = themeListBean.themeId
        var adLock = themeListBean.themeAdLock
        // In debug mode the lock value is forced to 0, here for the package and below for each
        // picture.
        if (AppConfig.isDebugMode) {
            adLock = 0
        }
        materialPackage.adLock = adLock
        val materialBeans = arrayListOf<MaterialDbBean>()
        val appList = themeListBean.appList
        if (!appList.isNullOrEmpty()) {
            for ((lIndex, bean) in themeListBean.appList.withIndex()) {
                // categoryId comes only from the first app entry. Callers fill it from the package
                // type when it is still null.
                if (lIndex == 0) materialPackage.categoryId = bean.categoryId
                val picList = bean.picList
                if (!picList.isNullOrEmpty())
                    for ((index, picBean) in bean.picList.withIndex()) {
                        val materialDb =  MaterialDbBean()
                        var picbeanadLock = picBean.adLock
                        if (AppConfig.isDebugMode) {
                            picbeanadLock = 0
                        }
                        materialDb.adLock = picbeanadLock
                        materialDb.banner = bean.banner
                        materialDb.categoryId = bean.categoryId
                        materialDb.id = bean.id
                        materialDb.titleBgColor =
                            if (TextUtils.isEmpty(bean.color)) "#FC5730" else bean.color
                        materialDb.showIcon = bean.showIcon
                        materialDb.iconPath = picBean.icon
                        materialDb.pic = picBean.pic
                        // The picture index is appended to the app name, so an app named Sky with
                        // three pictures gives Sky0, Sky1 and Sky2.
                        materialDb.themeName = bean.name + index
                        materialDb.thumbnailIcon = bean.thumbnailIcon
                        materialDb.themeDescription = themeListBean.themeDescription
                        materialDb.idName = picBean.idName
                        materialDb.themeTitle = themeListBean.themeTitle
                        materialDb.fusionParameter = bean.mulPara.fusionParameter
                        materialDb.themeWebLink = themeListBean.themeWebLink
                        materialDb.downNum = themeListBean.downnum
                        materialDb.favor = themeListBean.favor
                        materialDb.cancelFavor = themeListBean.cancelfavor
                        materialBeans.add(materialDb)
                    }
            }
            materialPackage.materialBeans = materialBeans
        }
        return materialPackage
    }

    /**
     * A null or empty themePackageList becomes a fresh empty list, so the following flatMap emits
     * nothing instead of receiving null.
     */
    object ThemePackageListExtractor: Function<ThemePkg, List<ThemePkg.DataBean.ThemePackageListBean>> {
        override fun apply(themePkg: ThemePkg): List<ThemePkg.DataBean.ThemePackageListBean> {
            val data = themePkg.data
            return if (data.themePackageList.isNullOrEmpty()) arrayListOf() else data.themePackageList
        }
    }

    /**
     * Emits each package of the list as its own item so later operators handle one package at a
     * time; ThemePackageListFlattener below does the same.
     */
    object ThemePackageFlattener: Function<List<ThemePkg.DataBean.ThemePackageListBean>, ObservableSource<out ThemePkg.DataBean.ThemePackageListBean>> {
        override fun apply(it: List<ThemePkg.DataBean.ThemePackageListBean>) = Observable.fromIterable(it)
    }
    object ThemePackageListFlattener: Function<List<ThemePkg.DataBean.ThemePackageListBean>, ObservableSource<out ThemePkg.DataBean.ThemePackageListBean>> {
        override fun apply(it: List<ThemePkg.DataBean.ThemePackageListBean>) = Observable.fromIterable(it)
    }
    /**
     * Used by getPackageTitles to split the fetched list back into single packages.
     */
    object MaterialPackageFlattener: Function<List<MaterialPackageBean>, ObservableSource<out MaterialPackageBean>> {
        override fun apply(it: List<MaterialPackageBean>) = Observable.fromIterable(it)
    }
    /**
     * A null description becomes an empty string and a null categoryId becomes 0.
     */
    object PackageToTitleMapper: Function<MaterialPackageBean, MaterialTitleBean> {
        override fun apply(it: MaterialPackageBean) =
            MaterialTitleBean(it.themePackageDescription ?: "", it.themePackageId, it.categoryId ?: 0)
    }

    /**
     * Returns DateUtil.addDate's result as a string; refreshFreePeriod stores it as the
     * free-period date and parses it as a Long to log it.
     */
    fun getFreePeriodTime(): String {
        val endExpiryDate = DateUtil.addDate(11, 2)
        return endExpiryDate.toString()
    }

    /**
     * An empty pic only asks whether any package is stored for the theme. A non-empty pic also
     * needs a matching bean, as decided by findPackageByPic.
     */
    fun hasMaterialPackage(themeId: String, pic: String): Boolean {
        return if (pic.isEmpty()) {
            val themePackages = MaterialDbRepository.instance.getPackagesByTheme(themeId)
            themePackages.isNotEmpty()
        } else {
            val thePackage = findPackageByPic(themeId, pic)
            thePackage != null
        }
    }

    /**
     * Looks only at the first stored package of the theme. If the URL yields no file name, a clone
     * of that whole package is returned; otherwise the clone holds just the matching bean. Returns
     * null when nothing is stored or no bean matches.
     */
    fun findPackageByPic(themeId: String, pic: String): MaterialPackageBean? {
        val themePackages = MaterialDbRepository.instance.getPackagesByTheme(themeId)
        var thePackage: MaterialPackageBean? = null
        val fileNameFromUrl = UriUtil.getUrlFileName(pic)
        if (themePackages.isNotEmpty()) {
            if (fileNameFromUrl.isNullOrEmpty()) {
                thePackage = themePackages[0].clone()
            } else {
                val singlePackage = themePackages[0]
                singlePackage.materialBeans?.forEach animal@{
                    val imgUrl = it.pic ?: ""
                    val picFileName = UriUtil.getUrlFileName(imgUrl) ?: ""
                    // An empty picFileName is contained in any string, so a bean with no pic
                    // is skipped. return@animal only ends this element's lambda, so scanning
                    // continues and a later match replaces an earlier one.
                    if (picFileName.isNotEmpty() && fileNameFromUrl.contains(picFileName)) {
                        // The clone is made before materialBeans is replaced, so the package read
                        // from the repository keeps all its beans.
                        thePackage = singlePackage.clone()
                        thePackage?.materialBeans = listOf(it)
                        return@animal
                    }
                }
            }
        }
        return thePackage
    }

    /**
     * Uses only the first theme entry of each package. After conversion, the package's
     * materialBeans is replaced by a single bean carrying just the theme description and the
     * package type as category. Subscribes on the IO scheduler and delivers on the main thread.
     */
    fun fetchThemePackages(materialTypeApi: String, page: Int, pageSize: Int): Observable<List<MaterialPackageBean>> {
        return MaterialApi
            .getThemePackage(materialTypeApi, page, pageSize)
            .map(ThemePackageListExtractor)
            .flatMap(ThemePackageFlattener)
            .map(object:Function<ThemePkg.DataBean.ThemePackageListBean, MaterialPackageBean> {
                override fun apply(themePkgBean: ThemePkg.DataBean.ThemePackageListBean): MaterialPackageBean {
                    // apply changes the theme entry in place, so the response object itself
                    // carries the package description afterwards, and toMaterialPackage copies it
                    // from there.
                    val themePackageListBean = themePkgBean.themeList[0].apply {
                        themePackageDescription = themePkgBean.themePackageDescription
                    }
                    return toMaterialPackage(themePackageListBean).let { materialPackage ->
                        materialPackage.apply {
                            // Only fills categoryId when toMaterialPackage found no app entry to
                            // take it from.
                            if (categoryId == null) {
                                categoryId = themePkgBean.themePackageType
                            }
                            themePackageId = themePkgBean.themePackageId
                            themePackageMainPic = themePkgBean.themePackageMainPic
                            themePackageStyle = themePkgBean.themePackageStyle
                            val materialDb = MaterialDbBean()
                            materialDb.themeDescription = themePackageListBean.themeDescription
                            materialDb.categoryId = themePkgBean.themePackageType
                            materialBeans = listOf(materialDb)
                        }
                    }
                }
            })
            .toList()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike fetchThemePackages, converts every theme entry of every package and keeps the picture
     * beans built by toMaterialPackage. No schedulers are set in this method.
     */
    fun fetchMaterialPackages(materialType: String, page: Int, pageSize: Int): Observable<List<MaterialPackageBean>> {

        return MaterialApi
            .getThemePackageList(materialType, page, pageSize)
            .flatMap(ThemePackageListFlattener)
            .flatMap(object : Function<ThemePkg.DataBean.ThemePackageListBean, ObservableSource<out MaterialPackageBean>> {
                override fun apply(themePackage: ThemePkg.DataBean.ThemePackageListBean): ObservableSource<out MaterialPackageBean> {
                    return Observable.fromIterable(themePackage.themeList)
                        .map(object : Function<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean, MaterialPackageBean> {
                            override fun apply(themeListBean: ThemePkg.DataBean.ThemePackageListBean.ThemeListBean): MaterialPackageBean {
                                // The package description is written onto the theme entry first,
                                // because toMaterialPackage reads it from there.
                                themeListBean.themePackageDescription = themePackage.themePackageDescription
                                val materialPackage = toMaterialPackage(themeListBean)
                                if (materialPackage.categoryId == null) {
                                    materialPackage.categoryId = themePackage.themePackageType
                                }
                                materialPackage.apply {
                                    themePackageId = themePackage.themePackageId
                                    themePackageMainPic = themePackage.themePackageMainPic
                                    themePackageStyle = themePackage.themePackageStyle
                                }
                                return materialPackage
                            }
                        })
                }
            })
            .toList()
            .toObservable()
     }

    fun getPackageTitles(materialTypeApi: String): Observable<List<MaterialTitleBean>> {
        // Requests page 1 with a page size of 50, so titles come only from the packages on that
        // first page.
        return fetchThemePackages(materialTypeApi, 1, 50)
            .flatMap(MaterialPackageFlattener)
            .map(PackageToTitleMapper)
            .toList()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Loads every stored package of the theme. An empty pic sets the new free-period date on every
     * bean, and a non-empty pic sets it only on beans whose pic equals it. All loaded packages are
     * saved back, even when no bean changed.
     */
    fun refreshFreePeriod(themeId: String, pic: String) {
        val dataList = MaterialDbRepository.instance.getPackagesByTheme(themeId)
        // Computed once before the loop, so every updated bean receives the identical value.
        val expiryDate = getInstance().getFreePeriodTime()
        log(string = "更新素材免费期限时间：${DateUtil.formatDate(expiryDate.toLong(), "yyyy-MM-dd HH:mm:ss")}")
        dataList.forEach { pack ->
            pack.materialBeans?.forEach { sub ->
                if (TextUtils.isEmpty(pic)) {
                    log("素材中心", "pic 为空，刷新整组素材免费时间")
                    sub.freePeriodDate = expiryDate
                } else if (pic == sub.pic) {
                    log("素材中心", "pic 不为空，${pic},  刷新单个素材时间")
                    sub.freePeriodDate = expiryDate
                }
            }
        }
        MaterialDbRepository.instance.savePackages(dataList)
    }

    /**
     * True only for the four categories listed.
     */
    fun isTextTemplateCategory(categoryId: Int): Boolean {
        return categoryId == MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid ||
                categoryId == MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid ||
                categoryId == MaterialCategory.Font.categoryid ||
                categoryId == MaterialCategory.Graffiti.categoryid
    }
}
