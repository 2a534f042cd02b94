package com.sysalor.editor.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.editor.bean.CourseBean
import com.sysalor.editor.bean.FunItemBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.repository.MainEditorRepository
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysalor.common.bean.RecommendAppBean
import com.sysalor.material.data.service.MaterialServiceData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The editor's main view model: the recommended-app groups (the first page of the
 * "ProductRecommendationEdit" material packages, also listed by the settings page), the editor's
 * function list and course beans (from MainEditorRepository), and the AI requests of the
 * function tiles, which work on BitmapCache.inputBitmap.
 */
class MainEditorViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Fetched on IO, delivered on the main thread; a reply that can't be read gives an empty list.
     */
    @get:JvmName("suggestGroupsOf")
    val suggestGroups: Observable<List<RecommendAppBean>>
        get() = MaterialServiceData.instance
            .getPackagesFromApi(TYPE_PRODUCT_RECOMMENDATION_EDIT, 1, 10)
            .map { json ->
                try {
                    Gson().fromJson<List<RecommendAppBean>>(
                        json, object : TypeToken<List<RecommendAppBean>>() {}.type
                    ) ?: emptyList()
                } catch (e: Exception) {
                    emptyList()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    private val repository = MainEditorRepository.instance

    val changeColorCourseBean: CourseBean get() = repository.getChangeColorCourseBean()
    val filmPrintCourseBean: CourseBean get() = repository.getFilmPrintCourseBean()
    val emoteCourseBean: CourseBean get() = repository.getEmoteCourseBean()
    val enhanceCourseBean: CourseBean get() = repository.getEnhanceCourseBean()
    val dynamicFaceCourseBean: CourseBean get() = repository.getDynamicFaceCourseBean()
    val changeAgeCourseBean: CourseBean get() = repository.getChangeAgeCourseBean()

    /** The recommended-app tile shown before the server's groups arrive. */
    val temporaryRecommend: RecommendAppBean get() = repository.getTemporaryRecommend()

    /** Item types of the editing tiles, which take one grid column; other tiles take a row. */
    val editFuncList: List<Int> = listOf(
        FunItemBean.MAIN_ITEM_CROP, FunItemBean.MAIN_ITEM_FILTER, FunItemBean.MAIN_ITEM_FRAME,
        FunItemBean.ITEM_CROP_ROTATION, FunItemBean.ITEM_CROP_HORIZONTAL_FLIP,
        FunItemBean.MAIN_ITEM_CHANGE_COLOR, FunItemBean.MAIN_ITEM_CHANGE_AGE, FunItemBean.MAIN_ITEM_DYNAMIC,
        FunItemBean.MAIN_ITEM_ENHANCE, FunItemBean.MAIN_ITEM_READJUST, FunItemBean.MAIN_ITEM_BRIGHTEN,
        FunItemBean.MAIN_ITEM_EMOTE, FunItemBean.MAIN_ITEM_FILM_PRINT
    )

    fun getSuggestGroups(): Observable<List<RecommendAppBean>> = suggestGroups

    suspend fun mainFunLists(recommendBean: RecommendAppBean?): MutableList<FunItemBean> =
        repository.mainFunLists(recommendBean)

    fun saveOrderIds(list: List<Int>) = repository.saveOrderIds(list)

    /**
     * Sends BitmapCache.inputBitmap to the AI service for a function tile: 107 colourise,
     * 110 enhance, 113 cartoon (templateId is the cartoon style). Null without an input bitmap or
     * for other types.
     */
    suspend fun getResultByType(type: Int, templateId: Int): AiServiceResultBean? {
        val bitmap = BitmapCache.inputBitmap ?: return null
        val energyService = AIServiceLib.energyService
        return when (type) {
            FunItemBean.MAIN_ITEM_CHANGE_COLOR -> energyService.colorImage(bitmap)
            FunItemBean.MAIN_ITEM_ENHANCE -> energyService.energyEnhance(bitmap, HANDLER_TYPE_ENHANCE)
            FunItemBean.MAIN_ITEM_EMOTE -> energyService.cartoon(bitmap, templateId)
            else -> null
        }
    }

    /** Colourises a film print made by [convertToFilmPrint]. */
    suspend fun getFilmPrintColorResult(bitmap: Bitmap): AiServiceResultBean? =
        AIServiceLib.energyService.colorImage(bitmap)

    /**
     * The local film-print look: the photo without colour and with a slight sepia tone, as an old
     * print. Null when the bitmap can't be copied.
     */
    fun convertToFilmPrint(bitmap: Bitmap, context: Context): Bitmap? {
        return try {
            val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val matrix = ColorMatrix().apply { setSaturation(0f) }
            matrix.postConcat(ColorMatrix().apply { setScale(1.07f, 1.0f, 0.88f, 1f) })
            val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply { colorFilter = ColorMatrixColorFilter(matrix) }
            Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
            result
        } catch (e: Throwable) {
            null
        }
    }

    companion object {
        const val HANDLER_TYPE_ENHANCE = "2"
        const val TYPE_PRODUCT_RECOMMENDATION_EDIT = "ProductRecommendationEdit"
    }
}
