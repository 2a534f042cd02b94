/*
 * Runs a camera screen: a live GL preview drawn through an exposure filter, with camera switching,
 * a flash toggle, an exposure slider and a shutter that returns a saved JPEG as the activity
 * result. A shot works in two steps: tapping the shutter only sets shotRequested, and the next
 * preview frame callback sees that flag and calls generatePhoto instead of drawing the frame. The
 * handler re-enables the switch and flash buttons after a delay. onResume starts the camera, the
 * GL render loop and the accelerometer listener, and onPause stops them again.
 */
package com.prirara.retouch.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.widget.SeekBar
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.SPUtil
import com.sysalor.common.util.saveImageToInternalDirectory
import com.brarazo.gles.camera.ICamera
import com.brarazo.gles.camera.loader.Camera2Loader
import com.brarazo.gles.filter.GLExposureFilter
import com.prirara.retouch.R
import com.prirara.retouch.extension.launchInLifecycleScope
import com.prirara.retouch.ui.base.BaseActivity
import com.prirara.retouch.ui.dialog.AppSettingsDialog
import com.prirara.retouch.ui.dialog.GuideDialog
import kotlinx.android.synthetic.main.activity_camera.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

 class CameraActivity : BaseActivity(), View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, SensorEventListener {

    companion object {
        /**
         * Messages with this what re-enable the switch button; the flash button is re-enabled by
         * messages whose what is 4.
         */
        private const val MSG_ENABLE_CAMERA_CLICK = 3
    }

    /**
     * Set to null in onDestroy, so the later ?. sends become no-ops.
     */
    private var handler: Handler? = null
    private var guideDialog: GuideDialog? = null
    private var settingsDialog: AppSettingsDialog? = null
    private var flipX = false
    private var mirrored = false
    private var clickPosition = 0
    /**
     * Set by requestShot and read on every preview frame; cleared only when generatePhoto's
     * coroutine finishes.
     */
    private var shotRequested = false
    /**
     * Guards generatePhoto so the frames that keep arriving while a capture runs do not start more
     * captures.
     */
    private var generating = false
    /**
     * Holds a quarter-turn index from 0 to 3, derived in onSensorChanged; it starts at 1.
     */
    private var orientation = 1

    /**
     * Lazy, so the Camera2Loader is built on first access to camera, which happens inside
     * initCamera during onCreate.
     */
    private val cameraLoader = lazy<ICamera> { Camera2Loader(this) }
    private val camera by cameraLoader
    private val exposureFilter = GLExposureFilter()
    /**
     * Each reassignment is preceded by a cancel in onClick and onStopTrackingTouch, so only one
     * pending hide timer stays alive.
     */
    private var exposureJob: Job? = Job()

    private fun initHandler() {
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_ENABLE_CAMERA_CLICK -> btn_camera_switch.isEnabled = true
                    4 -> btn_camera_flash.isEnabled = true
                }
            }
        }
    }

    private fun bindClickListeners() {
        btn_camera_guide.setOnClickListener(this)
        btn_camera_switch.setOnClickListener(this)
        btn_camera_flash.setOnClickListener(this)
        btn_camera_close.setOnClickListener(this)
        sb_exposure.setOnSeekBarChangeListener(this)
        fl_container?.setOnClickListener(this)
        iv_shot?.setOnClickListener(this)
    }

    private fun initCamera() {
        launchInLifecycleScope(Dispatchers.Main) {
            gl_camera?.setBackgroundColor(0f, 0f, 0f)
            gl_camera?.setScaleType(20)
            updateRotation()
            gl_camera?.setFilter(exposureFilter)
        }
        launchInLifecycleScope(Dispatchers.Main) {
            // Each frame is either drawn or, once a shot is requested, routed to generatePhoto, so
            // the preview stops updating while a capture is pending.
            camera.setOnPreviewFrame { data, width, height ->
                if (!shotRequested) {
                    gl_camera?.updatePreviewFrame(data, width, height)
                } else {
                    generatePhoto(data, width, height)
                }
            }
        }
        gl_camera?.setAspectRatio(0.74961597f)
    }

    /**
     * Converts degrees to quarter turns: 90 gives 1 and 270 gives 3; 0 and any other value give 0.
     */
    private fun toDisplayRotation(rotation: Int) =
        when (rotation) {
            90 -> 1
            180 -> 2
            270 -> 3
            else -> 0
        }

    private fun showGuideDialog() {
        launchInLifecycleScope {
            delay(200)
            val key = "total_count"
            // The guide opens only while the stored count is below 1. On the first launch the
            // count is 0, so the guide shows and 1 is stored, and later launches skip it.
            val totalCount = SPUtil.getSP(key, 0)
            if (totalCount < 1) {
                guideDialog = GuideDialog()
                guideDialog?.show(supportFragmentManager, "guideDialog")
                SPUtil.setSP(key, totalCount + 1)
            }
        }
    }

    /**
     * Combines the camera's orientation with the mirrored flag, which onClick sets to true for the
     * front camera.
     */
    private fun updateRotation() {
        gl_camera?.setRotation(
            toDisplayRotation(camera.cameraOrientation()),
            flipX,
            mirrored
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        // Defaults to 0 when the extra is absent; 0 selects the analytics call that uses the
        // main-page resource instead of a position map.
        clickPosition = intent.getIntExtra("intent_click_position", 0)
        if (clickPosition != 0) {
            analysis(
                R.string.anal_camera.resToString(),
                AnalyticsMap.from(clickPosition),
                R.string.anal_page_start.resToString()
            )
        } else {
            analysis(
                R.string.anal_camera,
                R.string.anal_main,
                R.string.anal_page_start
            )
        }
        initHandler()
        bindClickListeners()
        initCamera()
        showGuideDialog()
    }

    override fun onDestroy() {
        if (clickPosition != 0) {
            analysis(
                R.string.anal_camera.resToString(),
                AnalyticsMap.from(clickPosition),
                R.string.anal_page_close.resToString()
            )
        } else {
            analysis(
                R.string.anal_camera,
                R.string.anal_main,
                R.string.anal_page_close
            )
        }
        // Drops pending re-enable messages so they cannot touch views after destroy.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        exposureJob?.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        camera.onPause()
        // The render loop is stopped before the GL view pauses; onResume does the reverse,
        // resuming the view before restarting the loop.
        gl_camera?.loop(false)
        gl_camera?.onPause()
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager.unregisterListener(this)
        // Dismissed on pause and dropped, so no settings dialog survives into the next resume.
        settingsDialog?.dismiss()
        settingsDialog = null
    }

    override fun onResume() {
        super.onResume()
        camera.onResume()
        gl_camera?.onResume()
        gl_camera?.loop(true)
        (getSystemService(Context.SENSOR_SERVICE) as? SensorManager)?.run {
            getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.also { sensor ->
                registerListener(
                    this@CameraActivity,
                    sensor, SensorManager.SENSOR_DELAY_NORMAL
                )
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            fl_container -> {
                // A tap on the preview cancels any pending hide, shows the exposure panel and
                // schedules a new hide 2 seconds later.
                exposureJob?.cancel()
                ll_exposure?.visibility = View.VISIBLE
                hideExposureViewLater()
            }
            btn_camera_switch -> {
                // Queued on the GL thread, where it clears the view and then sleeps 1 second,
                // holding that thread while the camera switches.
                gl_camera?.queueEvent {
                    gl_camera?.clear()
                    SystemClock.sleep(1000)
                }
                // Disabled here; a message re-enables it 1000 ms later.
                btn_camera_switch.isEnabled = false
                camera.switchCamera()
                // The facing is checked after switchCamera. The front camera hides flash and
                // mirrors the preview; the back camera shows flash with the off icon and
                // unmirrors.
                if (!camera.isFacingBack()) {
                    btn_camera_flash?.visibility = View.GONE
                    mirrored = true
                    updateRotation()
                } else {
                    btn_camera_flash?.visibility = View.VISIBLE
                    btn_camera_flash?.setImageResource(R.drawable.ic_camera_flash_off)
                    mirrored = false
                    updateRotation()
                }
                handler?.sendEmptyMessageDelayed(MSG_ENABLE_CAMERA_CLICK, 1000)
            }
            btn_camera_flash -> {
                // prevent this button being clicked rapidly before camera set flash mode
                btn_camera_flash.isEnabled = false
                // Re-enabled after 500 ms through a message with what 4.
                handler?.sendEmptyMessageDelayed(4, 500)
                // The icon and the requested flash state follow the camera's own reported state,
                // not a local flag.
                if (camera.isFlashOn()) {
                    btn_camera_flash.setImageResource(R.drawable.ic_camera_flash_off)
                    camera.flash(false)
                } else {
                    btn_camera_flash.setImageResource(R.drawable.ic_camera_flash_on)
                    camera.flash(true)
                }
            }
            btn_camera_close -> onBackPressed()
            iv_shot -> requestShot()
            btn_camera_guide -> {
                guideDialog = GuideDialog()
                guideDialog?.show(supportFragmentManager, "guideDialog")
            }
        }
    }

    private fun requestShot() {
        shotRequested = true
    }

    private fun generatePhoto(data: ByteArray, width: Int, height: Int) {
        // The frame bytes and size are not read; the image comes from the GL view instead.
        if (generating) return
        generating = true
        launchInLifecycleScope {
            withContext(Dispatchers.Main) {
                 // A capture from the GL view, so the saved picture includes the exposure filter.
                 var imageBitmap : Bitmap? = gl_camera?.capture()
                 if (imageBitmap != null) {
                     val uri = saveImageToInternalDirectory(this@CameraActivity ,
                         "cutoutImage", imageBitmap,
                         Bitmap.CompressFormat.JPEG)
                     val intent1 = Intent()
                     intent1.data = uri
                     setResult(RESULT_OK, intent1)
                     // On success the screen closes and returns the saved image's uri. If the
                     // capture is null, nothing is returned, and the flags below are reset so the
                     // next tap can try again.
                     finish()
                 }
             }
            // Reset only after withContext returns, so frames arriving during the capture are
            // ignored.
            generating = false
            shotRequested = false
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        ll_exposure?.visibility = View.VISIBLE
        // Maps progress around a midpoint of 50: progress 50 gives 0, 75 gives 1 and 0 gives -2.
        val exposureLevel = (progress - 50f) / 25
        exposureFilter.setExposure(exposureLevel)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        exposureJob?.cancel()
        // The panel hides 2 seconds after the finger lifts; the cancel above makes sure only the
        // newest timer fires.
        exposureJob = launchInLifecycleScope {
            delay(2000)
            ll_exposure?.visibility = View.GONE
        }
    }

    private fun hideExposureViewLater() {
        // Overwrites exposureJob without cancelling it, so the caller must cancel any earlier job
        // first, as onClick does.
        exposureJob = launchInLifecycleScope {
            delay(2000)
            ll_exposure.visibility = View.GONE
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    /**
     * Acts only when x or y exceeds 3 in magnitude, and the larger axis decides: positive x gives
     * 0, negative x gives 2, positive y gives 1 and negative y gives 3. For x = -5 and y = 2, the
     * result is 2. When both values are within ±3, orientation stays unchanged.
     */
    override fun onSensorChanged(event: SensorEvent) {
        var current = orientation
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            if (kotlin.math.abs(x) > 3 || kotlin.math.abs(y) > 3) {
                if (kotlin.math.abs(x) > kotlin.math.abs(y)) {
                    current = if (x > 0) {
                        0
                    } else {
                        2
                    }
                } else {
                    current = if (y > 0) {
                        1
                    } else {
                        3
                    }
                }
                if (orientation != current) {
                    orientation = current
                }
            }
        }
    }
}
