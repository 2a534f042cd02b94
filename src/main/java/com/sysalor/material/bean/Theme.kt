package com.sysalor.material.bean

import java.io.Serializable

/**
 * A page of the themes of one theme package (getThemeList): dataX.list.
 */
class Theme : Serializable {
    val dataX: DataX = DataX()

    class DataX : Serializable {
        val list: List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean> = emptyList()
    }
}
