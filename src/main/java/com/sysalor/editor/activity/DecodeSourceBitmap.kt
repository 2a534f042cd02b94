/*
 * Decodes source.png from the project directory, yielding null when BitmapUtil returns none.
 */
package com.sysalor.editor.activity

import android.graphics.Bitmap
import com.sysalor.common.util.BitmapUtil
import java.io.File

fun EditorActivity.decodeSourceBitmap(): Bitmap? =
    BitmapUtil.decodeFile(
        this,
        "$projectDir${File.separator}source.png"
    )
