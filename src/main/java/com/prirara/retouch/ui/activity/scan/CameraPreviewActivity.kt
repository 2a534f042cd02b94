/*
 * Takes a photo, shows it for confirmation and hands its uri to ScanActivity. onCreate stores the
 * click position, wires the close and done buttons and calls openCamera. The launcher callback
 * either finishes on a null uri or loads the preview through Glide. If launching throws, a
 * fallback builds a uri through FileUtil and requests it through MediaPermission under code 10001,
 * and onActivityResult turns that result into the preview or a finish. cameraUri is the state
 * these paths share, and done forwards it to ScanActivity.
 */
package com.prirara.retouch.ui.activity.scan

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.CameraUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.ToastUtil
import com.prirara.retouch.R
import com.prirara.retouch.ui.base.BaseActivity
import kotlinx.coroutines.launch
import media.MediaPermission
import camera.CameraLauncher

class CameraPreviewActivity : BaseActivity(), View.OnClickListener {
    private val launcher = CameraLauncher(this)
    /**
     * Set by the launcher callback or the fallback, then read by the Glide preview, the done
     * button and onDestroy; a null uri from the launcher overwrites any earlier capture.
     */
    private var cameraUri: Uri? = null
    /**
     * Only the value 10048 changes how done hands off to ScanActivity.
     */
    private var clickPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_preview)
        clickPosition = intent.getIntExtra("intent_click_position", 0)
        bindClickListeners()
        openCamera()
    }

    private fun bindClickListeners() {
        findViewById<AppCompatImageView?>(R.id.iv_close)?.setOnClickListener(this)
        findViewById<AppCompatImageView?>(R.id.iv_done)?.setOnClickListener(this)
    }

    private fun openCamera() {
        // Reads the same extra as clickPosition; a missing extra gives 0, which selects the fixed
        // main-page analytics event below.
        val position = intent.getIntExtra("intent_click_position", 0)
        // Only exceptions thrown by launch itself reach onFailure; a null uri passed to the
        // callback closes the screen instead.
        runCatching {
            launcher.launch(position) { uri ->
                cameraUri = uri
                if (uri == null) {
                    finish()
                } else {
                    showCameraPreview()
                }
            }
        }.onFailure {
            // Fall back to the system camera when the launcher cannot be used
            if (CameraUtil.isSupportedHardware() != 0) {
                // The fallback continues only when isSupportedHardware returns 0; any other value
                // ends this handler with nothing started.
                return@onFailure
            }
            if (position != 0) {
                this.analysis(
                    R.string.anal_camera.resToString(),
                    AnalyticsMap.from(position),
                    R.string.anal_page_start.resToString()
                )
            } else {
                this.analysis(
                    R.string.anal_camera,
                    R.string.anal_main,
                    R.string.anal_page_start
                )
            }
            // Whichever branch runs, cameraUri is set before the permission request that uses it.
            cameraUri = try {
                FileUtil.getOpenCameraUri(this@CameraPreviewActivity)
            } catch (e: Exception) {
                FileUtil.createImageUri(
                    this@CameraPreviewActivity,
                    FileUtil.getFileUri(this@CameraPreviewActivity)
                )
            }
            // A false return shows the permission explanation toast; the outcome for code 10001
            // arrives in onActivityResult.
            if (!MediaPermission.request(this, cameraUri, 10001)) {
                ToastUtil.shortBottom(R.string.camera_permission_explanation)
            }
        }
    }

    private fun showCameraPreview() {
        this.analysis(
            R.string.anal_camera,
            R.string.anal_camera_preview,
            R.string.anal_page_start
        )
        // Loads whatever cameraUri holds at call time, so the uri must be set before this runs.
        Glide.with(this).load(cameraUri)
            .into(findViewById<AppCompatImageView>(R.id.iv_camera_preview))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Pairs with the MediaPermission request in openCamera: RESULT_OK shows the preview, any
        // other result closes the screen.
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                showCameraPreview()
            } else {
                finish()
            }
        }

        // Pairs with the ScanActivity launch from done; only RESULT_OK passes the returned data
        // uri on to this activity's caller, and any other result leaves the preview open.
        if (requestCode == 10002 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, Intent().apply {
                this.data = data?.data
            })
            finish()
        }
    }

    override fun onClick(v: View?) {
        // Taps that ClickUtil reports as a fast double click are ignored, so a quick second tap on
        // done does nothing.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.iv_close -> {
                this.analysis(
                    R.string.anal_camera,
                    R.string.anal_camera_preview,
                    R.string.anal_close,
                    R.string.anal_click
                )
                // Close retakes instead of exiting: openCamera runs again and either replaces
                // cameraUri or finishes on a null result.
                openCamera()
            }

            R.id.iv_done -> {
                lifecycleScope.launch {
                    this@CameraPreviewActivity.analysis(
                        R.string.anal_camera,
                        R.string.anal_camera_preview,
                        R.string.anal_confirm,
                        R.string.anal_click
                    )

                    // Position 10048 waits for ScanActivity's result under 10002 and passes the
                    // position on; any other position starts ScanActivity and closes this screen
                    // at once.
                    if (getClickPosition(this@CameraPreviewActivity) == 10048) {
                        val intent = Intent(
                            this@CameraPreviewActivity,
                            ScanActivity::class.java
                        ).apply {
                            putExtra("intent_click_position", 10048)
                            data = getCameraUri(this@CameraPreviewActivity)
                        }
                        startActivityForResult(intent, 10002)
                    } else {
                        val intent =
                            Intent(this@CameraPreviewActivity, ScanActivity::class.java).apply {
                                data = getCameraUri(this@CameraPreviewActivity)
                            }
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The page-close event is logged only when a capture uri was set.
        if (getCameraUri(this) != null) {
            this.analysis(
                R.string.anal_camera,
                R.string.anal_camera_preview,
                R.string.anal_page_close
            )
        }
        super.onDestroy()
    }

    companion object {
        private fun getCameraUri(activity: CameraPreviewActivity): Uri? {
            return activity.cameraUri
        }

        private fun getClickPosition(activity: CameraPreviewActivity): Int {
            return activity.clickPosition
        }
    }
}
