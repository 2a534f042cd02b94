/*
 * Builds event names and hands them to the registered analytics backend. Varargs of strings or
 * string resources are joined with underscores into one name and passed to
 * Context.analysis(String). That function posts the name to AnalysisManager.analyticsEntity on an
 * IO coroutine. Calls to the backend do nothing while no backend is set, and the material
 * functions delegate to the AnalyticsCache singleton.
 */
package com.sysalor.common.analytics

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

const val TAG = "埋点统计"


fun Context.analysis(event: String) {
    // Fire-and-forget: the call returns at once, and a null backend simply drops the event.
    GlobalScope.launch(Dispatchers.IO) {
        AnalysisManager.analyticsEntity?.analysis(this@analysis, event)
    }
}

fun Context.analysis(vararg stringResIds: Int) {
    // An unknown resource id makes getString throw, and runCatching then drops the whole event.
    kotlin.runCatching {
        val stringBuilder = StringBuilder()
        for (i in stringResIds.indices) {
            if (i != stringResIds.size - 1) {
                stringBuilder.append(getString(stringResIds[i]))
                stringBuilder.append("_")
            } else {
                stringBuilder.append(getString(stringResIds[i]))
            }
        }
        analysis(stringBuilder.toString())
    }
}

/** The same event, for callers that pass the context as the first argument. */
@JvmName("analysisWithContext")
fun analysis(context: Context, vararg stringResIds: Int) = context.analysis(*stringResIds)

/** The same event by names, for callers that pass the context as the first argument. */
@JvmName("analysisNamesWithContext")
fun analysis(context: Context, vararg events: String) = context.analysis(*events)

/**
 * Joins names the same way as the resource-id overload, so ("home", "click") becomes "home_click",
 * but it has no runCatching around it.
 */
fun Context.analysis(vararg events: String) {
    val stringBuilder = StringBuilder()
    for (i in events.indices) {
        if (i != events.size - 1) {
            stringBuilder.append(events[i])
            stringBuilder.append("_")
        } else {
            stringBuilder.append(events[i])
        }
    }
    analysis(stringBuilder.toString())
}

fun analysisOnAppStart(context: Context) {
    GlobalScope.launch(Dispatchers.IO) {
        AnalysisManager.analyticsEntity?.onAppStart(context)
    }
}

/**
 * Unlike analysis and analysisOnAppStart, these page and material calls run on the caller's
 * thread.
 */
fun analysisMaterial(themeId: String, index: Int) {
    AnalysisManager.analyticsEntity?.analysisMaterial(themeId, index)
}

fun onPageStart(context: Context, pageName: String) {
    AnalysisManager.analyticsEntity?.onPageStart(context, pageName)
}

fun onPageEnd(context: Context, pageName: String) {
    AnalysisManager.analyticsEntity?.onPageEnd(context, pageName)
}

/******************************************************************************/

/**
 * 统计--素材使用日志
 *
 * @param typeName 类型
 * @param index 编号
 * @param themeId 主题id
 * @param replaceExisting 是否替换已存在的
 */
fun addMaterialAnal(
    typeName: String,
    index: Int,
    themeId: String,
    replaceExisting: Boolean = true
) {
    // Defaults replaceExisting to true, while AnalyticsCache itself defaults to false, so a record
    // added here replaces older ones with the same typeName.
    AnalyticsCache.instance.addMaterialAnal(typeName, index, themeId, replaceExisting)
}

/**
 * 上传已记录的素材统计并清空记录
 */
fun applyMaterialAnalytics() {
    AnalyticsCache.instance.applyMaterialAnalytics()
}

/**
 * 清理素材统计记录（全部）
 */
fun clearAllMaterialAnalRecord() {
    AnalyticsCache.instance.clearAllMaterialAnalRecord()
}

/**
 * 清理素材统计记录（单独某个）
 *
 * @param typeName 类型
 */
fun clearMaterialAnalRecord(typeName: String) {
    AnalyticsCache.instance.clearMaterialAnalRecord(typeName)
}


/**
 * 创建埋点统计用的 Builder
 */
fun withAnalytics(): Builder {
    return Builder()
}

fun getFromAction(index: Int): String {
    return AnalyticsMap.from(index)
}
