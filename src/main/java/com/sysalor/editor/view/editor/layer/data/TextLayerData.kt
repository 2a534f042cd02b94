/*
 * Stores the saved state of a text layer (its geometry, text, decorations, shadow, spacing and
 * font reference) and rebuilds a live TextLayer from it for a given EditorView. transform copies
 * the LayerData fields first. It then turns typefaceFData into a Typeface, pushes the text styling
 * through TextLayer's properties and setters, and chooses either bending or a dpi-scaled width
 * limit. Last, it paints the stored mask image onto the layer's canvas. equals and hashCode build
 * on the LayerData versions, so two snapshots match only when their base state also matches.
 */
package com.sysalor.editor.view.editor.layer.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.Log

import com.sysalor.common.bean.TypefaceSealed
import com.sysalor.common.bean.loadTypeface
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.model.TypefaceData
import com.sysalor.editor.view.editor.util.MatrixUtil

class TextLayerData : LayerData() {

    var style: Int = 0
    var scaleX: Float = 1f
    var scaleY: Float = 1f
    var layoutX: Float = 0f
    var layoutY: Float = 0f
    /**
     * Copied to the layer in transform but left out of equals and hashCode, like typefaceFData and
     * referDpi, so snapshots that differ only in these compare equal.
     */
    var lastScale = 1f

    var text: String = ""
    /**
     * transform assigns this to TextLayer.textSize unchanged; unlike limitWidth, it is not
     * rescaled by referDpi.
     */
    var textSize: Float = 80f
    var textColor: Int = Color.WHITE
    var textAlpha: Int = 255

    var deleteLineColor: Int = Color.BLACK
    /**
     * Alpha values here run from 0 to 255, like textAlpha. The strike line, frame, background and
     * underline default to 0, so a new layer starts with them fully transparent.
     */
    var deleteLineAlpha: Int = 0
    var deleteLineWidth = 1f
    var deleteLineMargin = 0f

    /**
     * The padding is an Int while the frame width is a Float; transform hands both to TextLayer
     * setters as they are.
     */
    var framePadding: Int = 15
    var frameColor: Int = Color.WHITE
    var frameAlpha: Int = 0
    var frameWidth: Float = 10f

    var backgroundColor: Int = Color.WHITE
    var backgroundAlpha: Int = 0
    var backgroundCorner: Int = 10

    var strokeColor: Int = Color.BLACK
    var strokeAlpha: Int = 255
    var strokeWidth: Float = 0f

    /**
     * Only the font's source is kept here; transform turns it into a Typeface through the private
     * loadTypeface below.
     */
    var typefaceFData = TypefaceFData()
    var isBold: Boolean = false
    var isItalic: Boolean = false
    var underlineColor: Int = Color.BLACK
    var underlineAlpha: Int = 0
    var underlineWidth: Float = 10f
    var underlineMargin: Float = 0f

    /**
     * Copied to the layer as a flag on its own; transform applies the shadow offsets, radius and
     * color below whatever this flag holds.
     */
    var isOpenShadow: Boolean = false
    var shadowX = 0f
    var shadowY = 0f
    var shadowRadius: Float = 15f
    var shadowColor: Int = Color.BLACK

    //1 或 0 表示不扭曲
    var bendValue: Float = 1f

    //文字相对于XY轴居中方式
    var textAlign: Int = 1

    //列间距
    var colSpacing: Float = 0f

    //文字行间距
    var rowSpacing: Float = 0f

    //文字最大允许宽度
    var limitWidth = 0f

    //原始dpi
    var referDpi: Int = 360

    /**
     * Creates a new TextLayer on every call and fills it in a fixed sequence: base transform,
     * font, text properties, then width limit or bend, then the mask image.
     */
    override fun transform(editorView: EditorView): Layer {
        val textLayer = TextLayer(editorView)
        textLayer.layerName = layerName
        textLayer.matrix.set(MatrixUtil.arrayToMatrix(matrix))
        textLayer.isShowQuadrilateral = isShowQuadrilateral
        textLayer.isShowLocation = isShowLocation
        textLayer.pickedColor = pickedColor
        textLayer.blendMode = blendMode
        textLayer.lastScale = lastScale
        textLayer.scaleX = scaleX
        textLayer.scaleY = scaleY
        // A new two-element array is built, so later flips on the layer do not write into this
        // object's flipScale.
        textLayer.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        textLayer.rotateAngle = rotateAngle
        textLayer.lastAngle = lastAngle

        textLayer.layoutX = layoutX
        textLayer.layoutY = layoutY

        textLayer.isOpenShadow = isOpenShadow

        //先恢复数据
        val typeface = run {
            //实际字体数据后再加载，不存储序列化
            loadTypeface(editorView.context, typefaceFData)
        }
        // Wraps the loaded Typeface together with the source fields of typefaceFData, so the layer
        // holds both the font object and where it came from.
        val typefaceData = TypefaceData(
            typeface,
            typefaceFData.resourceId,
            typefaceFData.resourcePath,
            typefaceFData.resourceType,
            typefaceFData.isVip
        )
        textLayer.typefaceData = typefaceData

        textLayer.isBold = isBold
        textLayer.isItalic = isItalic


        textLayer.textAlign = textAlign
        textLayer.setColsSpacing(colSpacing)
        textLayer.rowSpacing = rowSpacing
        textLayer.setTypeface(typefaceData.typeface)
        textLayer.textSize = (textSize)
        textLayer.setText(text)
        textLayer.setTextColor(textColor)
        textLayer.setTextAlpha(textAlpha)

        textLayer.setTextUnderlineColor(underlineColor)
        textLayer.setTextUnderlineAlpha(underlineAlpha)
        textLayer.setTextUnderlineWidth(underlineWidth)
        textLayer.setTextUnderlineMargin(underlineMargin)

        textLayer.setTextDeleteLineColor(deleteLineColor)
        textLayer.setTextDeleteLineAlpha(deleteLineAlpha)
        textLayer.setTextDeleteLineWidth(deleteLineWidth)
        textLayer.setTextDeleteLineMargin(deleteLineMargin)

        textLayer.setTextFramePadding(framePadding)
        textLayer.setTextFrameColor(frameColor)
        textLayer.setTextFrameAlpha(frameAlpha)
        textLayer.setTextFrameWidth(frameWidth)

        textLayer.textBackgroundColor = backgroundColor
        textLayer.textBackgroundAlpha = backgroundAlpha
        textLayer.textBackgroundCorner = backgroundCorner

        textLayer.textStrokeAlpha = strokeAlpha
        textLayer.setTextStrokeColor(strokeColor)
        textLayer.textStrokeWidth = strokeWidth

        textLayer.setTextShadowX(shadowX)
        textLayer.setTextShadowY(shadowY)
        textLayer.setTextShadowRadius(shadowRadius)
        textLayer.setTextShadowColor(shadowColor)

        textLayer.perspectiveFlag = perspectiveFlag
        textLayer.quadrilateral.set(quadrilateral)

        //扭曲时不限制宽度，否则按dpi换算限制宽度
        if (bendValue != 1f && bendValue != 0f) {
            textLayer.setTextBendValue(bendValue)
        } else {
            textLayer.limitWidth = (limitWidth / referDpi) * (editorView.getDensityDpi())
        }

        textLayer.enableSort = enableSort

        setMaskBitmap(textLayer)

        return textLayer
    }

    /**
     * Chooses the loader input by resourceType: 0 wraps resourcePath as
     * TypefaceSealed.AssetsTypeface, 1 wraps it as FileTypeface, and any other value, including
     * the default -1, gives Typeface.DEFAULT. A null from the shared loader also falls back to
     * Typeface.DEFAULT, so this never returns null.
     */
    private fun loadTypeface(context: Context, data: TypefaceFData) =
        when (data.resourceType) {
            0 -> {
                loadTypeface(context, TypefaceSealed.AssetsTypeface(data.resourcePath))
            }
            1 -> {
                loadTypeface(context, TypefaceSealed.FileTypeface(data.resourcePath))
            }
            else -> Typeface.DEFAULT
        } ?: Typeface.DEFAULT

    /**
     * Decodes the image at the maskBitmap path. If decoding throws, returns null or yields a
     * recycled bitmap, a new 500x500 ARGB_8888 bitmap is used instead. The layer canvas is cleared
     * to transparent first, so no earlier content survives, and the mask is then drawn unscaled at
     * the top-left corner with no Paint.
     */
    private fun setMaskBitmap(layer: Layer) {
        val bitmap = try {
            BitmapFactory.decodeFile(maskBitmap)
        } catch (e: Throwable) {
            Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)
        }
        val mask = if (bitmap == null || bitmap.isRecycled) {
            Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)
        } else {
            bitmap
        }
        layer.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        layer.canvas.drawBitmap(mask, 0f, 0f, null)
    }

    /**
     * Compares the LayerData part first, then each text field in turn, and returns false at the
     * first difference. typefaceFData, lastScale and referDpi are not compared, so a change of
     * font alone leaves two snapshots equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextLayerData) return false
        if (!super.equals(other)) return false

        // A Log.e call names each field before it is checked, so the last logged name points to
        // the mismatch. The entries logged as "equals return" come before the isBold, shadowX and
        // shadowY checks.
        Log.e("text_layer", "equals text")
        if (text != other.text) return false

        Log.e("text_layer", "equals style")
        if (style != other.style) return false
        Log.e("text_layer", "equals scaleX")
        if (scaleX != other.scaleX) return false
        Log.e("text_layer", "equals scaleY")
        if (scaleY != other.scaleY) return false
        Log.e("text_layer", "equals layoutX")
        if (layoutX != other.layoutX) return false
        Log.e("text_layer", "equals layoutY")
        if (layoutY != other.layoutY) return false
        Log.e("text_layer", "equals textSize")
        if (textSize != other.textSize) return false
        Log.e("text_layer", "equals textColor")
        if (textColor != other.textColor) return false
        Log.e("text_layer", "equals textAlpha")
        if (textAlpha != other.textAlpha) return false
        Log.e("text_layer", "equals deleteLineColor")
        if (deleteLineColor != other.deleteLineColor) return false
        Log.e("text_layer", "equals deleteLineAlpha")
        if (deleteLineAlpha != other.deleteLineAlpha) return false
        Log.e("text_layer", "equals deleteLineWidth")
        if (deleteLineWidth != other.deleteLineWidth) return false
        Log.e("text_layer", "equals deleteLineMargin")
        if (deleteLineMargin != other.deleteLineMargin) return false

        Log.e("text_layer", "equals framePadding")
        if (framePadding != other.framePadding) return false
        Log.e("text_layer", "equals frameColor")
        if (frameColor != other.frameColor) return false
        Log.e("text_layer", "equals frameAlpha")
        if (frameAlpha != other.frameAlpha) return false
        Log.e("text_layer", "equals frameWidth")
        if (frameWidth != other.frameWidth) return false

        Log.e("text_layer", "equals backgroundColor")
        if (backgroundColor != other.backgroundColor) return false
        Log.e("text_layer", "equals backgroundAlpha")
        if (backgroundAlpha != other.backgroundAlpha) return false
        Log.e("text_layer", "equals backgroundCorner")
        if (backgroundCorner != other.backgroundCorner) return false


        Log.e("text_layer", "equals strokeColor")
        if (strokeColor != other.strokeColor) return false
        Log.e("text_layer", "equals strokeAlpha")
        if (strokeAlpha != other.strokeAlpha) return false
        Log.e("text_layer", "equals strokeWidth")
        if (strokeWidth != other.strokeWidth) return false

        Log.e("text_layer", "equals return")
        if (isBold != other.isBold) return false
        Log.e("text_layer", "equals isItalic")
        if (isItalic != other.isItalic) return false
        Log.e("text_layer", "equals underlineColor")
        if (underlineColor != other.underlineColor) return false
        Log.e("text_layer", "equals underlineAlpha")
        if (underlineAlpha != other.underlineAlpha) return false
        Log.e("text_layer", "equals underlineWidth")
        if (underlineWidth != other.underlineWidth) return false
        Log.e("text_layer", "equals underlineMargin")
        if (underlineMargin != other.underlineMargin) return false

        Log.e("text_layer", "equals isOpenShadow")
        if (isOpenShadow != other.isOpenShadow) return false

        Log.e("text_layer", "equals return")
        if (shadowX != other.shadowX) return false

        Log.e("text_layer", "equals return")
        if (shadowY != other.shadowY) return false

        Log.e("text_layer", "equals shadowRadius")
        if (shadowRadius != other.shadowRadius) return false
        Log.e("text_layer", "equals shadowColor")
        if (shadowColor != other.shadowColor) return false
        Log.e("text_layer", "equals bendValue")
        if (bendValue != other.bendValue) return false
        Log.e("text_layer", "equals textAlign")
        if (textAlign != other.textAlign) return false
        Log.e("text_layer", "equals colSpacing")
        if (colSpacing != other.colSpacing) return false
        Log.e("text_layer", "equals rowSpacing")
        if (rowSpacing != other.rowSpacing) return false
        Log.e("text_layer", "equals limitWidth")
        if (limitWidth != other.limitWidth) return false


        return true
    }

    /**
     * Starts from the LayerData hash and folds in each field with the multiply-by-31 step, letting
     * Int overflow wrap. Int fields are added directly and the others through their own hashCode.
     * limitWidth is compared in equals but not hashed here, which still gives equal objects equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + style
        result = 31 * result + scaleX.hashCode()
        result = 31 * result + scaleY.hashCode()
        result = 31 * result + layoutX.hashCode()
        result = 31 * result + layoutY.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + textSize.hashCode()
        result = 31 * result + textColor
        result = 31 * result + textAlpha
        result = 31 * result + deleteLineColor
        result = 31 * result + deleteLineAlpha
        result = 31 * result + deleteLineWidth.hashCode()
        result = 31 * result + deleteLineMargin.hashCode()
        result = 31 * result + framePadding
        result = 31 * result + frameColor
        result = 31 * result + frameAlpha
        result = 31 * result + frameWidth.hashCode()
        result = 31 * result + backgroundColor
        result = 31 * result + backgroundAlpha
        result = 31 * result + backgroundCorner
        result = 31 * result + strokeColor
        result = 31 * result + strokeAlpha
        result = 31 * result + strokeWidth.hashCode()
        result = 31 * result + isBold.hashCode()
        result = 31 * result + isItalic.hashCode()
        result = 31 * result + underlineColor
        result = 31 * result + underlineAlpha
        result = 31 * result + underlineWidth.hashCode()
        result = 31 * result + underlineMargin.hashCode()
        result = 31 * result + isOpenShadow.hashCode()
        result = 31 * result + shadowX.hashCode()
        result = 31 * result + shadowY.hashCode()
        result = 31 * result + shadowRadius.hashCode()
        result = 31 * result + shadowColor
        result = 31 * result + bendValue.hashCode()
        result = 31 * result + textAlign
        result = 31 * result + colSpacing.hashCode()
        result = 31 * result + rowSpacing.hashCode()
        return result
    }


}
