/*
 * Builds the bitmaps a template editor layers together: a template background, a frame assembled
 * from edge and corner patches, and mask and puzzle data that pair loaded images with a template
 * rectangle. Every resource is read through loadBitmap, which looks for "dir/name" on disk and
 * falls back to the app assets under the same relative path. createBackground chooses a solid
 * colour, a loaded image or the scaled source bitmap, then applies an optional lookup filter
 * through GLImage and a blur through BlurUtil. createFrame scales up to eight patches, draws the
 * corners and tiles each side into the gap between its corners. No state is kept between calls, so
 * the builders can be called in any order.
 */
package com.sysalor.editor.view.editor.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.bean.FrameInfoBean
import com.sysalor.editor.bean.template.ImagePuzzleBean
import com.sysalor.editor.bean.template.PhotoPuzzleBean
import com.sysalor.editor.bean.template.TemplateBean
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.view.blur.util.BlurUtil
import com.sysalor.editor.view.editor.model.MaskData
import com.sysalor.editor.view.editor.model.PuzzleData
import com.brarazo.gles.GLImage
import com.brarazo.gles.filter.GLLookupFilter00

class FrameUtil {
    companion object {
        /**
         * The use block closes the asset stream even when decoding throws. A missing asset or any
         * other exception is printed and turned into null, so callers only ever see a bitmap or
         * null.
         */
        fun loadAsset(context: Context, fileName: String): Bitmap? {
            var bitmap: Bitmap?
            try {
                bitmap = context.assets.open(fileName).use { open ->
                    BitmapFactory.decodeStream(open)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                bitmap = null
            }
            return bitmap
        }

        /**
         * Loads "dir/fileName" from the file system if it exists, otherwise from the assets.
         */
        fun loadBitmap(context: Context, dir: String?, fileName: String): Bitmap? {
            // The path is built as text, so a null dir would appear as the word "null" in it. The
            // public builders reject null or empty dir before they get here, so in this file dir
            // always has content.
            val path = "${dir}/${fileName}"
            return try {
                // A file on disk takes priority over an asset with the same relative path.
                // Catching Throwable also turns an OutOfMemoryError from a large decode into a
                // null result.
                if (FileUtil.isFileExist(path)) {
                    BitmapUtil.decodeFile(context, path)
                } else {
                    loadAsset(context, path)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }

        @JvmStatic
        fun createBackground(
            context: Context,
            dir: String?,
            bean: TemplateBean?,
            sourceBg: Bitmap
        ): Bitmap? {
            // Without a resource directory or a template description there is nothing to build, so
            // the caller gets null instead of an empty bitmap.
            if (dir.isNullOrEmpty() || bean == null) {
                return null
            }
            // The template size is kept as Float for the scaling arithmetic below. It is truncated
            // with toInt only when the canvas bitmap is allocated.
            val width = bean.width.toFloat()
            val height = bean.height.toFloat()

            // This template-sized bitmap is only the first candidate for the result. A loaded
            // background image or the filter step can replace it later.
            var result: Bitmap? = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result!!)

            canvas.drawColor(Color.TRANSPARENT)

            // Color.parseColor throws IllegalArgumentException for text it cannot read. That case
            // is caught and treated like a missing colour, so an invalid colour string falls
            // through to the image path.
            val color = try {
                val backgroundColor = bean.backgroundColor
                if (backgroundColor.isNullOrEmpty()) {
                    Color.TRANSPARENT
                } else {
                    Color.parseColor(backgroundColor)
                }
            } catch (e: Throwable) {
                Color.TRANSPARENT
            }

            // Color.TRANSPARENT is 0, so a colour string that parses to fully transparent black,
            // such as "#00000000", is treated like no colour. A solid colour returns the plain
            // canvas: only the image and source branch below gets the lookup filter and the blur.
            if (color != Color.TRANSPARENT) {
                canvas.drawColor(color)
            } else {
                // Any failure while loading the background image is swallowed here, and the code
                // then falls back to drawing the source bitmap.
                var backgroundImageBitmap: Bitmap? = null
                try {
                    val backgroundImagePath = bean.backgroundImagePath
                    if (backgroundImagePath.isNullOrEmpty()) {
                    } else {
                        backgroundImageBitmap = loadBitmap(context, dir, backgroundImagePath)
                    }
                } catch (e: Throwable) {
                }

                // A usable background image replaces the canvas bitmap outright. It keeps its own
                // pixel size and is not scaled to the template width and height.
                if (backgroundImageBitmap.isUseful()) {
                    result = backgroundImageBitmap
                } else {
                    // The source is scaled to cover the template. Its shorter side is stretched to
                    // the template's longer side, the aspect ratio is kept, and the result is
                    // centred.
                    val bitmapWidth = sourceBg.width.toFloat()
                    val bitmapHeight = sourceBg.height.toFloat()

                    val matrix = Matrix()

                    var tempBitmapWidth = 0F
                    var tempBitmapHeight = 0F
                    // Worked example: for a 1000x600 template and an 400x800 source, the landscape
                    // and portrait branch gives tempW = 1000 and tempH = 800 * 1000 / 400 = 2000.
                    // For a 600x1000 template and an 800x400 source, tempH = 1000 and tempW = 800
                    // * 1000 / 400 = 2000. A square template takes the else branch.
                    if (width > height) {
                        if (bitmapWidth < bitmapHeight) {
                            tempBitmapHeight = 1F * sourceBg.height * (width / sourceBg.width)
                            tempBitmapWidth = width
                        } else {
                            tempBitmapWidth = 1F * sourceBg.width * (width / sourceBg.height)
                            tempBitmapHeight = width
                        }
                    } else {
                        if (bitmapHeight < bitmapWidth) {
                            tempBitmapWidth = 1F * sourceBg.width * (height / sourceBg.height)
                            tempBitmapHeight = height
                        } else {
                            tempBitmapHeight = 1F * sourceBg.height * (height / sourceBg.width)
                            tempBitmapWidth = height
                        }
                    }

                    // The offsets are negative whenever the scaled source is larger than the
                    // template, so the overflow is cropped equally on both sides. In the 1000x600
                    // example, px = 0 and py = (600 - 2000) / 2 = -700.
                    val px = (width - tempBitmapWidth) / 2F
                    val py = (height - tempBitmapHeight) / 2F

                    // The translation comes first and the scale pivots on (px, py), so the source
                    // origin stays at (px, py) and its far corner lands at (px + tempW, py +
                    // tempH). With px = 0, py = -700 and scale 2.5, the point (400, 800) maps to
                    // (1000, 1300). Scaling first without that pivot would also scale the offset.
                    matrix.postTranslate(px, py)
                    matrix.postScale(
                        tempBitmapWidth / sourceBg.width,
                        tempBitmapHeight / sourceBg.height,
                        px,
                        py
                    )

                    canvas.drawBitmap(sourceBg, matrix, null)
                }

                // The lookup bitmap comes from the same directory and asset fallback as the other
                // resources. If it is absent or fails to load, the filter step is skipped.
                var bgFilterMaterialIdBitmapLut: Bitmap? = null
                try {
                    val bgFilterMaterialId = bean.bgFilterMaterialId
                    if (bgFilterMaterialId.isNullOrEmpty()) {
                    } else {
                        bgFilterMaterialIdBitmapLut =
                            loadBitmap(context, dir, bgFilterMaterialId)
                    }
                } catch (e: Throwable) {
                }

                // The filter runs on whatever result holds at this point: either the loaded
                // background image or the canvas with the scaled source. result is replaced by the
                // bitmap that GLImage.save returns.
                if (bgFilterMaterialIdBitmapLut.isUseful()) {
                    result = GLImage(context).apply {
                        setImage(result)
                        setFilter(GLLookupFilter00().apply {
                            setBitmap(bgFilterMaterialIdBitmapLut)
                        })
                    }.save()
                }

                // The blur amount comes from text. toFloat throws NumberFormatException for
                // non-numeric text, and this step is not inside a try, so such an exception leaves
                // createBackground.
                var bgBlurFilter = 0F
                val bgBlurFilterString = bean.bgBlurFilter
                if (bgBlurFilterString.isNullOrEmpty()) {
                } else {
                    bgBlurFilter = bgBlurFilterString.toFloat()
                }

                // The blur call is made even when the template gives no blur value; it then
                // receives 0.
                result = BlurUtil.rsBlur(context, result!!, bgBlurFilter)
            }

            return result
        }

        @JvmStatic
        fun createFrame(
            context: Context,
            frameWidth: Int,
            frameHeight: Int,
            dir: String?,
            bean: FrameInfoBean?
        ): Bitmap? {
            // Everything that follows, including bitmap allocation, patch decoding and sizing, is
            // guarded here. Any Throwable is printed and the method returns null, never a partly
            // drawn frame.
            try {
                if (dir.isNullOrEmpty() || bean == null) {
                    return null
                }


                // This is the final transparent canvas. Areas that no patch covers stay
                // transparent.
                val frame = Bitmap.createBitmap(
                    frameWidth,
                    frameHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(frame)

                canvas.drawColor(Color.TRANSPARENT)

                // The patches are authored against bean.width x bean.height and are all scaled by
                // one factor taken from the frame's shorter side. For example, a 540x960 frame
                // with bean.width 1080 gives 0.5. A 960x540 frame uses frameHeight / bean.height
                // instead.
                val scale = if (frameWidth < frameHeight) {
                    frameWidth.toFloat() / bean.width
                } else {
                    frameHeight.toFloat() / bean.height
                }

                // A frame description with no patches returns null, even though the empty canvas
                // has already been allocated.
                val framePatches = bean.framePatches

                if (framePatches.isNullOrEmpty()) {
                    return null
                }

                // There is one slot per position. If two patches share a position, the later one
                // in the list overwrites the earlier one. Position strings that match none of the
                // eight cases are ignored.
                var lt: Bitmap? = null
                var lb: Bitmap? = null
                var l: Bitmap? = null

                var rt: Bitmap? = null
                var rb: Bitmap? = null
                var r: Bitmap? = null

                var t: Bitmap? = null
                var b: Bitmap? = null

                // Each patch is decoded and then scaled by the same factor. A patch that fails to
                // load leaves its slot null, and that corner or side is simply not drawn. Drawing
                // order afterwards is: left corners, left side, right corners, right side, top and
                // then bottom, so later strips paint over earlier ones where they overlap.
                for (framePatch in framePatches) {
                    when (framePatch.position) {
                        "leftTop" -> {
                            lt = loadBitmap(context, dir, framePatch.textureImage)
                            lt?.let { bitmap ->
                                lt = BitmapUtil.scaleBitmap(bitmap, scale, scale)
                            }
                        }
                        "left" -> {
                            l = loadBitmap(context, dir, framePatch.textureImage)
                            l?.let { bitmap ->
                                l = BitmapUtil.scaleBitmap(bitmap, scale, scale)
                            }
                        }
                        "leftBottom" -> {
                            lb = loadBitmap(context, dir, framePatch.textureImage)
                            lb?.let { bitmap ->
                                lb = BitmapUtil.scaleBitmap(bitmap, scale, scale)
                            }
                        }
                        "rightTop" -> {
                            rt = loadBitmap(context, dir, framePatch.textureImage)
                            rt?.let { bitmap ->
                                rt = BitmapUtil.scaleBitmap(bitmap, scale, scale)
                            }
                        }
                        "right" -> {
                            r = loadBitmap(context, dir, framePatch.textureImage)
                            r?.let { bitmap ->
                                r = BitmapUtil.scaleBitmap(bitmap, scale, scale)
                            }
                        }
                        "rightBottom" -> {
                            rb = loadBitmap(context, dir, framePatch.textureImage)
                            rb?.let { bitmap ->
                                rb = BitmapUtil.scaleBitmap(bitmap, scale, scale)
                            }
                        }
                        "top" -> {
                            t = loadBitmap(context, dir, framePatch.textureImage)
                            t?.let { bitmap ->
                                t = BitmapUtil.scaleBitmap(bitmap, scale, scale)
                            }
                        }
                        "bottom" -> {
                            b = loadBitmap(context, dir, framePatch.textureImage)
                            b?.let { bitmap ->
                                b = BitmapUtil.scaleBitmap(bitmap, scale, scale)
                            }
                        }
                    }
                }


                /**
                 * left top
                 */
                lt?.let { ltBitmap ->
                    canvas.drawBitmap(ltBitmap, 0F, 0F, null)
                }

                /**
                 * left bottom
                 */
                lb?.let { lbBitmap ->
                    canvas.drawBitmap(
                        lbBitmap,
                        0F,
                        (frameHeight - lbBitmap.height).toFloat(),
                        null
                    )
                }

                /**
                 * left
                 */
                l?.let { lBitmap ->
                    val paint = Paint()

                    // With REPEAT on both axes, the scaled patch tiles across a temporary bitmap
                    // sized exactly to the gap. That bitmap is then drawn into a RectF of the same
                    // size, so nothing is stretched.
                    paint.shader = BitmapShader(lBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)

                    // The elvis branch runs when the outer let yields null. That happens when lt
                    // is null, and also when lt exists but lb is null, because the inner let then
                    // yields null. The run block therefore covers the three cases where the two
                    // left corners are not both present.
                    lt?.let { ltBitmap ->
                        lb?.let{ lbBitmap ->
                            val tempBitmap = Bitmap.createBitmap(
                                lBitmap.width,
                                frameHeight - ltBitmap.height - lbBitmap.height,
                                Bitmap.Config.ARGB_8888
                            )
                            // Worked example: frameHeight 960, lt 100 tall and lb 120 tall give a
                            // 740-pixel strip placed from y = 100 to y = 840. If the corners are
                            // as tall as the frame or taller, createBitmap throws for a
                            // non-positive height, and the outer catch turns the whole frame into
                            // null.
                            Canvas(tempBitmap).apply {
                                drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                            }
                            canvas.drawBitmap(
                                tempBitmap,
                                null,
                                RectF(
                                0F,
                                ltBitmap.height.toFloat(),
                                lBitmap.width.toFloat(),
                                frameHeight.toFloat() - lbBitmap.height
                            ),
                                null
                            )
                        }
                    } ?: run {
                        // With only the bottom corner present, the strip runs from the top edge
                        // down to the top of lb.
                        if (lt == null && lb != null) {
                            lb?.let { lbBitmap ->
                                val tempBitmap = Bitmap.createBitmap(
                                    lBitmap.width,
                                    frameHeight - lbBitmap.height,
                                    Bitmap.Config.ARGB_8888
                                )
                                Canvas(tempBitmap).apply {
                                    drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                                }

                                canvas.drawBitmap(tempBitmap,
                                    null,
                                    RectF(
                                    0F,
                                    0F,
                                    lBitmap.width.toFloat(),
                                    frameHeight.toFloat() - lbBitmap.height
                                ),
                                    null)
                            }
                        } else if (lt != null && lb == null) {
                            // With only the top corner present, the strip starts below lt and
                            // reaches the bottom edge.
                            lt?.let { ltBitmap ->
                                val tempBitmap = Bitmap.createBitmap(
                                    lBitmap.width,
                                    frameHeight - ltBitmap.height,
                                    Bitmap.Config.ARGB_8888
                                )
                                Canvas(tempBitmap).apply {
                                    drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                                }

                                canvas.drawBitmap(
                                    tempBitmap,
                                    null,
                                    RectF(
                                    0F,
                                    ltBitmap.height.toFloat(),
                                    lBitmap.width.toFloat(),
                                    frameHeight.toFloat()
                                ),
                                    null)
                            }
                        } else {
                            // With no left corners, the tiled strip covers the whole frame height
                            // at x = 0.
                            val tempBitmap = Bitmap.createBitmap(lBitmap.width, frameHeight, Bitmap.Config.ARGB_8888)
                            Canvas(tempBitmap).apply {
                                drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                            }

                            canvas.drawBitmap(tempBitmap, null, RectF(0F, 0F, lBitmap.width.toFloat(), frameHeight.toFloat()), null)
                        }
                    }
                }

                /**
                 * right top
                 */
                rt?.let { rtBitmap ->
                    canvas.drawBitmap(
                        rtBitmap,
                        (frameWidth - rtBitmap.width).toFloat(),
                        0F,
                        null
                    )
                }

                /**
                 * right bottom
                 */
                rb?.let { lbBitmap ->
                    canvas.drawBitmap(
                        lbBitmap,
                        (frameWidth - lbBitmap.width).toFloat(),
                        (frameHeight - lbBitmap.height).toFloat(),
                        null
                    )
                }

                /**
                 * right
                 */
                r?.let { rBitmap ->
                    val paint = Paint()

                    // The right side mirrors the left side, placed at x = frameWidth - r.width. In
                    // the nested block below, ltBitmap holds rt and lbBitmap holds rb.
                    paint.shader =
                        BitmapShader(rBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)

                    // As on the left, the elvis branch handles both a missing rt and a present rt
                    // with a missing rb.
                    rt?.let { ltBitmap ->
                        rb?.let { lbBitmap ->
                            val tempBitmap = Bitmap.createBitmap(
                                rBitmap.width,
                                frameHeight - ltBitmap.height - lbBitmap.height,
                                Bitmap.Config.ARGB_8888
                            )
                            // The strip height is frameHeight - rt.height - rb.height. A result
                            // that is zero or negative throws, and the outer catch returns null.
                            Canvas(tempBitmap).apply {
                                drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                            }
                            // The strip's right edge sits on the frame edge and its vertical span
                            // is the gap between the two right corners.
                            canvas.drawBitmap(tempBitmap, null,
                               RectF( (frameWidth - rBitmap.width).toFloat(), ltBitmap.height.toFloat(), frameWidth.toFloat(), frameHeight.toFloat() - lbBitmap.height),
                               null)
                        }
                    } ?: run {
                        // Only rb is present, so the strip runs from y = 0 to the top of rb. Here
                        // lbBitmap holds rb.
                        if (rt == null && rb != null) {
                            rb?.let { lbBitmap ->
                                val tempBitmap = Bitmap.createBitmap(
                                    rBitmap.width,
                                    frameHeight - lbBitmap.height,
                                    Bitmap.Config.ARGB_8888
                                )
                                Canvas(tempBitmap).apply {
                                    drawRect(
                                        0F,
                                        0F,
                                        tempBitmap.width.toFloat(),
                                        tempBitmap.height.toFloat(),
                                        paint
                                    )
                                }
                                canvas.drawBitmap(
                                    tempBitmap,
                                    null,
                                    RectF(
                                        (frameWidth - rBitmap.width).toFloat(),
                                        0F,
                                        frameWidth.toFloat(),
                                        frameHeight.toFloat() - lbBitmap.height
                                    ),
                                    null
                                )
                            }
                        } else if (rt != null && rb == null) {
                            // Only rt is present, so the strip runs from below rt to the bottom
                            // edge. Here ltBitmap holds rt.
                            rt?.let { ltBitmap ->
                                val tempBitmap = Bitmap.createBitmap(
                                    rBitmap.width,
                                    frameHeight - ltBitmap.height,
                                    Bitmap.Config.ARGB_8888
                                )
                                Canvas(tempBitmap).apply {
                                    drawRect(
                                        0F,
                                        0F,
                                        tempBitmap.width.toFloat(),
                                        tempBitmap.height.toFloat(),
                                        paint
                                    )
                                }
                                canvas.drawBitmap(
                                    tempBitmap,
                                    null,
                                    RectF(
                                        (frameWidth - rBitmap.width).toFloat(),
                                        ltBitmap.height.toFloat(),
                                        frameWidth.toFloat(),
                                        frameHeight.toFloat()
                                    ),
                                    null
                                )
                            }
                        } else {
                            // With neither right corner present, the strip covers the full frame
                            // height along the right edge.
                            val tempBitmap = Bitmap.createBitmap(rBitmap.width, frameHeight, Bitmap.Config.ARGB_8888)
                            Canvas(tempBitmap).apply {
                                drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                            }

                            canvas.drawBitmap(tempBitmap, null, RectF( (frameWidth - rBitmap.width).toFloat(), 0F, frameWidth.toFloat(), frameHeight.toFloat()), null)
                        }
                    }
                }

                /**
                 * top
                 */
                t?.let { tBitmap ->
                    val paint = Paint()

                    // The top strip is tBitmap.height tall and spans horizontally between the top
                    // corners. For example, frameWidth 540, lt 80 wide and rt 90 wide give a
                    // 370-pixel strip from x = 80 to x = 450. In the nested block, lbBitmap holds
                    // rt.
                    paint.shader = BitmapShader(tBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)

                    // The elvis branch runs for a missing lt, and also for a present lt with a
                    // missing rt.
                    lt?.let { ltBitmap ->
                        rt?.let { lbBitmap ->
                            val tempBitmap = Bitmap.createBitmap(
                                frameWidth - ltBitmap.width - lbBitmap.width,
                                tBitmap.height,
                                Bitmap.Config.ARGB_8888
                            )
                            Canvas(tempBitmap).apply {
                                drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                            }
                            canvas.drawBitmap(
                                tempBitmap,
                                null,
                                RectF(
                                    ltBitmap.width.toFloat(),
                                    0F,
                                    frameWidth.toFloat() - lbBitmap.width,
                                    tBitmap.height.toFloat()
                                ),
                                null
                            )
                        }
                    } ?: run {
                        // Only rt is present, so the strip starts at x = 0 and stops at the left
                        // edge of rt.
                        if (lt == null && rt != null) {
                            rt?.let { lbBitmap ->
                                val tempBitmap = Bitmap.createBitmap(
                                    frameWidth - lbBitmap.width,
                                    tBitmap.height,
                                    Bitmap.Config.ARGB_8888
                                )
                                Canvas(tempBitmap).apply {
                                    drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                                }
                                canvas.drawBitmap(
                                    tempBitmap,
                                    null,
                                    RectF(
                                        0F,
                                        0F,
                                        frameWidth.toFloat() - lbBitmap.width,
                                        tBitmap.height.toFloat()
                                    ),
                                    null
                                )
                            }
                        } else if (lt != null && rt == null) {
                            // Only lt is present, so the strip starts at the right edge of lt and
                            // reaches the frame's right edge.
                            lt?.let { ltBitmap ->
                                val tempBitmap = Bitmap.createBitmap(
                                    frameWidth - ltBitmap.width,
                                    tBitmap.height,
                                    Bitmap.Config.ARGB_8888
                                )
                                Canvas(tempBitmap).apply {
                                    drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                                }
                                canvas.drawBitmap(
                                    tempBitmap,
                                    null,
                                    RectF(
                                        ltBitmap.width.toFloat(),
                                        0F,
                                        frameWidth.toFloat(),
                                        tBitmap.height.toFloat()
                                    ),
                                    null
                                )
                            }
                        } else {


                            // With no top corners, the strip spans the full frame width.
                            val tempBitmap = Bitmap.createBitmap(frameWidth, tBitmap.height, Bitmap.Config.ARGB_8888)
                            Canvas(tempBitmap).apply {
                                drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                            }
                            canvas.drawBitmap(tempBitmap, null, RectF(0F, 0F, frameWidth.toFloat(), tBitmap.height.toFloat()), null)
                        }
                    }
                }

                /**
                 * bottom
                 */
                b?.let { tBitmap ->
                    val paint = Paint()

                    // The bottom strip mirrors the top one at y = frameHeight - b.height. In this
                    // block tBitmap holds b, ltBitmap holds lb and lbBitmap holds rb.
                    paint.shader = BitmapShader(tBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)

                    // This uses the same elvis pattern as the other sides: the run block handles a
                    // missing lb, and also a present lb with a missing rb.
                    lb?.let { ltBitmap ->
                        rb?.let { lbBitmap ->
                            val tempBitmap = Bitmap.createBitmap(
                                frameWidth - ltBitmap.width - lbBitmap.width,
                                tBitmap.height,
                                Bitmap.Config.ARGB_8888
                            )
                            Canvas(tempBitmap).apply {
                                drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                            }
                            canvas.drawBitmap(
                                tempBitmap,
                                null,
                                RectF(
                                    ltBitmap.width.toFloat(),
                                    (frameHeight - tBitmap.height).toFloat(),
                                    frameWidth.toFloat() - lbBitmap.width,
                                    frameHeight.toFloat()
                                ),
                                null
                            )
                        }
                    } ?: run {
                        // Only rb is present, so the strip runs from x = 0 to the left edge of rb.
                        if (lb == null && rb != null) {
                            rb?.let { lbBitmap ->
                                val tempBitmap = Bitmap.createBitmap(
                                    frameWidth - lbBitmap.width,
                                    tBitmap.height,
                                    Bitmap.Config.ARGB_8888
                                )
                                Canvas(tempBitmap).apply {
                                    drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                                }
                                canvas.drawBitmap(
                                    tempBitmap,
                                    null,
                                    RectF(
                                        0F,
                                        (frameHeight - tBitmap.height).toFloat(),
                                        frameWidth.toFloat() - lbBitmap.width,
                                        frameHeight.toFloat()
                                    ),
                                    null
                                )
                            }
                        } else if (lb != null && rb == null) {
                            // Only lb is present, so the strip runs from the right edge of lb to
                            // the frame's right edge.
                            lb?.let { ltBitmap ->
                                val tempBitmap = Bitmap.createBitmap(
                                    frameWidth - ltBitmap.width,
                                    tBitmap.height,
                                    Bitmap.Config.ARGB_8888
                                )
                                Canvas(tempBitmap).apply {
                                    drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                                }
                                canvas.drawBitmap(
                                    tempBitmap,
                                    null,
                                    RectF(
                                        ltBitmap.width.toFloat(),
                                        (frameHeight - tBitmap.height).toFloat(),
                                        frameWidth.toFloat(),
                                        frameHeight.toFloat()
                                    ),
                                    null
                                )
                            }
                        } else {
                            // With no bottom corners, the strip spans the full width along the
                            // bottom edge.
                            val tempBitmap = Bitmap.createBitmap(frameWidth, tBitmap.height, Bitmap.Config.ARGB_8888)
                            Canvas(tempBitmap).apply {
                                drawRect(0F, 0F, tempBitmap.width.toFloat(), tempBitmap.height.toFloat(), paint)
                            }
                            canvas.drawBitmap(tempBitmap, null, RectF(0F, (frameHeight - tBitmap.height).toFloat(), frameWidth.toFloat(), frameHeight.toFloat()), null)
                        }
                    }
                }

                // This point is reached only if every allocation and draw succeeded.
                return frame
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        fun createMask(context: Context, dir: String?, bean: ImagePuzzleBean?): MaskData? {
            // The same guard as the other builders applies: without a directory or bean, no mask
            // is built.
            if (dir.isNullOrEmpty() || bean == null) {
                return null
            }
            // The template rectangle is handed to MaskData unchanged. It is not used to crop or
            // scale the image.
            val maskRect = bean.frameRectArray.frameRect

            val imagePath = bean.imagePath
            var imageBitmap: Bitmap? = null
            if (imagePath.isNullOrEmpty()) {
            } else {
                // A failed load leaves imageBitmap null, which the isUseful check below turns into
                // a null result.
                try {
                    imageBitmap = loadBitmap(context, dir, imagePath)
                } catch (e: Throwable) {
                }
            }

            // Only an image that passes isUseful is wrapped. The MaskData then holds the loaded
            // bitmap as decoded, together with the rectangle.
            if (imageBitmap.isUseful()) {
                imageBitmap?.let { bitmap ->
                    return MaskData(bitmap, maskRect)
                }
            } else {
                return null
            }
            return null
        }

        @JvmStatic
        fun createPuzzle(
            context: Context,
            dir: String?,
            bean: PhotoPuzzleBean?,
            sourceBg: Bitmap
        ): PuzzleData? {
            // Same guard as createMask: without a directory or bean, no puzzle is built.
            if (dir.isNullOrEmpty() || bean == null) {
                return null
            }
            // The puzzle rectangle comes from the template and is returned unchanged inside
            // PuzzleData.
            val puzzleRect = bean.frameRectArray.frameRect

            val width = puzzleRect.width()
            val height = puzzleRect.height()

            // A rectangle with exactly zero width or height yields no puzzle. The Float sizes are
            // compared as they are, before any truncation.
            if (width == 0F || height == 0F) {
                return null
            }

            val clipBg = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
            val clipCanvas = Canvas(clipBg)

            clipCanvas.drawColor(Color.TRANSPARENT)

            // A load failure is swallowed here. The caller's sourceBg then serves as the
            // background.
            var backgroundBitmap: Bitmap? = null
            try {
                val backgroundImagePath = bean.backgroundImagePath
                if (backgroundImagePath.isNullOrEmpty()) {
                } else {
                    backgroundBitmap = loadBitmap(context, dir, backgroundImagePath)
                }
            } catch (e: Throwable) {
            }

            // When no usable background image is loaded, sourceBg is used as is. The !! holds
            // because isUseful returned true for this value.
            val backgroundRealBitmap = if (backgroundBitmap.isUseful()) {
                backgroundBitmap!!
            } else {
                sourceBg
            }

            // The lookup bitmap is optional. Any load failure simply leaves the filter step out.
            var puzzleFilterBitmapLut: Bitmap? = null
            try {
                val filterMaterialId = bean.filterMaterialId
                if (filterMaterialId.isNullOrEmpty()) {
                } else {
                    puzzleFilterBitmapLut =
                        loadBitmap(context, dir, filterMaterialId)
                }
            } catch (e: Throwable) {
            }

            // run returns the value of save(), so the filtered bitmap becomes this value.
            // backgroundRealBitmap itself stays unfiltered and is returned separately.
            val maskSourceBgRealBitmap: Bitmap =
                if (puzzleFilterBitmapLut.isUseful()) {
                    GLImage(context).run {
                        setImage(backgroundRealBitmap)
                        setFilter(GLLookupFilter00().apply {
                            setBitmap(puzzleFilterBitmapLut)
                        })
                        save()
                    }
                } else {
                    backgroundRealBitmap
                }


            // A blur value that is missing or empty gives 0. A non-numeric string makes toFloat
            // throw NumberFormatException, which is not caught in this method.
            var blurFilter = 0F
            val blurFilterString = bean.blurFilter
            if (blurFilterString.isNullOrEmpty()) {
            } else {
                blurFilter = blurFilterString.toFloat()
            }

            // The blur is applied to the filtered copy, so the second bitmap in PuzzleData carries
            // both the lookup filter and the blur.
            val maskSourceBgRealAndBlurBitmap =
                BlurUtil.rsBlur(context, maskSourceBgRealBitmap, blurFilter)

            // The mask is the last resource loaded. Without a usable mask, the whole puzzle result
            // is null.
            var maskBitmap: Bitmap? = null

            try {
                val maskPath = bean.maskPath
                if (maskPath.isNullOrEmpty()) {
                } else {
                    maskBitmap = loadBitmap(context, dir, maskPath)
                }
            } catch (e: Throwable) {
            }

            // All three bitmaps must pass isUseful. The return inside let exits createPuzzle
            // directly with the unfiltered background, the filtered and blurred background, the
            // mask and the rectangle.
            return if (backgroundRealBitmap.isUseful() && maskSourceBgRealAndBlurBitmap.isUseful() && maskBitmap.isUseful()) {
                maskBitmap?.let { mask ->
                    return PuzzleData(
                        backgroundRealBitmap,
                        maskSourceBgRealAndBlurBitmap,
                        mask,
                        puzzleRect
                    )
                }
            } else {
                null
            }
        }
    }
}
