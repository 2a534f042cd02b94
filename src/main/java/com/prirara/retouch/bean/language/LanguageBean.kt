/*
 * Describes one selectable language option and derives its locale-style code.
 */
package com.prirara.retouch.bean.language

import android.text.TextUtils
import java.io.Serializable

data class LanguageBean(
    var select: Boolean = false,
    var displayName: String,
    var language: String,
    var country: String = ""
) : Serializable {
    /**
     * For example, "pt" with "BR" gives "pt-BR", and an empty country gives just "pt".
     */
    val code: String
        get(): String {
            return if (TextUtils.isEmpty(country)) language else "$language-$country"
        }
}
