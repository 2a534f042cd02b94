/*
 * Serializable holder for an animation template's default, bgm and template id strings, each empty
 * by default.
 */
package com.sysalor.component.bean.dynamic

import java.io.Serializable

data class AnimateBean(
    var default: String = "",
    var bgm: String = "",
    var template_id: String = "",
) : Serializable {
    override fun toString(): String {
        return "{ default = $default bgm = $bgm  templateId = $template_id }"
    }
}
