/*
 * Serializable settings for one material center screen. The constructor is private, so instances
 * come only from MaterialOptionsBuilder. build() copies the builder's values into a new object and
 * replaces an empty category list with [0]. The showVipCard default is read from AppConfig
 * whenever a builder or an options object is created.
 */
package com.sysalor.material

import config.AppConfig
import java.io.Serializable

class MaterialOptions private constructor() : Serializable {

    /**
     * 跳转模式
     * 是否是点击就开始下载
     * true: 点击直接下载
     * false： 直接回调数据,不下载
     */
    var clickListItemDownload = false
    var singleMaterialOpenDetail = false

    var analPrefix = ""

    /**
     * 加载的素材id
     */
    var categoryIds = ArrayList<Int>()

    var materialTypeApi = ""
    var toolBarTitle = ""

    /**
     * This default is read when the object is created, and build() then overwrites it with the
     * builder's value.
     */
    var showVipCard = AppConfig.instance.showVipCard()

    var showAd = true //是否展示广告,默认展示广告, true 展示广告, false 不展示广告
    /**
     * Returns true as soon as any given id is in categoryIds, and false when none match or no ids
     * are passed. For example, with categoryIds [0], containsMaterial(3, 0) misses on 3, matches
     * on 0 and returns true.
     */
    fun containsMaterial(vararg categoryId: Int): Boolean {
        for (id in categoryId) {
            when {
                categoryIds.contains(id) -> return true
            }
        }
        return false
    }

    companion object {
        fun newBuilder(): MaterialOptionsBuilder {
            return MaterialOptionsBuilder()
        }
    }

    class MaterialOptionsBuilder {
        var materialTypeApi = ""
        var toolBarTitle = ""
        var categoryIds = ArrayList<Int>()
        var showVipCard = AppConfig.instance.showVipCard()
        /**
         * clickListItemDownload, showAd and singleMaterialOpenDetail have no chained setter, so
         * callers assign these properties directly before calling build().
         */
        var clickListItemDownload = false


        var showAd = true
        var singleMaterialOpenDetail = false
        var analPrefix = ""

        /**
         * @param analPrefix 进入哪个素材中心
         */
        fun analPrefix(analPrefix: String): MaterialOptionsBuilder {
            this.analPrefix = analPrefix
            return this
        }

        /**
         * @param materialTypeApi 素材api
         */
        fun materialTypeApi(materialTypeApi: String): MaterialOptionsBuilder {
            this.materialTypeApi = materialTypeApi
            return this
        }

        fun toolBarTitle(title: String): MaterialOptionsBuilder {
            this.toolBarTitle = title
            return this
        }

        /**
         * Keeps the caller's list itself, so later changes to it show up in the builder and in any
         * options built from it.
         */
        fun categoryIds(categoryId: ArrayList<Int>): MaterialOptionsBuilder {
            this.categoryIds = categoryId
            return this
        }

        /**
         * 是否显示会员卡
         */
        fun showVipCard(showVipCard: Boolean): MaterialOptionsBuilder {
            this.showVipCard = showVipCard
            return this
        }

        fun build(): MaterialOptions {
            val materialOptions = MaterialOptions()
            materialOptions.materialTypeApi = materialTypeApi
            materialOptions.toolBarTitle = toolBarTitle
            materialOptions.analPrefix = analPrefix
            // An empty list is replaced with [0] in the builder and in the result, so a freshly
            // built instance never has an empty categoryIds.
            if (categoryIds.isEmpty()) {
                categoryIds = arrayListOf(0)
            }
            materialOptions.clickListItemDownload = clickListItemDownload
            materialOptions.categoryIds = categoryIds
            materialOptions.showVipCard = showVipCard
            materialOptions.showAd = showAd
            materialOptions.singleMaterialOpenDetail = singleMaterialOpenDetail

            return materialOptions
        }
    }
}
