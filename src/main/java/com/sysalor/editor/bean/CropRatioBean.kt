/*
 * Describes one entry of a crop-ratio list, either a ratio choice or a separator row. The entry
 * caches its aspect ratio from width and height when it is built. getAspectRatio can flip the
 * orientation in place, which also rewrites the title for rotatable entries.
 */
package com.sysalor.editor.bean

import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.StatusEntity

import java.io.Serializable

import com.chad.library.adapter.base.entity.MultiItemEntity as ListItem

data class CropRatioBean(var cropType: Int? = null,
                         var width: Int = 0,
                         var height: Int = 0,
                         var title: String? = "",
                         var titleBgColor: Int = -1,
                         var normalIconResId: Int? = null,
                         var selectIconResId: Int? = null,
                         override var isSelect: Boolean = false,
                         override var cornerType: CornerType = CornerType.NONE,
                         override var itemType: Int,
                         var canRotate: Boolean = false) : StatusEntity, ListItem, Serializable {

    companion object {
        const val CROP_TYPE_FREE = 0
        const val CROP_TYPE_FIXED = 1
        const val CROP_TYPE_NONE = 2
        const val CROP_TYPE_FIXED_2 = 3

        const val ITEM_TYPE_CROP = 10
        const val ITEM_TYPE_LINE = 11

        /**
         * Builds a separator row, with every other field left at its default.
         */
        fun LineItem(): CropRatioBean {
            return CropRatioBean(itemType = ITEM_TYPE_LINE)
        }
    }

    /**
     * Computed once at construction, so later direct writes to width or height leave it stale
     * until a rotation recomputes it.
     */
    private var aspectRatio = width.toFloat() / height

    private fun setTitle() {
        if (canRotate) {
            title = "$width:$height"
        }
    }

    // Swaps width and height and recomputes the ratio from the swapped values
    private fun toggleAspectRatio() {
        val temp = width
        width = height
        height = temp
        aspectRatio = width.toFloat() / height
    }

    /**
     * With rotate true on a rotatable 16x9 entry, this swaps to 9x16, sets title to "9:16" and
     * returns 0.5625. Each further such call flips it again.
     */
    fun getAspectRatio(rotate: Boolean): Float {
        if (rotate && canRotate) {
            toggleAspectRatio()
            setTitle()
        }
        return aspectRatio
    }
}
