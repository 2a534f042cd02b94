// Stand-in for com.brarazo.gles.camera.ICamera of the brarazo GL library (missing from the first
// commit): the camera CameraActivity previews through GLImageView (frames arrive as NV21).
package com.brarazo.gles.camera

interface ICamera {
    fun setOnPreviewFrame(listener: (data: ByteArray, width: Int, height: Int) -> Unit)

    /** Sensor orientation in degrees (0, 90, 180, 270). */
    fun cameraOrientation(): Int

    fun onResume()

    fun onPause()

    fun switchCamera()

    fun isFacingBack(): Boolean

    fun isFlashOn(): Boolean

    fun flash(on: Boolean)
}
