/*
 * Serializable record of a sticker file path, use count and add time.
 */
package com.sysalor.editor.bean.db

import java.io.Serializable

class RecentStickerBean : Serializable {
    var filePath = ""
    var useCount: Int = 0
    var addTime: Long? = 0
}
