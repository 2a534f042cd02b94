package com.sysalor.common.bean

import java.io.Serializable

/**
 * 参数对象
 */
data class Options(
    var level: Int = 1, // 是否是二级界面
    var export: Boolean = true, // 是否显示导出按钮，默认显示
    var toSky: Boolean = false, // 跳转 Sky 请传 true 跳转消除笔不要传
    var clickPos: Int = 0, // 入口点击位置
    var funType: Int = 1 // 入口功能，默认为消除类型
) : Serializable {
    /**
     * These are the values for funType. FUN_TYPE_REMOVE matches the default funType of 1.
     */
    companion object {
        const val FUN_TYPE_REMOVE = 1
        const val FUN_TYPE_BLEMISH = 2
        const val FUN_TYPE_CLONE = 3
    }
}
