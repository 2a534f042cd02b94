package com.sysalor.editor.bean.template

import android.graphics.RectF
import com.sysalor.editor.bean.FrameInfoBean
import java.io.Serializable

/**
 * A template frame: a frame (size and edge pieces) with a background (colour, image, LUT filter,
 * blur), the photo slots the picture is puzzled into and the image mask over them. Read by
 * FrameRepository from the template's info file; drawn by FrameUtil.createBackground,
 * createFrame, createPuzzle and createMask.
 */
class TemplateBean(
    var backgroundColor: String? = null,
    var backgroundImagePath: String? = null,
    var bgFilterMaterialId: String? = null,
    var bgBlurFilter: String? = null,
    var photoPuzzlePieces: PhotoPuzzlePieces = PhotoPuzzlePieces(),
    var imagePuzzlePieces: ImagePuzzlePieces = ImagePuzzlePieces()
) : FrameInfoBean(), Serializable

class PhotoPuzzlePieces(
    var photoPuzzle: MutableList<PhotoPuzzleBean> = mutableListOf()
) : Serializable

class ImagePuzzlePieces(
    var imagePuzzle: ImagePuzzleBean? = null
) : Serializable

/** The place of a slot or mask in template pixels. */
class FrameRectArray(
    var frameRect: RectF = RectF()
) : Serializable

/** A photo slot: its rect, its own background image, LUT filter, blur and mask image. */
class PhotoPuzzleBean(
    var frameRectArray: FrameRectArray = FrameRectArray(),
    var backgroundImagePath: String? = null,
    var filterMaterialId: String? = null,
    var blurFilter: String? = null,
    var maskPath: String? = null
) : Serializable

/** The image laid over the slots and its rect. */
class ImagePuzzleBean(
    var frameRectArray: FrameRectArray = FrameRectArray(),
    var imagePath: String? = null
) : Serializable
