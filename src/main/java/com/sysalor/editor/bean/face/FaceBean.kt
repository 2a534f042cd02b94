package com.sysalor.editor.bean.face

import android.graphics.Bitmap
import android.graphics.Rect

import java.io.Serializable

/**
 * @desc 人脸bean
 */

class FaceBean(
    var rect: Rect,
    var bitmap: Bitmap,
    var isSelect: Boolean = false
) : Serializable
