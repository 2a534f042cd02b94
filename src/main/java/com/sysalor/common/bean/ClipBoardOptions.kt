package com.sysalor.common.bean

import java.io.Serializable

/**
 * 剪贴版参数对象
 */
data class ClipBoardOptions(

    /**
     * 导出的图标
     */
    var exportIcon: Int = 0,

    /**
     * 退出时是否弹窗
     */
    var showExitDialog: Boolean = false

) : Serializable
