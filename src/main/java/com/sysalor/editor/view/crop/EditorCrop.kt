/*
 * Wraps a uCrop UCropView and passes calls for frame, grid, dimming, aspect ratio, maximum output
 * size and image URIs on to its overlay and gesture image views. It also gives the crop size and a
 * crop-and-save call. The init block hooks the overlay's change listener, so each crop-frame
 * change reaches sizeChangeListener after the overlay's own listener has run. Both child views are
 * nullable, so calls through them do nothing when a view is absent.
 */
package com.sysalor.editor.view.crop

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView

/**
 * With rotation off, the image is only panned and zoomed, so the crop size in image pixels follows
 * from the scale alone, as getSize computes.
 */
class EditorCrop(uCropView: UCropView) {

    var uCropView: UCropView
    var overlayView: OverlayView?
    var gestureCropImageView: GestureCropImageView?

    init {
        this.uCropView = uCropView
        overlayView = uCropView.overlayView
        gestureCropImageView = this.uCropView.cropImageView
        gestureCropImageView?.isRotateEnabled = false

        // 裁剪框变化时把新的宽高通知给监听器
        // uCrop 2.2.0 has no crop-rect listener of its own: the overlay's listener (which moves the
        // image's crop rect) is kept and the new size is reported after it.
        val overlayListener = overlayView?.overlayViewChangeListener
        // The old listener is read before it is replaced. Reading it afterwards would return this
        // lambda and drop the link that moves the image's crop rect.
        overlayView?.setOverlayViewChangeListener { rect ->
            overlayListener?.onCropRectUpdated(rect)
            // This size is in view pixels, not image pixels. getSize divides by the scale to get
            // those.
            sizeChangeListener?.invoke(rect.width().toInt(), rect.height().toInt())
        }
    }

    fun setShowCropFrame(show: Boolean) {
        overlayView?.setShowCropFrame(show)
    }

    fun setShowCropGrid(show: Boolean) {
        overlayView?.setShowCropGrid(show)
    }

    fun setDimmedColor(color: Int) {
        overlayView?.setDimmedColor(color)
    }

    /**
     * Falls back to 1f when there is no image view.
     */
    fun targetAspectRatio() = gestureCropImageView?.getTargetAspectRatio() ?: 1f

    /**
     * 获取裁剪后的宽高
     */
    fun getSize(): IntArray? {
        // The crop frame in image pixels (uCrop 2.2.0 has no getCropedSize).
        val scale = gestureCropImageView?.currentScale ?: return null
        val rect = overlayView?.cropViewRect ?: return null
        // For example, a 600×400 frame at scale 2 gives 300×200 image pixels. Fractions are cut
        // off by toInt.
        return intArrayOf((rect.width() / scale).toInt(), (rect.height() / scale).toInt())

    }

    fun setTargetAspectRatio(targetRatio: Float) {
        gestureCropImageView?.setTargetAspectRatio(targetRatio)
        // Re-fits the image so it still covers the frame after the ratio changes.
        gestureCropImageView?.setImageToWrapCropBounds()
    }

    fun setCropAspectRatio(targetRatio: Float, freestyleCropMode: Int) {
        gestureCropImageView?.setTargetAspectRatio(targetRatio)
        // Mode 4 fixes the frame to the ratio. Every other mode value lets the user drag the frame
        // freely.
        overlayView?.isFreestyleCropEnabled = freestyleCropMode != 4
        gestureCropImageView?.setImageToWrapCropBounds()
    }

    fun isFixedCropMode(): Boolean {
        return overlayView?.isFreestyleCropEnabled == false
    }

    fun reset() {
        gestureCropImageView?.resetImage()
    }

    fun resetAspectRatio() {
        // Ratio 0f with mode 1 leaves the frame in freestyle mode before the image is reset.
        setCropAspectRatio(0f, 1)
        gestureCropImageView?.resetImage()
    }

    fun setMaxSize(width: Int, height: Int) {
        gestureCropImageView?.setMaxResultImageSizeX(width)
        gestureCropImageView?.setMaxResultImageSizeY(height)
    }

    @SuppressLint("Range")
    fun clearMaxSize() {
        gestureCropImageView?.setMaxResultImageSizeX(0)
        gestureCropImageView?.setMaxResultImageSizeY(0)
    }

    fun setNewSize(width: Int, height: Int) {
    }

    fun updateSize() {
    }

    fun resetSizeChange() {
        gestureCropImageView?.apply {
            targetAspectRatio = targetAspectRatio
            overlayView?.isFreestyleCropEnabled = overlayView!!.isFreestyleCropEnabled
            setImageToWrapCropBounds()
            resetImage()
        }
    }

    fun saveImage(
        compressFormat: Bitmap.CompressFormat,
        save: ((uri: Uri) -> Unit),
        error: ((Throwable) -> Unit),
    ) {
        // Quality is fixed at 100. The result comes back only through the callback, so save or
        // error runs once cropping finishes.
        gestureCropImageView?.cropAndSaveImage(compressFormat, 100, object : BitmapCropCallback {
            override fun onBitmapCropped(
                resultUri: Uri,
                imageWidth: Int,
                imageHeight: Int
            ) {
                // Only the result Uri reaches the caller. The size is dropped.
                save(resultUri)
            }

            override fun onCropFailure(t: Throwable) {
                error(t)
            }
        })
    }

    fun setTransformImageListener(transformImageListener: TransformImageView.TransformImageListener) {
        gestureCropImageView?.setTransformImageListener(transformImageListener)
    }

    fun setImageUri(inputImageUri: Uri, outPutImageUri: Uri) {
        if (gestureCropImageView == null) {
            return
        }
        gestureCropImageView?.setImageUri(inputImageUri, outPutImageUri)
    }

    /**
     * 裁剪区域变化监听器，参数为裁剪框的宽和高
     */
    var sizeChangeListener: ((Int, Int) -> Unit)? = null

    /**
     * Back to the fitted image: zoomed out to the smallest scale, then wrapped into the crop
     * bounds (uCrop 2.2.0 has no reset).
     */
    private fun GestureCropImageView.resetImage() {
        // Running zoom or wrap animations are stopped first, so they cannot move the image after
        // the reset.
        cancelAllAnimations()
        zoomOutImage(minScale)
        // Passing false applies the wrap at once, without animating.
        setImageToWrapCropBounds(false)
    }
}
