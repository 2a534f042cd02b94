package com.sysalor.editor.repository

import android.annotation.SuppressLint
import com.sysalor.common.bean.RecommendAppBean
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.SPUtil
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.bean.CourseBean
import com.sysalor.editor.bean.FunItemBean
import com.sysalor.editor.util.toBeanList
import com.sysalor.material.data.service.MaterialServiceData
import ff.l_2
import hf.a_2

class MainEditorRepository {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so every caller on any thread shares this one
         * instance.
         */
        val instance: MainEditorRepository by lazy { MainEditorRepository() }

        const val TYPE_PRODUCT_RECOMMENDATION_EDIT = "ProductRecommendationEdit"
        const val KEY_EDITOR_MORE_TOOLS = "key_editor_more_tools"
    }

    fun getRecommendGroups(): l_2<List<RecommendAppBean>> {
        // Parse the recommendation JSON and deliver the result on the main thread
        return MaterialServiceData.instance.getPackagesFromApi(TYPE_PRODUCT_RECOMMENDATION_EDIT, 1, 10)
            .J {
                toBeanList(it, RecommendAppBean::class.java)
            }
            .y {
                l_2.H(it)
            }
            .a0(qf.a_2.b())
            .M(a_2.a())
    }

    /**
     * 临时的推荐
     */
    fun getTemporaryRecommend(): RecommendAppBean {
        // Built only from local resources, with a single material bean that holds just the web
        // link.
        return RecommendAppBean().apply {
            iconRes = R.drawable.common_recommend_app
            themePackageDescription = R.string.recommend_app_name.resToString()
            materialBeans = listOf(RecommendAppBean.MaterialBean().apply {
                themeWebLink = R.string.recommend_app_weblink.resToString()
            })
        }
    }

    @SuppressLint("WrongConstant")
    suspend fun mainFunLists(recommendBean: RecommendAppBean?): MutableList<FunItemBean> {
        val funVipServiceConfig = AdServiceWrap.getFunVipConfig()

        // Declaration order is the default order. Entries tied to funVipServiceConfig take their
        // VIP flag and isShow from it, but entries with isShow off are still returned here.
        val funItemBeans = mutableListOf(
            FunItemBean(
                itemType = 111,
                iconResId = R.drawable.e_ic_readjust,
                nameId = R.string.p476,
            ),
            FunItemBean(
                itemType = 110,
                iconResId = R.drawable.e_ic_enhance,
                nameId = R.string.p389,
            ),
            FunItemBean(
                itemType = 107,
                iconResId = R.drawable.e_ic_color,
                nameId = R.string.p336,
                isVipFun = funVipServiceConfig.coloringimg.isVipFun,
                isShow = funVipServiceConfig.coloringimg.show
            ),
            FunItemBean(
                itemType = 114,
                iconResId = R.drawable.e_ic_film_print,
                nameId = R.string.p523,
            ),
            FunItemBean(
                itemType = 108,
                iconResId = R.drawable.e_ic_gray_change_age,
                nameId = R.string.p337,
                isVipFun = funVipServiceConfig.changeage.isVipFun,
                isShow = funVipServiceConfig.changeage.show
            ),
            FunItemBean(
                itemType = 113,
                iconResId = R.drawable.e_ic_gray_animate,
                nameId = R.string.p490,
                isVipFun = funVipServiceConfig.emote.isVipFun,
                isShow = funVipServiceConfig.emote.show
            ),
            FunItemBean(
                itemType = 109,
                iconResId = R.drawable.e_ic_gray_dynamic,
                nameId = R.string.p338,
                isVipFun = funVipServiceConfig.dynamicface.isVipFun,
                isShow = funVipServiceConfig.dynamicface.show
            ),
            FunItemBean(
                itemType = 112,
                iconResId = R.drawable.e_ic_brighten,
                nameId = R.string.p461,
            ),
            FunItemBean(
                itemType = 1,
                iconResId = R.drawable.e_ic_gray_crop,
                nameId = R.string.e_image_crop,
            ),
            FunItemBean(
                itemType = 105,
                iconResId = R.drawable.e_ic_gray_rotate,
                nameId = R.string.e_rotation,
            ),
            FunItemBean(
                itemType = 103,
                iconResId = R.drawable.e_ic_gray_horizon,
                nameId = R.string.e_flip_horizontal,
            ),
            FunItemBean(
                itemType = 13,
                iconResId = R.drawable.e_ic_gray_frame,
                nameId = R.string.frame,
            ),
            FunItemBean(
                itemType = 6,
                iconResId = R.drawable.e_ic_gray_filter,
                nameId = R.string.e_image_filter,
            )
        )

        // The recommendation entry (type 21) is added only when the bean and its materialBeans are
        // non-null; an empty list still adds it. Its icon and name ids are -1, and it carries
        // recommendBean instead.
        recommendBean?.materialBeans?.let {
            funItemBeans.add(FunItemBean(21, -1, -1, recommendBean = recommendBean))
        }
        // Positions are applied after the recommendation entry is added, so a saved order can
        // place that entry too.
        val orderIds = loadOrderIds()
        funItemBeans.forEach {
            it.position = getSortPosition(it, orderIds)
        }
        return funItemBeans
    }

    fun saveOrderIds(list: List<Int>) {
        // Stored as comma-joined item types, the format loadOrderIds splits on. An empty list
        // saves "" and reloads as an empty list.
        SPUtil.setSP(KEY_EDITOR_MORE_TOOLS, list.joinToString(","))
    }

    fun loadOrderIds(): List<Int> {
        val ids = mutableListOf<Int>()
        SPUtil.getSP(KEY_EDITOR_MORE_TOOLS, "")?.let {
            if (it.isNotEmpty()) {
                // Pieces that are not integers are dropped, so "111,x,107" loads as [111, 107]. A
                // missing or empty value gives an empty list.
                it.split(",").forEach { value ->
                    try {
                        ids.add(value.toInt())
                    } catch (e: Exception) {
                    }
                }
            }
        }
        return ids
    }

    fun getSortPosition(
        item: FunItemBean,
        orderIds: List<Int>
    ) = when {
        orderIds.any { it == item.itemType } -> {
            // A saved id becomes a 1-based position: with saved order "107,111", item 107 gets 1
            // and 111 gets 2. A repeated id uses its first index.
            orderIds.indexOfFirst { it == item.itemType } + 1
        }
        else -> {
            // Item types absent from the saved order keep the position they already had.
            item.position
        }
    }

    fun getEnhanceCourseBean() = CourseBean(
        title = R.string.p389,
        compareDesc = R.string.p222,
        sourceDesc = R.string.p223,
        resultDesc = R.string.p224,
        guideResDesc = R.string.p225,
        action = R.string.anal_edit_enhance,
        sourceDrawableResId = R.drawable.e_sample_source,
        compareDrawableResId = R.drawable.e_sample_compare,
    )

    fun getChangeAgeCourseBean() = CourseBean(
        title = R.string.p337,
        compareDesc = R.string.p398,
        sourceDesc = R.string.p399,
        resultDesc = R.string.p400,
        guideResDesc = R.string.p401,
        action = R.string.anal_edit_change_age,
        sourceDrawableResId = R.drawable.e_sample_source_change_age,
        compareDrawableResId = R.drawable.e_sample_compare_change_age,
    )

    fun getChangeColorCourseBean() = CourseBean(
        title = R.string.p336,
        compareDesc = R.string.p390,
        sourceDesc = R.string.p391,
        resultDesc = R.string.p392,
        guideResDesc = R.string.p393,
        action = R.string.anal_edit_enhance,
        sourceDrawableResId = R.drawable.e_sample_source_change_color,
        compareDrawableResId = R.drawable.e_sample_compare_change_color,
    )

    fun getDynamicFaceCourseBean() = CourseBean(
        title = R.string.p338,
        compareDesc = R.string.p394,
        sourceDesc = R.string.p395,
        resultDesc = R.string.p396,
        guideResDesc = R.string.p397,
        action = R.string.anal_edit_dynamic,
        sourceDrawableResId = R.drawable.e_sample_dynamic_face,
        compareDrawableResId = R.drawable.e_sample_compare,
    )

    /**
     * guideResDesc is -1 here, while the other course beans above pass a string id.
     */
    fun getEmoteCourseBean() = CourseBean(
        title = R.string.p490,
        compareDesc = R.string.p493,
        sourceDesc = R.string.p399,
        resultDesc = R.string.p498,
        guideResDesc = -1,
        action = R.string.anal_edit_emote,
        sourceDrawableResId = R.drawable.e_sample_emote,
        compareDrawableResId = R.drawable.e_sample_compare,
    )

    /**
     * Both resultDesc and guideResDesc are -1 rather than string ids.
     */
    fun getFilmPrintCourseBean() = CourseBean(
        title = R.string.p523,
        compareDesc = R.string.p533,
        sourceDesc = R.string.p535,
        resultDesc = -1,
        guideResDesc = -1,
        action = R.string.anal_edit_film_print,
        sourceDrawableResId = R.drawable.e_sample_film_print,
        compareDrawableResId = R.drawable.e_sample_compare,
    )
}
