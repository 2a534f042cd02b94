/*
 * Unwraps a Theme response to the list under dataX for use in Observable.map, and returns that
 * list as it is.
 */
package com.sysalor.material.api

import com.sysalor.material.bean.Theme
import com.sysalor.material.bean.ThemePkg
import io.reactivex.functions.Function

object ThemeListExtractor : Function<Theme, List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean>> {
    override fun apply(it: Theme): List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean> {
        return it.dataX.list
    }
}
