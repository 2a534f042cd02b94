/*
 * A RecyclerView adapter that mixes several row kinds in the material center list and supports
 * load-more paging. Each entity's itemType chooses the provider that binds its row. Providers are
 * registered for image and text materials, the VIP card, font import, font materials, template art
 * text, tutorials, and two native ad layouts with types 101 and 100. updateDownloadStatus
 * refreshes one row's binding through select().
 */
package com.sysalor.material.adapter

import app.colorpicker.NativeAdProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.sysalor.material.R
import com.sysalor.material.adapter.provider.FontMaterialItemProvider
import com.sysalor.material.adapter.provider.ImportFontItemProvider
import com.sysalor.material.adapter.provider.MaterialImageItemProvider
import com.sysalor.material.adapter.provider.MaterialTextItemProvider
import com.sysalor.material.adapter.provider.TemplateTextItemProvider
import com.sysalor.material.adapter.provider.TutorialItemProvider
import com.sysalor.material.adapter.provider.VipCardItemProvider
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.chad.library.adapter.base.module.LoadMoreModule

class MaterialCenterAdapter : BaseProviderMultiAdapter<MaterialCenterMutipleEntity>(), LoadMoreModule {

    init {
        addItemProvider(MaterialImageItemProvider())
        addItemProvider(MaterialTextItemProvider())

        /**
         * 会员卡
         */
        addItemProvider(VipCardItemProvider())

        /**
         * 导入字体
         */
        addItemProvider(ImportFontItemProvider())

        /**
         * 字体素材
         */
        addItemProvider(FontMaterialItemProvider())

        /**
         * 模板艺术字
         */
        addItemProvider(TemplateTextItemProvider())
        /**
         * 教程
         */
        addItemProvider(TutorialItemProvider())

        /**
         * 广告
         */
        addItemProvider(NativeAdProvider(101, R.layout.material_rv_item_max_ad, R.layout.material_native_ad_max_layout))

        // Ad rows of type 100 use the medium layouts, while type 101 above uses the max layouts.
        addItemProvider(NativeAdProvider(100, R.layout.material_rv_item_medium_ad_item, R.layout.material_native_ad_medium_layout))

    }

    /**
     * The returned value must match the type of a provider registered in init, because that match
     * decides how the row is bound.
     */
    override fun getItemType(data: List<MaterialCenterMutipleEntity>, position: Int): Int {
        return data[position].itemType
    }


    /**
     * If the row at groupPosition is on screen, convert runs on its holder right away; if not,
     * select() calls notifyItemChanged instead. The empty callbacks leave every other row
     * unchanged.
     */
    fun updateDownloadStatus(recyclerView: RecyclerView, groupPosition: Int) {
        select(this, recyclerView, groupPosition, { }, { data, holder ->
            convert(holder, data)
        }, { _, _, _ -> })
    }

    companion object
}
