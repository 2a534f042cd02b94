/*
 * Unwraps a ThemePkg to its theme package list for Observable.map, putting a new empty ArrayList
 * in place of a null or empty list so downstream code always receives a list.
 */
package com.sysalor.material.api

import com.sysalor.material.bean.ThemePkg
import io.reactivex.functions.Function

object ThemePackageListExtractor : Function<ThemePkg, List<ThemePkg.DataBean.ThemePackageListBean>> {
    override fun apply(themePkg: ThemePkg): List<ThemePkg.DataBean.ThemePackageListBean> {
        themePkg.data.themePackageList?.let {
            if (it.isNullOrEmpty()) {
                return ArrayList()
            } else {
                return it
            }
        } ?: return ArrayList()
    }
}
