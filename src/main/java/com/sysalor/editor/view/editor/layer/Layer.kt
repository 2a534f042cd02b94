/*
 * Base class for editor layers that holds the state they share: the main, mask, source and shape
 * bitmaps, the layer, shape and perspective matrices, the paints, and the mode, type and blend
 * constants. Most ILayer methods are empty hooks, or hit tests that return false or 0, so
 * subclasses supply only the behaviour they need. The real work here is mapping between
 * locationRect and the perspective quadrilateral, baking a pending shape bitmap into the canvas,
 * inverting the mask with XOR, and routing a touch point to a shape mode. The canvas is created
 * without a bitmap, so reverseMask and shapeToMask change pixels only after a bitmap has been
 * attached to it.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.editor.util.BlendUtil

@Suppress("MemberVisibilityCanBePrivate")
open class Layer : ILayer {
    companion object {
        const val MODE_DEFAULT = -1
        //Mask area mode
        const val MODE_MASK_ERASER = 3
        const val MODE_MASK_RESTORE = 4
        //The operation mode of the shape
        const val MODE_SHAPE_MOVE = 5
        const val MODE_SHAPE_ZOOM = 6
        const val MODE_SHAPE_ROTATE = 7
        const val MODE_SHAPE_DELETE = 8
        //Graffiti brush mode
        const val MODE_GRAFFITI_BRUSH_LINE = 9
        const val MODE_GRAFFITI_BRUSH_DOTS = 10
        const val MODE_GRAFFITI_BRUSH_PATTERN = 11
        const val MODE_GRAFFITI_BRUSH_LIGHT = 12
        const val MODE_GRAFFITI_BRUSH_ERASER = 13
        const val MODE_GRAFFITI_BRUSH_TEXT = 14
        const val MODE_GRAFFITI_BRUSH_MOSAIC_0 = 15
        const val MODE_GRAFFITI_BRUSH_MOSAIC_1 = 16

        //Layer type
        const val TYPE_CANVAS = 0
        const val TYPE_IMAGE = 1
        const val TYPE_TEXT = 2
        const val TYPE_CROP = -1
        const val TYPE_STICKER = -2
        const val TYPE_BACKGROUND = -3
        const val TYPE_ADD = -4
        const val TYPE_CLIPBOARD = -5
        const val TYPE_SHAPE = -6
        const val TYPE_ATMOSPHERE = -7
        const val TYPE_FRAME = -8
        const val TYPE_PUZZLE = -9
        const val TYPE_WATERMARK = -10
        const val TYPE_NINEPATCH = -11
        const val TYPE_GRAFFITI = -12
        const val TYPE_FOREGROUND = -13

        //Blend Mode
        const val Mode_CLEAR = 0
        const val Mode_SRC = 1
        const val Mode_DST = 2
        const val Mode_SRC_OVER = 3
        const val Mode_DST_OVER = 4
        const val Mode_SRC_IN = 5
        const val Mode_DST_IN = 6
        const val Mode_SRC_OUT = 7
        const val Mode_DST_OUT = 8
        const val Mode_SRC_ATOP = 9
        const val Mode_DST_ATOP = 10
        const val Mode_XOR = 11
        const val Mode_ADD = 12
        const val Mode_MULTIPLY = 13
        const val Mode_SCREEN = 14
        const val Mode_OVERLAY = 15
        const val Mode_DARKEN = 16
        const val Mode_LIGHTEN = 17
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, as it does
     * for maskBitmap and sourceBitmap.
     */
    open lateinit var bitmap: Bitmap

    open var layerType: Int = 0
    open var isSelect = false
    open var isHide: Boolean = false
    open lateinit var maskBitmap: Bitmap

    open var onModeChangedListener: ((Int) -> Unit)? = null

    open var isReverse = false

    /**
     * A pending shape. shapeToMask draws it once and then sets it to null, so the same shape is
     * never baked in twice.
     */
    open var shapeBitmap: Bitmap? = null

    open var pickedColor = 0

    open var toneColor = 0

    open lateinit var sourceBitmap: Bitmap

    //toning parameter
    open var toneValue = 0f

    override var isShowLocation = false

    override var isShowQuadrilateral = false

    open var minScale = 0.8f

    open var toolBoxPadding = 2
    open var layerName = ""

    open var folderPath = ""

    override var rotateAngle: Float = 0F
    override var shapeRotateAngle: Float = 0F

    open var matrix = Matrix()
    open var shapeMatrix = Matrix()

    open var isShowDelete = true
    open var isShowCopy = true

    /**
     * Scale factors for x and y. A value of 1f in both entries is the identity scale.
     */
    open var flipScale = floatArrayOf(1f, 1f)
    /**
     * Starts at 3, the same value as MODE_MASK_ERASER. selectShapeMask replaces it with one of the
     * shape modes.
     */
    open var mode = 3//current mode

    open var perspectiveFlag = -1

    open var enableSort = true

    override var lastAngle = 0F

    override var locationRect = RectF()
    override var shapeRect = RectF()

    override var quadrilateral = Quadrilateral()

    override var adjustParams = AdjustParams()

    override var blendPaint = Paint()
    override var layerPaint = Paint()
    /**
     * -1 lies outside the 0..17 range of the Mode_ blend constants.
     */
    override var blendMode: Int = -1

    final override var canvas = Canvas()

    /**
     * DST_OUT keeps destination pixels only where the source is transparent, so opaque strokes
     * drawn with this paint erase what lies under them.
     */
    final override var maskPaint = Paint().apply {
        xfermode = BlendUtil.intToXfermode(Mode_DST_OUT)
    }
    /**
     * Alpha 0 makes anything drawn with this paint fully transparent until the alpha is raised.
     */
    final override var tonePaint = Paint().apply {
        alpha = 0
    }
    final override var locationPaint = Paint().apply {
        color = Color.parseColor("#0095D2")
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    final override var shapePaint = Paint().apply {
        xfermode = BlendUtil.intToXfermode(Mode_DST_OUT)
    }

    /**
     * Holds the inverse of the rect-to-quadrilateral mapping once updateMatrix has run.
     */
    final var perspectiveMatrix = Matrix()

    // Applies the inverse of the location-rect-to-quadrilateral mapping to the canvas
    fun applyPerspective(layer: Layer, canvas: Canvas) {
        // Corners go left-top, right-top, right-bottom, left-bottom, and dst must use the same
        // order or the mapping twists. Example: locationRect (0,0,100,100) with every
        // quadrilateral corner shifted by +10 in x gives a forward translate(10,0), and the canvas
        // receives translate(-10,0).
        val src = floatArrayOf(
            layer.locationRect.left,
            layer.locationRect.top,
            layer.locationRect.right,
            layer.locationRect.top,
            layer.locationRect.right,
            layer.locationRect.bottom,
            layer.locationRect.left,
            layer.locationRect.bottom
        )
        val dst = floatArrayOf(
            layer.quadrilateral.leftTopPoint.x,
            layer.quadrilateral.leftTopPoint.y,
            layer.quadrilateral.rightTopPoint.x,
            layer.quadrilateral.rightTopPoint.y,
            layer.quadrilateral.rightBottomPoint.x,
            layer.quadrilateral.rightBottomPoint.y,
            layer.quadrilateral.leftBottomPoint.x,
            layer.quadrilateral.leftBottomPoint.y
        )
        val tempMatrix = Matrix()
        Matrix().let {
            it.setPolyToPoly(src, 0, dst, 0, 4)
            // If the mapping cannot be inverted, for instance because corners are collinear,
            // invert returns false and leaves tempMatrix as identity, so the canvas is left
            // unchanged.
            it.invert(tempMatrix)
        }
        canvas.concat(tempMatrix)
    }

    /**
     * Returns the same instance so construction can be chained.
     */
    open fun init() = this

    /**
     * XOR with opaque white gives each pixel alpha 1-Da. Opaque mask pixels become clear and clear
     * ones become white, and a pixel with alpha 0.3 becomes 0.7. Calling it twice restores the
     * alpha, and isReverse records the parity of calls.
     */
    open fun reverseMask() {
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.XOR)
        isReverse = !isReverse
    }

    /**
     * The hooks below do nothing here and are open for subclasses to override.
     */
    override fun select() {

    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {

    }

    override fun delete() {

    }

    override fun deleteShape() {

    }

    override fun draw(canvas: Canvas) {

    }

    open fun updateCoordinateSystem(
        left: Float,
        top: Float,
        rotate: Float
    ) {

    }

    override fun rotate(start: PointF, end: PointF) {

    }

    override fun rotateAndScale(start: PointF, end: PointF, factor: Float) {

    }

    override fun rotateAndScale(start: PointF, end: PointF) {

    }

    override fun rotateAndScaleShape(start: PointF, end: PointF) {

    }

    override fun translate(start: PointF, end: PointF) {

    }

    override fun translateShape(start: PointF, end: PointF) {

    }

    override fun scale(start: PointF, end: PointF) {

    }

    override fun scale(start: PointF, end: PointF, isAuto: Boolean) {

    }

    override fun scaleShape(start: PointF, end: PointF) {

    }

    override fun stretch(start: PointF, end: PointF) {

    }

    override fun changePerspective(start: PointF, end: PointF) {

    }

    open fun release() {

    }

    override fun edit() {

    }

    override fun auto(bitmap: Bitmap) {

    }

    override fun flip() {

    }

    /**
     * Every hit test in this class reports no hit, so with a plain Layer, selectShapeMask always
     * falls through to its else branch.
     */
    override fun detectInFlipRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInScaleXHandle(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInScaleYHandle(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInStretchHandle(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInShapeZoomRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInShapeDeleteRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInShapeRotateRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInEditRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInShapeRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInToolBoxCopy(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInScaleHandle(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        return false
    }

    /**
     * Returns 0 for any point.
     */
    override fun detectInControlPoint(x: Float, y: Float): Int {
        return 0
    }

    override fun detectInDeleteWatermarkRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInDeleteRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInCopyRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInToolBoxFlip(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        return false
    }

    open fun copy(layer: Layer): Layer {
        return Layer()
    }

    open fun transform(): LayerData {
        return LayerData()
    }

    open fun setShapeMask(shapeBitmap: Bitmap?) {

    }

    /**
     * Concatenates the forward rect-to-quadrilateral mapping onto the canvas, which is the
     * opposite direction to applyPerspective.
     */
    fun updateMatrix(canvas: Canvas) {
        //由透视区域点变换到所在的源区域
        //pixels map to new location bitmap
        //1.原始区域的四个点
        //1.the four points of the original area
        val src = floatArrayOf(
            locationRect.left,
            locationRect.top,
            locationRect.right,
            locationRect.top,
            locationRect.right,
            locationRect.bottom,
            locationRect.left,
            locationRect.bottom
        )
        //2.目标区域的四个点
        //2.the four points of the target area
        val dst = floatArrayOf(
            quadrilateral.leftTopPoint.x,
            quadrilateral.leftTopPoint.y,
            quadrilateral.rightTopPoint.x,
            quadrilateral.rightTopPoint.y,
            quadrilateral.rightBottomPoint.x,
            quadrilateral.rightBottomPoint.y,
            quadrilateral.leftBottomPoint.x,
            quadrilateral.leftBottomPoint.y
        )
        val tempMatrix = Matrix()
        tempMatrix.setPolyToPoly(src, 0, dst, 0, 4)
        // Resetting first means a failed invert leaves perspectiveMatrix as identity rather than
        // as a stale earlier inverse. Points in quadrilateral space can then be mapped back into
        // locationRect space with mapPoints.
        perspectiveMatrix.reset()
        tempMatrix.invert(perspectiveMatrix)
        canvas.concat(tempMatrix)
    }

    /**
     * Canvas transforms apply to drawn points in reverse order. Each point of the shape goes
     * through shapeMatrix, then the shape rotation, then the undoing of the layer rotation, then
     * the inverse perspective, then the inverse of matrix. This carries the shape from screen
     * placement into the layer's own bitmap space.
     */
    fun shapeToMask() {
        if (shapeBitmap.isUseful()) {
            //将形变的贴图画进主图层
            val drawMatrix = Matrix()
            matrix.invert(drawMatrix)
            // save and restore keep these transforms from building up on the shared canvas across
            // calls.
            canvas.save()
            canvas.concat(drawMatrix)
            applyPerspective(this, canvas)
            // Undoes the layer rotation. With rotateAngle 30, this rotates by 330, which is the
            // same as -30.
            canvas.rotate(360 - rotateAngle, locationRect.centerX(), locationRect.centerY())
            canvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())
            // With a null paint, drawing uses the default source-over mode, so the shape is
            // painted onto the canvas rather than erasing through shapePaint.
            canvas.drawBitmap(shapeBitmap!!, shapeMatrix, null)
            canvas.restore()
            shapeBitmap = null
        }
    }

    /**
     * The checks run in priority order: delete, then rotate, then zoom, then move. Where hit areas
     * overlap, the earlier test wins, and a point outside all of them still gives MODE_SHAPE_MOVE.
     */
    fun selectShapeMask(x: Float, y: Float) {
        when {
            detectInShapeDeleteRect(x, y) -> {
                // mode is MODE_SHAPE_DELETE while deleteShape runs and returns to MODE_SHAPE_MOVE
                // after it, so a delete never persists as the current mode.
                mode = MODE_SHAPE_DELETE
                deleteShape()
                mode = MODE_SHAPE_MOVE
            }
            detectInShapeRotateRect(x, y) -> mode = MODE_SHAPE_ROTATE
            detectInShapeZoomRect(x, y) -> mode = MODE_SHAPE_ZOOM
            detectInShapeRect(x, y) -> mode = MODE_SHAPE_MOVE
            else -> {
                mode = MODE_SHAPE_MOVE
            }
        }
    }
}
