/*
 * Serializable data for one emotion choice. title and image are Int values, emotionType holds one
 * of the four style constants, and resultPath stays null until it is set.
 */
package com.sysalor.editor.bean

import com.sysalor.common.bean.CornerType

import java.io.Serializable

data class EmotionBean(
    var emotionType: Int = STYLE_OPEN_SMILE,
    var title: Int,
    var isSelect: Boolean = false,
    var image: Int = 0,
    var cornerType: CornerType = CornerType.NONE,
    var resultPath: String? = null
) : Serializable {
    companion object {
        //张嘴笑
        const val STYLE_OPEN_SMILE = 0
        //嘟嘟嘴
        const val STYLE_DU_MOUTH = 1
        //不开心
        const val STYLE_UN_HAPPY = 2
        //俩眯眯眼的
        const val STYLE_SHUT_UP_LAUGH = 3
    }
}
