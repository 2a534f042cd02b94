/*
 * Supplies the material center with two things: a stream giving the category id of the first
 * package for an API type, and the fixed list of shop tabs. Each tab's options combine the
 * category ids it shows, the API type string it loads, an analPrefix and a toolbar title read from
 * string resources, and the showVipCard flag.
 */
package com.sysalor.material.repositorys.material

import com.sysalor.material.MaterialManager
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.util.MaterialCategory
import material.cache.MaterialPackageManager
import io.reactivex.Observable

class MultipleTypeMaterialCenterRepository {
    companion object {
        /**
         * The class has no fields, so all callers share one stateless instance.
         */
        val instance by lazy { MultipleTypeMaterialCenterRepository() }
    }

    /**
     * Asks for page 1 with size 1, since only the first package is read. FirstCategoryIdMapper
     * turns an empty page, or a first package without a categoryId, into 0, so callers get 0 and
     * never null in those cases.
     */
    fun observeFirstCategoryId(materialApiType: String): Observable<Int?> {
        return MaterialPackageManager.getInstance().fetchMaterialPackages(materialApiType, 1, 1).map(
            FirstCategoryIdMapper
        )
    }

    /**
     * Builds a new list on every call, in the order background, frame, sticker, atmosphere,
     * filter. It reads string resources from the manager's context each time, so that context must
     * be set before the call. showVipCard is passed unchanged into all five options.
     */
    fun buildShopOptions(showVipCard: Boolean): List<MaterialOptions> {
        // The background and frame tabs each cover three categories, atmosphere covers two, and
        // sticker and filter one each. The list is built mutable but returned typed as List.
        return mutableListOf(
            MaterialOptions.newBuilder()
                .categoryIds(
                    arrayListOf(
                        MaterialCategory.Background.categoryid,
                        MaterialCategory.HD_BACKGROUND.categoryid,
                        MaterialCategory.B3D_BACKGROUND.categoryid
                    )
                )
                .showVipCard(showVipCard)
                .materialTypeApi("ShopCutoutBackgroundMaterial")
                .analPrefix(MaterialManager.instance.context.getString(R.string.material_anal_shop_bg))
                .toolBarTitle(MaterialManager.instance.context.getString(R.string.doutu_bg))
                .build(),
            MaterialOptions.newBuilder()
                .categoryIds(
                    arrayListOf(
                        MaterialCategory.Frame.categoryid,
                        MaterialCategory.COLORFUL_FRAME.categoryid,
                        MaterialCategory.TEMPLATE_FRAME.categoryid
                    )
                )
                .toolBarTitle(MaterialManager.instance.context.getString(R.string.frame))
                .analPrefix(MaterialManager.instance.context.getString(R.string.material_anal_shop_frame))
                .showVipCard(showVipCard)
                .materialTypeApi("BorderMaterial")
                .build(),
            MaterialOptions.newBuilder()
                .categoryIds(arrayListOf(MaterialCategory.Sticker.categoryid))
                .materialTypeApi("Stickers_polish_ver")
                .toolBarTitle(MaterialManager.instance.context.getString(R.string.e_sticker_sticker))
                .analPrefix(MaterialManager.instance.context.getString(R.string.material_anal_shop_sticker))
                .showVipCard(showVipCard)
                .build(),
            MaterialOptions.newBuilder()
                .categoryIds(
                    arrayListOf(
                        MaterialCategory.ATMOSPHERE.categoryid,
                        MaterialCategory.SMART_ATMOSPHERE.categoryid
                    )
                )
                .toolBarTitle(MaterialManager.instance.context.getString(R.string.a005))
                .analPrefix(MaterialManager.instance.context.getString(R.string.material_anal_shop_atmosphere))
                .materialTypeApi("AtmosphereMaterial")
                .showVipCard(showVipCard)
                .build(),
            MaterialOptions.newBuilder()
                .categoryIds(arrayListOf(MaterialCategory.Filter.categoryid))
                .toolBarTitle(MaterialManager.instance.context.getString(R.string.e_image_filter))
                .materialTypeApi("QuickArt_Filter_shop")
                .analPrefix(MaterialManager.instance.context.getString(R.string.material_anal_shop_filter))
                .showVipCard(showVipCard)
                .build()
        )
    }
}
