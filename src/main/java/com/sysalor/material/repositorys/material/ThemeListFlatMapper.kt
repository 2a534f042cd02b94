/*
 * Turns one page of theme entries into one package list. Each theme becomes a package with its
 * locally stored state applied; the packages are then collected and split when they belong to a
 * text template category.
 */
package com.sysalor.material.repositorys.material

import com.sysalor.material.bean.ThemePkg
import com.sysalor.material.bean.db.MaterialPackageBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object ThemeListFlatMapper :
    Function<List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean>, ObservableSource<out List<MaterialPackageBean>>> {

    override fun apply(themeList: List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean>): ObservableSource<out List<MaterialPackageBean>> =
        if (themeList.isEmpty()) {
            // An empty page emits an empty list directly, which also keeps PackageSplitter from
            // reading the first element of an empty list.
            Observable.just(arrayListOf<MaterialPackageBean>())
        } else {
            Observable.fromIterable(themeList)
                .map(ThemeToPackageMapper)
                .toList()
                .map(PackageSplitter)
                .toObservable()
        }
}
