package com.sysalor.editor.bean.dynamic

import java.io.Serializable

/**
 * @Name:动态画面保存类
 */
data class DynamicFaceInfoBean(
    var path: String = "",//选中的人脸路径
    var bgm: String = "",
    var isSelect: Boolean = false,//人脸是否被选中的状态
    var resultPath: String = "",//处理好的动态资源路径
    var templateId: String = "",
    var default: String = "",
    var orderId: String = ""
) : Serializable
