/*
 * Builds the two HSL tutorial entries for the editor. Each entry has a localized title and
 * description, a type key, and a video URL made from the base URL, the multifunction endpoint, the
 * type key and the default request parameters.
 */
package com.sysalor.editor.repository.tutorial

import com.sysalor.common.BaseContext
import com.sysalor.common.extensions.resToString
import com.sysalor.component.bean.TutorialBean
import com.sysalor.editor.R

/**
 * The list is built on first read, so the string resources and BaseContext must be ready by then;
 * every later read returns the same mutable list.
 */
private val hslTutorialsLazy = lazy {
    arrayListOf(
        TutorialBean(
            R.string.e_hsl_tutorial_1_title.resToString(),
            R.string.e_hsl_tutorial_1_desc.resToString(),
            "quickart_HSL_modify_color",
            getVideoUrlPrefix("quickart_HSL_modify_color")
        ),
        TutorialBean(
            R.string.e_hsl_tutorial_2_title.resToString(),
            R.string.e_hsl_tutorial_2_desc.resToString(),
            "quickart_HSL_uniform_tone",
            getVideoUrlPrefix("quickart_HSL_uniform_tone")
        )
    )
}

val HSL_TUTORIALS: ArrayList<TutorialBean>
    get() = hslTutorialsLazy.value

/**
 * For type "t" with defaults {a=1, b=2}, the result is
 * <baseUrl>appMagicCutApi/v1.0.0/multifunction?type=t&a=1&b=2. Keys and values are appended as
 * they are, without URL encoding.
 */
fun getVideoUrlPrefix(type: String): String {
    val url = StringBuilder()

    url.append("${BaseContext.instance.baseUrl}appMagicCutApi/v1.0.0/multifunction?")
        .append("type=$type")

    // Copying into a LinkedHashMap keeps the order in which the defaults are iterated, and that
    // order sets the query string.
    val paramMap: MutableMap<String, String> = LinkedHashMap()
    paramMap.putAll(BaseContext.instance.defaultParamsMap)

    for ((key, value) in paramMap) {
        url.append("&").append(key).append("=").append(value)
    }

    return url.toString()
}
