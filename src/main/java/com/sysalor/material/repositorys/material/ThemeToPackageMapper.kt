/*
 * Converts one theme entry into a package. When the database already holds packages for that
 * themeId, it marks the package as downloaded and copies each matching material's freePeriodDate
 * from the stored copy.
 */
package com.sysalor.material.repositorys.material

import com.sysalor.material.bean.ThemePkg
import com.sysalor.material.bean.db.MaterialPackageBean
import material.cache.MaterialPackageManager
import io.reactivex.functions.Function

object ThemeToPackageMapper :
    Function<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean, MaterialPackageBean> {

    override fun apply(
        themeBean: ThemePkg.DataBean.ThemePackageListBean.ThemeListBean
    ): MaterialPackageBean {
        val materialPackage = MaterialPackageManager.getInstance().toMaterialPackage(themeBean)
        // The database query blocks and runs once per theme, on whatever thread the stream is
        // using.
        val local = MaterialDbRepository.instance.getPackagesByTheme(themeBean.themeId)
        if (local.isNotEmpty()) {
            materialPackage.isDownload = true
            // carry over the free period of materials already stored locally
            materialPackage.materialBeans?.map { materialBean ->
                local.first().materialBeans?.find { it.id.equals(materialBean.id) }?.let {
                    // Materials are matched by id against the first stored package only. Each
                    // incoming material is changed in place; a material with no stored match keeps
                    // its own freePeriodDate.
                    materialBean.freePeriodDate = it.freePeriodDate
                }
                materialBean
            }
        }
        return materialPackage
    }
}
