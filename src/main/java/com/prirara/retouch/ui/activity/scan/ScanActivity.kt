/*
 * Loads an image from the intent's data URI and shows it in a ScanView, which animates while
 * Image.edgesDetect finds four corner points. The detected corners are copied into the points
 * array and drawn on the view. After a two-second pause they go to scanTransform, which
 * perspective-warps the source, scales it to the container, and calls save. save writes a
 * workspace through Project.createWorkSpace, then either returns its URI as the activity result or
 * opens the editor. The processing and detecting flags, together with the loading overlay, decide
 * whether clicks are ignored and who recycles sourceBitmap on destroy.
 */
package com.prirara.retouch.ui.activity.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.component.service.editor.wrap.EditorServiceWrap
import com.sysalor.common.extensions.isUseful
import com.sysalor.editor.view.scan.ScanView
import com.brarazo.image.Image
import com.prirara.retouch.R
import com.prirara.retouch.project.Project
import com.prirara.retouch.ui.base.BaseActivity
import com.prirara.retouch.viewmodels.freeplan.FreePlanViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created only after sourceBitmap decodes successfully, so it stays null if decoding fails;
     * every use goes through a null-safe call.
     */
    private var scanView: ScanView? = null

    /**
     * Decoded, orientation-corrected input, recycled either in onDestroy or in the detection
     * finally block.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Last warped and scaled output, kept so the done button can save it again; recycled in
     * onDestroy.
     */
    private var resultBitmap: Bitmap? = null

    /**
     * Set while the automatic scan pipeline or a save is in progress; isBusy reads it so onClick
     * drops taps during that time.
     */
    private var processing = false

    /**
     * True only while edgesDetect runs on IO, so onDestroy leaves sourceBitmap alone and the
     * finally block after detection releases it instead.
     */
    private var detecting = false

    private val viewModel: FreePlanViewModel by viewModels()

    /**
     * Read from the "intent_click_position" extra, defaulting to 0; the value 10048 makes save
     * return the workspace URI to the caller instead of opening the editor.
     */
    private var clickPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)

        clickPosition = intent.getIntExtra("intent_click_position", 0)

        bindClickListeners()

        handleIntentData(intent.data)
    }

    private fun handleIntentData(imageUri: Uri?) {
        if (imageUri == null) {
            finish()
            return
        }
        analysis(R.string.anal_editor_scan_1)
        initScanView(imageUri)
    }

    private fun initScanView(imageUri: Uri) {
        // The pipeline runs on Main and switches to IO for decoding, plan sync, edge detection and
        // the pause, so view calls stay on the UI thread.
        lifecycleScope.launch(Dispatchers.Main) {
            sourceBitmap = withContext(Dispatchers.IO) {
                BitmapUtil.createBitmap(
                    BitmapUtil.decodeAndCorrectDirection(this@ScanActivity, imageUri)
                )
            }

            // Stops here if decoding gave an unusable bitmap; no ScanView exists yet, so onDestroy
            // only has the bitmap fields to clean up.
            if (!isUseful(sourceBitmap)) {
                finish()
                return@launch
            }

            // The free-plan sync must finish before the view is built and scanning starts.
            withContext(Dispatchers.IO) { viewModel.syncFreePlanInfo() }
            updateControls(ScanView.State.SCAN)
            // Registering the view as a lifecycle observer lets it follow the activity's lifecycle
            // events.
            scanView = ScanView(this@ScanActivity, sourceBitmap!!).also {
                lifecycle.addObserver(it)
            }
            findViewById<FrameLayout>(R.id.fl_container).addView(
                scanView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            scanView?.let {
                processing = true
                it.startScan()
                detecting = true
                // The finally block runs even when detection throws or the coroutine is cancelled,
                // so detecting is always cleared.
                val points = try {
                    withContext(Dispatchers.IO) {
                        Image.edgesDetect(sourceBitmap!!)
                    }
                } finally {
                    detecting = false
                    if (isDestroyed) {
                        sourceBitmap?.recycle()
                        sourceBitmap = null
                    }
                }
                // Each corner is copied into the field so that reset can restore the detected quad
                // after the user drags corners; indices 0 to 3 must exist in the returned array.
                this@ScanActivity.points[0] = points[0]
                this@ScanActivity.points[1] = points[1]
                this@ScanActivity.points[2] = points[2]
                this@ScanActivity.points[3] = points[3]
                it.setPolymorphic(points)
                // Keeps the scan animation on screen for two seconds before it stops and the warp
                // starts.
                withContext(Dispatchers.IO) { delay(2000) }
                it.stopScan()
                scanTransform(points)
                processing = false
            }
        }
    }

    private fun bindClickListeners() {
        findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_done)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_reset)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_reset)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_fun)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_fun)?.setOnClickListener(this)
    }

    /**
     * Returns true while the user touches the view, an animation runs, work is processing, or the
     * loading overlay is visible.
     */
    private fun isBusy(): Boolean {
        return (scanView?.touching == true)
                || scanView?.animRunning() == true
                || processing
                || (findViewById<View>(R.id.cl_loading)?.visibility == View.VISIBLE)
    }

    /**
     * The overlay is made visible on the calling thread before the IO coroutine starts, so isBusy
     * already blocks further clicks while the workspace is written.
     */
    private fun save(resultBitmap: Bitmap) {
        //save work space
        findViewById<View>(R.id.cl_loading).visibility = View.VISIBLE

        lifecycleScope.launch(Dispatchers.IO) {
            processing = true

            // With a source bitmap, it becomes the first argument and the flag is false; without
            // one, the result fills all three slots and the flag is true.
            val workSpaceUri = if (sourceBitmap != null) {
                Project.createWorkSpace(
                    sourceBitmap!!,
                    resultBitmap,
                    resultBitmap,
                    false
                )
            } else {
                Project.createWorkSpace(
                    resultBitmap,
                    resultBitmap,
                    resultBitmap,
                    true
                )
            }

            analysis(R.string.anal_camera_export_success)


            // For caller position 10048 the workspace URI goes back with RESULT_OK and the editor
            // is never opened.
            if (clickPosition == 10048) {
                val intent = Intent().apply {
                    data = workSpaceUri
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
                return@launch
            }

            withContext(Dispatchers.Main) {
                //进入编辑页面
                EditorServiceWrap.startEditor(this@ScanActivity, workSpaceUri)
            }

            // A 500 ms wait after starting the editor comes before the overlay is hidden and this
            // activity finishes.
            delay(500)

            processing = true

            withContext(Dispatchers.Main) {
                findViewById<View>(R.id.cl_loading)?.visibility = View.GONE
                finish()
            }
        }
    }

    /**
     * Does nothing if there is no source bitmap. Otherwise it marks the view, warps with the given
     * corners on IO, scales the result to the container, and passes it to save.
     */
    private suspend fun scanTransform(points: Array<PointF>) {
        val bitmap = sourceBitmap ?: return
        scanView?.curtState = ScanView.State.MARK
        val transformBitmap = withContext(Dispatchers.IO) {
            Image.pTransform(bitmap, points).also {
                delay(500)
            }
        }

        val cw = findViewById<FrameLayout>(R.id.fl_container).width.toFloat()
        val ch = findViewById<FrameLayout>(R.id.fl_container).height.toFloat()
        // Fit-inside scale takes the smaller axis ratio. For example, a 1080x1920 container and a
        // 2000x1000 warp give min(0.54, 1.92) = 0.54, so 1080x540 is passed on.
        val scale = (cw * 1f / transformBitmap.width).coerceAtMost(ch * 1f / transformBitmap.height)
        // The fitted size is converted by the view, and 720x720 is used when no view exists.
        val output = scanView?.calculateRelativeSize(
            scale * transformBitmap.width, scale * transformBitmap.height,
        ) ?: Pair(720f, 720f)

        // Per-axis factors are the target size over the warped size. For example, 1080/2000 and
        // 540/1000 both give 0.54.
        resultBitmap = withContext(Dispatchers.IO) {
            BitmapUtil.scaleBitmap(
                transformBitmap,
                output.first / transformBitmap.width,
                output.second / transformBitmap.height
            )
        }

        resultBitmap?.let {
            save(it)
        }
    }

    /**
     * SCAN and MARK hide all six controls. ADJUST shows them with done disabled, reset enabled,
     * and the function button set to R.string.p333 with the generate icon. PREVIEW enables done,
     * disables reset, and switches the function button to the adjust label and icon.
     */
    private fun updateControls(state: ScanView.State) {
        when (state) {
            ScanView.State.SCAN -> {
                findViewById<AppCompatImageView>(R.id.iv_close)?.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_done)?.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_done)?.isEnabled = false
                findViewById<AppCompatImageView>(R.id.iv_reset)?.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_reset)?.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_fun)?.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_fun)?.visibility = View.GONE
            }
            ScanView.State.MARK -> {
                findViewById<AppCompatImageView>(R.id.iv_close)?.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_done)?.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_done)?.isEnabled = false
                findViewById<AppCompatImageView>(R.id.iv_reset)?.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_reset)?.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_fun)?.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_fun)?.visibility = View.GONE
            }
            ScanView.State.ADJUST -> {
                findViewById<AppCompatImageView>(R.id.iv_close)?.visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_done)?.visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_done)?.isEnabled = false
                findViewById<AppCompatImageView>(R.id.iv_reset)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_reset)?.visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_fun)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_fun)?.visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_reset)?.isEnabled = true
                findViewById<AppCompatTextView>(R.id.tv_reset)?.isEnabled = true
                findViewById<AppCompatTextView>(R.id.tv_fun)?.text = getString(R.string.p333)
                findViewById<AppCompatImageView>(R.id.iv_fun)?.setImageResource(R.drawable.ic_scan_generate)
            }
            ScanView.State.PREVIEW -> {
                findViewById<AppCompatImageView>(R.id.iv_close)?.visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_done)?.visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_done)?.isEnabled = true
                findViewById<AppCompatImageView>(R.id.iv_reset)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_reset)?.visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_fun)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_fun)?.visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_reset)?.isEnabled = false
                findViewById<AppCompatTextView>(R.id.tv_reset)?.isEnabled = false
                findViewById<AppCompatTextView>(R.id.tv_fun)?.text = getString(R.string.edit_tool_adjust)
                findViewById<AppCompatImageView>(R.id.iv_fun)?.setImageResource(R.drawable.ic_scan_adjust)
            }
        }
    }

    /**
     * Taps are dropped while a fast double-click is detected or isBusy reports work in progress.
     */
    override fun onClick(v: View?) {
        if (ClickUtil.isFastDoubleClick() || isBusy()) {
            return
        }
        when (v?.id) {
            R.id.iv_close -> {
                analysis(R.string.anal_preview_2)
                finish()
            }
            R.id.iv_done -> {
                analysis(R.string.anal_preview_3)
                resultBitmap?.let(::save)
            }
            // Restores the corners saved from detection, discarding the user's drags, and returns
            // to ADJUST.
            R.id.iv_reset, R.id.tv_reset -> {
                analysis(R.string.anal_preview_5)
                scanView?.let {
                    it.setPolymorphic(points)
                    it.curtState = ScanView.State.ADJUST
                }
                updateControls(ScanView.State.ADJUST)
            }
            R.id.iv_fun, R.id.tv_fun -> {
                // From PREVIEW, the view recenters, waits 50 ms, plays the skew animation, waits
                // 500 ms, and then switches to ADJUST.
                if (scanView?.curtState == ScanView.State.PREVIEW) {
                    analysis(R.string.anal_preview_4)
                    lifecycleScope.launch(Dispatchers.Main) {
                        scanView?.fitCenter()
                        withContext(Dispatchers.IO) { delay(50) }
                        scanView?.startSkewAnim(true)
                        withContext(Dispatchers.IO) { delay(500) }
                        scanView?.curtState = ScanView.State.ADJUST
                        updateControls(ScanView.State.ADJUST)
                    }
                } else {
                    // Otherwise the user's current corners are read in lt, rt, lb, rb order and
                    // warped. This reaches save through scanTransform.
                    analysis(R.string.anal_preview_6)
                    lifecycleScope.launch(Dispatchers.Main) {
                        scanView?.fitCenter()
                        withContext(Dispatchers.IO) { delay(50) }
                        scanView?.let {
                            val points = arrayOf(
                                it.polymorphic.lt, it.polymorphic.rt, it.polymorphic.lb, it.polymorphic.rb
                            )
                            it.setPolymorphic(points)
                            scanTransform(points)
                        }
                    }
                }
            }
        }
    }

    /**
     * If detection is still running, sourceBitmap is left for the finally block in initScanView,
     * which recycles it once isDestroyed is true.
     */
    override fun onDestroy() {
        scanView?.release()
        if (!detecting) {
            sourceBitmap?.recycle()
            sourceBitmap = null
        }
        resultBitmap?.recycle()
        resultBitmap = null
        super.onDestroy()
    }

    /**
     * Last detected corners, starting at the origin until detection fills them; reset reads them
     * back.
     */
    private val points: Array<PointF> =
        arrayOf(PointF(0f, 0f), PointF(0f, 0f), PointF(0f, 0f), PointF(0f, 0f))
}
