/*
 * Serializable wrapper around a single MaterialLoadSealed value.
 */
package com.sysalor.component.bean

import com.sysalor.common.bean.MaterialLoadSealed
import java.io.Serializable

data class AppImagesBean(
    var materialLoadSealed: MaterialLoadSealed
) : Serializable
