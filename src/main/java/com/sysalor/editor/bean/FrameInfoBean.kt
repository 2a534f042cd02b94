package com.sysalor.editor.bean

import java.io.Serializable

/**
 * A frame material as read from its info json: the size it was drawn for and the texture image of
 * each edge and corner piece ("leftTop", "left", "leftBottom", "rightTop", "right", "rightBottom",
 * "top", "bottom"). FrameUtil.createFrame scales the pieces to the picture and draws them.
 */
open class FrameInfoBean(
    var width: Int = 0,
    var height: Int = 0,
    var framePatches: MutableList<FramePatchBean>? = null
) : Serializable

/** One piece of a frame: where it goes and the image file (relative to the material folder). */
class FramePatchBean(
    var position: String = "",
    var textureImage: String = ""
) : Serializable
