/*
 * Wraps one ThemeListBean entry from the nested ThemePkg structure as a single value.
 */
package com.sysalor.material.bean

data class ThemeInfoBean(
        var theme: ThemePkg.DataBean.ThemePackageListBean.ThemeListBean
)
