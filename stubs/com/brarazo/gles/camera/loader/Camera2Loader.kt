// Stand-in for com.brarazo.gles.camera.loader.Camera2Loader of the brarazo GL library (missing from
// the first commit): ICamera over android.hardware.camera2. onResume opens the back (or front)
// camera, streams 1280x720-ish YUV_420_888 frames through an ImageReader and hands them on as NV21;
// onPause closes it. Where no camera exists (Robolectric) nothing opens and no frame arrives.
package com.brarazo.gles.camera.loader

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.brarazo.gles.camera.ICamera

class Camera2Loader(private val activity: Activity) : ICamera {
    private val cameraManager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private var listener: ((ByteArray, Int, Int) -> Unit)? = null
    private var facing = CameraCharacteristics.LENS_FACING_BACK
    private var flashOn = false
    private var cameraId: String? = null
    private var device: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var reader: ImageReader? = null
    private var requestBuilder: CaptureRequest.Builder? = null
    private var thread: HandlerThread? = null
    private var handler: Handler? = null

    override fun setOnPreviewFrame(listener: (data: ByteArray, width: Int, height: Int) -> Unit) {
        this.listener = listener
    }

    override fun cameraOrientation(): Int {
        val id = cameraId ?: findCameraId() ?: return 0
        return try {
            cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        } catch (e: Exception) {
            0
        }
    }

    override fun onResume() {
        thread = HandlerThread("Camera2Loader").also { it.start() }
        handler = Handler(thread!!.looper)
        open()
    }

    override fun onPause() {
        close()
        thread?.quitSafely()
        thread = null
        handler = null
    }

    override fun switchCamera() {
        facing = if (facing == CameraCharacteristics.LENS_FACING_BACK) {
            CameraCharacteristics.LENS_FACING_FRONT
        } else {
            CameraCharacteristics.LENS_FACING_BACK
        }
        close()
        open()
    }

    override fun isFacingBack(): Boolean = facing == CameraCharacteristics.LENS_FACING_BACK

    override fun isFlashOn(): Boolean = flashOn

    override fun flash(on: Boolean) {
        flashOn = on
        val builder = requestBuilder ?: return
        builder.set(
            CaptureRequest.FLASH_MODE,
            if (on) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF
        )
        try {
            session?.setRepeatingRequest(builder.build(), null, handler)
        } catch (e: Exception) {
            Log.w(TAG, "flash", e)
        }
    }

    private fun findCameraId(): String? = try {
        cameraManager.cameraIdList.firstOrNull {
            cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == facing
        } ?: cameraManager.cameraIdList.firstOrNull()
    } catch (e: Exception) {
        null
    }

    @SuppressLint("MissingPermission")
    private fun open() {
        val id = findCameraId() ?: return
        cameraId = id
        val size = try {
            cameraManager.getCameraCharacteristics(id)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.getOutputSizes(ImageFormat.YUV_420_888)
                ?.minByOrNull { Math.abs(it.width * it.height - 1280 * 720) }
        } catch (e: Exception) {
            null
        } ?: return
        val imageReader = ImageReader.newInstance(size.width, size.height, ImageFormat.YUV_420_888, 2)
        imageReader.setOnImageAvailableListener({ r ->
            val image = r.acquireLatestImage() ?: return@setOnImageAvailableListener
            try {
                listener?.invoke(toNv21(image), image.width, image.height)
            } finally {
                image.close()
            }
        }, handler)
        reader = imageReader
        try {
            cameraManager.openCamera(id, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    device = camera
                    startSession(camera, imageReader)
                }

                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    device = null
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    camera.close()
                    device = null
                }
            }, handler)
        } catch (e: Exception) {
            Log.w(TAG, "openCamera", e)
        }
    }

    @Suppress("DEPRECATION")
    private fun startSession(camera: CameraDevice, imageReader: ImageReader) {
        try {
            val builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            builder.addTarget(imageReader.surface)
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            if (flashOn) builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH)
            requestBuilder = builder
            camera.createCaptureSession(listOf(imageReader.surface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(s: CameraCaptureSession) {
                    session = s
                    try {
                        s.setRepeatingRequest(builder.build(), null, handler)
                    } catch (e: Exception) {
                        Log.w(TAG, "setRepeatingRequest", e)
                    }
                }

                override fun onConfigureFailed(s: CameraCaptureSession) {
                    Log.w(TAG, "session configuration failed")
                }
            }, handler)
        } catch (e: Exception) {
            Log.w(TAG, "createCaptureSession", e)
        }
    }

    private fun close() {
        session?.close()
        session = null
        device?.close()
        device = null
        reader?.close()
        reader = null
        requestBuilder = null
    }

    /** YUV_420_888 planes to NV21: the Y plane, then V and U interleaved at half resolution. */
    private fun toNv21(image: android.media.Image): ByteArray {
        val w = image.width
        val h = image.height
        val out = ByteArray(w * h * 3 / 2)
        val y = image.planes[0]
        var pos = 0
        for (row in 0 until h) {
            for (col in 0 until w) {
                out[pos++] = y.buffer.get(row * y.rowStride + col * y.pixelStride)
            }
        }
        val u = image.planes[1]
        val v = image.planes[2]
        for (row in 0 until h / 2) {
            for (col in 0 until w / 2) {
                out[pos++] = v.buffer.get(row * v.rowStride + col * v.pixelStride)
                out[pos++] = u.buffer.get(row * u.rowStride + col * u.pixelStride)
            }
        }
        return out
    }

    private companion object {
        const val TAG = "Camera2Loader"
    }
}
