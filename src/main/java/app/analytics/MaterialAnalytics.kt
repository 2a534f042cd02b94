/*
 * Builds analytics event names and sends them to the analytics object of the MaterialManager
 * singleton, so nothing is reported while that object is null. Two helpers join string resources
 * or raw strings with underscores. Two others build download start and success events from a theme
 * title and a category id. The MaterialAnalytics object exposes the same functions under one name
 * by delegating to them.
 */
package app.analytics

import android.content.Context
import com.sysalor.material.MaterialManager
import com.sysalor.material.util.MaterialCategory

/**
 * Each id is resolved with context.getString, and the joined text is the event name, so ids whose
 * strings are "Home" and "Save" give "Home_Save".
 */
fun analysisStringRes(context: Context, vararg stringResIds: Int) {
    val builder = StringBuilder()
    stringResIds.indices.forEach { index ->
        if (index != stringResIds.size - 1) {
            builder.append(context.getString(stringResIds[index])).append("_")
        } else {
            builder.append(context.getString(stringResIds[index]))
        }
    }
    MaterialManager.getInstance().analytics?.analysis(context, builder.toString())
}

/**
 * The underscore is appended after every item except the last, so ("a", "b", "c") becomes "a_b_c"
 * with no trailing separator.
 */
fun analysisEvents(context: Context, vararg events: String) {
    val builder = StringBuilder()
    for (i in events.indices) {
        if (i != events.size - 1) {
            builder.append(events[i]).append("_")
        } else {
            builder.append(events[i])
        }
    }
    MaterialManager.getInstance().analytics?.analysis(context, builder.toString())
}

/**
 * The event is sent with the manager's own context rather than a caller's, and spaces are stripped
 * from the title, so "Summer Sky" in an HD background category becomes "SummerSky" followed by the
 * plain Background id.
 */
fun trackDownloadSuccess(themeTitle: String, categoryId: Int) {
    // The parameter is shadowed by a var so the category can be remapped.
    var categoryId = categoryId
    // HD and 3D backgrounds are reported under the plain background category
    if (categoryId == MaterialCategory.HDBackground.categoryid || categoryId == MaterialCategory.ThreeDimensionsBackground.categoryid) {
        categoryId = MaterialCategory.Background.categoryid
    }
    MaterialManager.getInstance().analytics?.analysis(
        MaterialManager.getInstance().context,
        "素材数据_" + themeTitle.replace(" ", "") + "_" + categoryId + "_下载成功"
    )
}

fun trackDownloadStart(themeTitle: String, categoryId: Int) {
    var categoryId = categoryId
    // HD and 3D backgrounds are reported under the plain background category
    if (categoryId == MaterialCategory.HDBackground.categoryid || categoryId == MaterialCategory.ThreeDimensionsBackground.categoryid) {
        categoryId = MaterialCategory.Background.categoryid
    }
    MaterialManager.getInstance().analytics?.analysis(
        MaterialManager.getInstance().context,
        "素材数据_" + themeTitle.replace(" ", "") + "_" + categoryId + "_开始下载"
    )
}

/**
 * The functions above under the object name the material screens call.
 */
object MaterialAnalytics {
    /**
     * The package-qualified name is needed because an unqualified call would resolve to this
     * member and recurse, and the spread operator passes the vararg array through.
     */
    fun analysisStringRes(context: Context, vararg stringResIds: Int) =
        app.analytics.analysisStringRes(context, *stringResIds)

    fun analysisEvents(context: Context, vararg events: String) =
        app.analytics.analysisEvents(context, *events)

    /**
     * A single event is sent as is, with no separator added.
     */
    fun onEvent(context: Context, event: String) = app.analytics.analysisEvents(context, event)

    fun onEventRes(context: Context, vararg stringResIds: Int) =
        app.analytics.analysisStringRes(context, *stringResIds)

    fun trackDownloadStart(themeTitle: String, categoryId: Int) =
        app.analytics.trackDownloadStart(themeTitle, categoryId)

    fun trackDownloadSuccess(themeTitle: String, categoryId: Int) =
        app.analytics.trackDownloadSuccess(themeTitle, categoryId)
}
