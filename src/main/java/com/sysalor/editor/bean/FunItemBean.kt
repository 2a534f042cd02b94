/*
 * A serializable data class describing one entry in a list of editing functions. Its item type is
 * meant to be one of the integer codes declared in the companion object; the other fields carry
 * the entry's icon, title, VIP flag, position, an optional recommended app and a show value that
 * defaults to 1.
 */
package com.sysalor.editor.bean

import com.sysalor.common.bean.RecommendAppBean
import java.io.Serializable

data class FunItemBean(
    var itemType: Int,
    var iconRes: Int,
    var title: Int,
    var isVipFun: Boolean = false,
    var position: Int = 0,
    var recommendAppBean: RecommendAppBean? = null,
    var show: Int = 1
) : Serializable {
    companion object {
        const val MAIN_ITEM_CROP = 1
        const val MAIN_ITEM_FILTER = 6
        const val MAIN_ITEM_FRAME = 13
        const val MAIN_ITEM_RECOMMEND = 21

        const val MAIN_ITEM_BRIGHTEN = 112
        const val MAIN_ITEM_EMOTE = 113
        const val MAIN_ITEM_FILM_PRINT = 114

        /**
         * The crop sub-item codes run from 101 to 105, outside the main-item codes, and no code is
         * used twice, so a single switch on itemType can tell every entry apart.
         */
        const val ITEM_CROP_RATIO = 101
        const val ITEM_CROP_PERSPECTIVE = 102
        const val ITEM_CROP_HORIZONTAL_FLIP = 103
        const val ITEM_CROP_VERTICAL_FLIP = 104
        const val ITEM_CROP_ROTATION = 105

        const val MAIN_ITEM_CHANGE_COLOR = 107
        const val MAIN_ITEM_CHANGE_AGE = 108
        const val MAIN_ITEM_DYNAMIC = 109
        const val MAIN_ITEM_ENHANCE = 110
        const val MAIN_ITEM_READJUST = 111
    }
}
