/*
 * Supplies the editor's main screen with its data: recommended apps fetched through the material
 * service, a fixed fallback recommendation, the list of editing functions and the tutorial
 * descriptors for several of them. mainFunLists builds the function list and sets the VIP and
 * visibility flags of some items from the ad-service configuration. It can also append a
 * recommendation entry, then orders everything by the user's saved arrangement. That arrangement
 * is a comma-joined list of item types kept in shared preferences: saveOrderIds writes it,
 * loadOrderIds reads it, and getSortPosition turns it into 1-based positions.
 */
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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainEditorRepository {
    companion object {
        val instance: MainEditorRepository by lazy { MainEditorRepository() }

        /**
         * Package type sent to the material service to request the editor's recommended apps.
         */
        const val TYPE_PRODUCT_RECOMMENDATION_EDIT = "ProductRecommendationEdit"
        /**
         * Preference key whose value is the user's function order, stored as item types joined by
         * commas, such as "110,1,6".
         */
        const val KEY_EDITOR_MORE_TOOLS = "key_editor_more_tools"
    }

    /**
     * Requests packages from the material service, passing 1 and 10 as given, and converts each
     * returned package into a RecommendAppBean. The request and parsing run on the io scheduler,
     * and errors reach the subscriber unchanged.
     */
    fun getRecommendGroups(): Observable<List<RecommendAppBean>> {
        // Parse the recommendation JSON and deliver the result on the main thread
        return MaterialServiceData.instance.getPackagesFromApi(TYPE_PRODUCT_RECOMMENDATION_EDIT, 1, 10)
            .map {
                it.toBeanList(RecommendAppBean::class.java)
            }
            .onErrorResumeNext { t: Throwable ->
                Observable.error(t)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 临时的推荐
     */
    fun getTemporaryRecommend(): RecommendAppBean {
        // Builds the recommendation locally from resources instead of the service. It always
        // carries one material bean holding the web link, so passing it to mainFunLists makes that
        // list gain the recommendation entry.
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
        // Read once per call. Its Coloringimg, Changeage, Emote and Dynamicface entries set
        // isVipFun and show on the four matching items below, while the other nine items keep
        // FunItemBean's defaults for those flags.
        val funVipServiceConfig = AdServiceWrap.getFunVipConfig()

        // Items whose types are missing from the saved order keep their existing position, and
        // sortBy is stable, so items with equal positions stay in this declaration order.
        val funItemBeans = mutableListOf(
            FunItemBean(
                itemType = 111,
                iconRes = R.drawable.e_ic_readjust,
                title = R.string.p476,
            ),
            FunItemBean(
                itemType = 110,
                iconRes = R.drawable.e_ic_enhance,
                title = R.string.p389,
            ),
            FunItemBean(
                itemType = 107,
                iconRes = R.drawable.e_ic_color,
                title = R.string.p336,
                isVipFun = funVipServiceConfig.Coloringimg.isVipFun(),
                show = funVipServiceConfig.Coloringimg.show
            ),
            FunItemBean(
                itemType = 114,
                iconRes = R.drawable.e_ic_film_print,
                title = R.string.p523,
            ),
            FunItemBean(
                itemType = 108,
                iconRes = R.drawable.e_ic_gray_change_age,
                title = R.string.p337,
                isVipFun = funVipServiceConfig.Changeage.isVipFun(),
                show = funVipServiceConfig.Changeage.show
            ),
            FunItemBean(
                itemType = 113,
                iconRes = R.drawable.e_ic_gray_animate,
                title = R.string.p490,
                isVipFun = funVipServiceConfig.Emote.isVipFun(),
                show = funVipServiceConfig.Emote.show
            ),
            FunItemBean(
                itemType = 109,
                iconRes = R.drawable.e_ic_gray_dynamic,
                title = R.string.p338,
                isVipFun = funVipServiceConfig.Dynamicface.isVipFun(),
                show = funVipServiceConfig.Dynamicface.show
            ),
            FunItemBean(
                itemType = 112,
                iconRes = R.drawable.e_ic_brighten,
                title = R.string.p461,
            ),
            FunItemBean(
                itemType = 1,
                iconRes = R.drawable.e_ic_gray_crop,
                title = R.string.e_image_crop,
            ),
            FunItemBean(
                itemType = 105,
                iconRes = R.drawable.e_ic_gray_rotate,
                title = R.string.e_rotation,
            ),
            FunItemBean(
                itemType = 103,
                iconRes = R.drawable.e_ic_gray_horizon,
                title = R.string.e_flip_horizontal,
            ),
            FunItemBean(
                itemType = 13,
                iconRes = R.drawable.e_ic_gray_frame,
                title = R.string.frame,
            ),
            FunItemBean(
                itemType = 6,
                iconRes = R.drawable.e_ic_gray_filter,
                title = R.string.e_image_filter,
            )
        )

        // The recommendation entry (type 21, with -1 for icon and title) is appended only when a
        // bean is given and its materialBeans is non-null; an empty list still counts.
        recommendBean?.materialBeans?.let {
            funItemBeans.add(FunItemBean(21, -1, -1, recommendAppBean = recommendBean))
        }
        // Each item whose type appears in the saved order gets its 1-based index there. For
        // example, a saved "109,1" puts the dynamic-face item at 1 and crop at 2, and all other
        // items keep their current position.
        val orderIds = loadOrderIds()
        funItemBeans.forEach {
            it.position = getSortPosition(it, orderIds)
        }
        funItemBeans.sortBy { it.position }
        return funItemBeans
    }

    fun saveOrderIds(list: List<Int>) {
        // Stores, for example, [110, 1, 6] as "110,1,6"; loadOrderIds parses it back.
        SPUtil.setSP(KEY_EDITOR_MORE_TOOLS, list.joinToString(","))
    }

    fun loadOrderIds(): List<Int> {
        val ids = mutableListOf<Int>()
        // A missing or empty preference yields an empty list, which leaves every item's position
        // unchanged in getSortPosition.
        SPUtil.getSP(KEY_EDITOR_MORE_TOOLS, "")?.let {
            if (it.isNotEmpty()) {
                it.split(",").forEach { value ->
                    try {
                        // Entries that do not parse as integers are skipped silently, so "110,x,6"
                        // gives [110, 6]; a stray space, as in " 6", also makes an entry fail to
                        // parse.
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
        // When a type occurs more than once in the saved order, its first occurrence decides the
        // position.
        orderIds.any { it == item.itemType } -> {
            // Adding one makes positions 1-based: with [110, 1, 6], the item of type 6 gets
            // position 3.
            orderIds.indexOfFirst { it == item.itemType } + 1
        }
        else -> {
            item.position
        }
    }

    /**
     * Each tutorial descriptor pairs a function's title with a course title, up to three flag
     * strings, a string resource passed as analStr, and source and compare sample images.
     */
    fun getEnhanceCourseBean() = CourseBean(
        title = R.string.p389,
        courseTitle = R.string.p222,
        flag_1 = R.string.p223,
        flag_2 = R.string.p224,
        flag_3 = R.string.p225,
        analStr = R.string.anal_edit_enhance,
        iconSource = R.drawable.e_sample_source,
        iconCompare = R.drawable.e_sample_compare,
    )

    fun getChangeAgeCourseBean() = CourseBean(
        title = R.string.p337,
        courseTitle = R.string.p398,
        flag_1 = R.string.p399,
        flag_2 = R.string.p400,
        flag_3 = R.string.p401,
        analStr = R.string.anal_edit_change_age,
        iconSource = R.drawable.e_sample_source_change_age,
        iconCompare = R.drawable.e_sample_compare_change_age,
    )

    fun getChangeColorCourseBean() = CourseBean(
        title = R.string.p336,
        courseTitle = R.string.p390,
        flag_1 = R.string.p391,
        flag_2 = R.string.p392,
        flag_3 = R.string.p393,
        analStr = R.string.anal_edit_enhance,
        iconSource = R.drawable.e_sample_source_change_color,
        iconCompare = R.drawable.e_sample_compare_change_color,
    )

    fun getDynamicFaceCourseBean() = CourseBean(
        title = R.string.p338,
        courseTitle = R.string.p394,
        flag_1 = R.string.p395,
        flag_2 = R.string.p396,
        flag_3 = R.string.p397,
        analStr = R.string.anal_edit_dynamic,
        iconSource = R.drawable.e_sample_dynamic_face,
        iconCompare = R.drawable.e_sample_compare,
    )

    /**
     * Only two flags are set here, and flag_3 is -1 instead of a string resource; film print below
     * leaves both flag_2 and flag_3 at -1.
     */
    fun getEmoteCourseBean() = CourseBean(
        title = R.string.p490,
        courseTitle = R.string.p493,
        flag_1 = R.string.p399,
        flag_2 = R.string.p498,
        flag_3 = -1,
        analStr = R.string.anal_edit_emote,
        iconSource = R.drawable.e_sample_emote,
        iconCompare = R.drawable.e_sample_compare,
    )

    fun getFilmPrintCourseBean() = CourseBean(
        title = R.string.p523,
        courseTitle = R.string.p533,
        flag_1 = R.string.p535,
        flag_2 = -1,
        flag_3 = -1,
        analStr = R.string.anal_edit_film_print,
        iconSource = R.drawable.e_sample_film_print,
        iconCompare = R.drawable.e_sample_compare,
    )
}
