/*
 * Builds the list items of a filter picker, each tagged with an itemType that picks its row
 * layout. Item data lives in an optional MaterialDbBean. The factories fill one in with a title,
 * icon, colors and corners for the fixed special rows.
 */
package com.sysalor.editor.bean

import android.content.Context
import android.graphics.Bitmap

import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.editor.R
import com.sysalor.editor.bean.material.MaterialDbBean

import java.io.Serializable

import com.chad.library.adapter.base.entity.MultiItemEntity as ListItem

data class FilterItemBean(
    override val itemType: Int,
    var materialDbBean: MaterialDbBean?,
    var value: Int,
    var themeId: String = "",
    var themePackageDescription: String? = "",
    var filterIcon: Bitmap? = null,
) : ListItem, Serializable {

    /**
     * Used for rows that carry no material, such as separators, and sets value to 100.
     */
    constructor(itemType: Int) : this(itemType, null, 100)

    companion object {

        const val ITEM_LINE = 1//线
        const val ITEM_FILTER = 2//组
        const val ITEM_MATERIAL_CENTER = 3// 更多
        const val ITEM_ASSETS_FILTER = 4// assets的filter
        const val ITEM_MATERIAL_NONE = 5// none filter

        fun lineItem(): FilterItemBean {
            return FilterItemBean(ITEM_LINE, null, 100)
        }

        // Builds the no-filter entry with all corners rounded and an original-image icon.
        fun noneFilterListItemBean(context: Context): FilterItemBean {
            val filterItemBean = MaterialDbBean()
            filterItemBean.themeName = context.getString(R.string.e_f8)
            filterItemBean.materialLoadSealed =
                MaterialLoadSealed.ResMaterial(R.drawable.e_filter_original_select)
            filterItemBean.titleBgColor = "#282828"
            filterItemBean.cornerType = CornerType.ALL
            // Marked as selected, so the no-filter entry starts out as the chosen one.
            filterItemBean.isSelect = true
            return FilterItemBean(ITEM_MATERIAL_NONE, filterItemBean, 100)
        }

        fun filterListItemBean(context: Context): FilterItemBean {
            val filterItemBean = MaterialDbBean().apply {
                themeName = context.getString(R.string.e_more)
                materialLoadSealed = MaterialLoadSealed.ResMaterial(R.drawable.e_material_shop)
                // Unlike the literal color in the no-filter entry, this reads the color text from
                // a string resource.
                titleBgColor = context.getString(R.string.e_app_accent_color)
                cornerType = CornerType.ALL
                id = "material_center"
                pic = "filter"
            }
            return FilterItemBean(ITEM_MATERIAL_CENTER, filterItemBean, 100)
        }
    }
}
