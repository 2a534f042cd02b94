/*
 * Loads the image whose Uri is in the launching Intent and shows it in a ScanView, where the user
 * drags four corner points. The fun button warps the marked quadrilateral into a new bitmap with a
 * perspective transform, animates the change, and then resets the corners to that bitmap's full
 * bounds so it can be adjusted again. Done asks for confirmation, copies the current result into
 * BitmapCache and finishes with RESULT_OK. The processing flag, together with isBusy, blocks back
 * presses and clicks while a touch, animation, transform or save is in progress.
 */
package com.sysalor.editor.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.BaseContext
import com.sysalor.common.ad.loadBannerAd
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.common.extensions.isUseful
import com.sysalor.editor.view.scan.ScanView
import com.brarazo.image.Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * Scan页
 */
class AdjustActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * This overload starts the given intent as-is and adds a fade transition; the Uri overload
         * below builds the intent itself and adds no transition.
         */
        fun startActivityForResult(fragment: Fragment, intent: Intent, code: Int) {
            fragment.startActivityForResult(intent, code)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        /**
         * @param fragment Caller
         * @param code 请求码
         * @param imageUri Uri
         */
        fun startActivityForResult(fragment: Fragment, imageUri: Uri, code: Int) {
            val intent = Intent(fragment.context, AdjustActivity::class.java)
            // initScanView reads this Uri back from intent.data to decode the image.
            intent.data = imageUri
            fragment.startActivityForResult(intent, code)
        }

    }

    private var scanView: ScanView? = null
    private var originalBitmap: Bitmap? = null
    private var resultBitmap: Bitmap? = null
    /**
     * Corner order is left-top, right-top, left-bottom, right-bottom, matching the lt/rt/lb/rb
     * order read back from the polymorphic. These zeros are replaced in initScanView, and reset
     * restores that inner box.
     */
    private var points: Array<PointF> = arrayOf(PointF(0F, 0F), PointF(0F, 0F), PointF(0F, 0F), PointF(0F, 0F))
    /**
     * Set while a transform or save coroutine runs, so isBusy rejects input during that time.
     */
    private var processing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analysis(R.string.anal_editor_scan_1)
        setContentView(R.layout.e_activity_adjust)
        bindClickListeners()
        setupAd()
    }

    fun setupAd() {
        // Image loading starts here, so setupAd must run once per activity to get a ScanView at
        // all.
        initScanView()
        val adContentView: LinearLayoutCompat = findViewById(R.id.ll_ad_content)
        loadBannerAd(this, adContentView, "Main_interface_banner")
    }

    fun initScanView() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Decoding and copying happen on IO, so the main thread is not blocked by large
            // images.
            originalBitmap = withContext(Dispatchers.IO) {
                val bitmap = BitmapUtil.decodeAndCorrectDirection(this@AdjustActivity, intent?.data)
                BitmapUtil.createBitmap(bitmap)
            }

            resultBitmap = originalBitmap

            // An unusable decode closes the screen before any ScanView is created.
            if (!isUseful(originalBitmap)) {
                finish()
                return@launch
            }

            val width = originalBitmap?.width ?: 0
            val height = originalBitmap?.height ?: 0
            // The initial corners form the middle half of the image; for a 1000x800 bitmap they
            // are (250,200), (750,200), (250,600) and (750,600).
            val left = (width * 0.25).toFloat()
            val top = (height * 0.25).toFloat()
            val right = (width * 0.75).toFloat()
            val bottom = (height * 0.75).toFloat()
            points = arrayOf(PointF(left, top), PointF(right, top), PointF(left, bottom), PointF(right, bottom))

            scanView = ScanView(this@AdjustActivity, originalBitmap!!).apply {
                // ScanView observes the activity lifecycle, so it receives the same lifecycle
                // events.
                lifecycle.addObserver(this)
            }
            findViewById<FrameLayout>(R.id.fl_container).addView(scanView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scanView?.apply {
                setPolymorphic(points)
                curtState = ScanView.State.ADJUST
            }
            // Done stays disabled until at least one transform succeeds.
            setDoneEnabled(false)
        }
    }

    fun bindClickListeners() {
        findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_done)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_reset)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_reset)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_fun)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_fun)?.setOnClickListener(this)
    }

    fun isBusy(): Boolean {
        // Any one condition is enough: a finger on the view, a running animation, a transform or
        // save in flight, or the loading overlay being shown.
        if (scanView?.touching == true || scanView?.animRunning() == true || processing || findViewById<View>(R.id.cl_loading)?.visibility == View.VISIBLE) {
            return true
        }
        return false
    }

    override fun onBackPressed() {
        if (isBusy()) return
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        if (ClickUtil.isFastDoubleClick()) return
        if (isBusy()) return
        when (v?.id) {
            R.id.iv_close -> {
                analysis(R.string.anal_editor_scan_2)
                scanView?.release()
                finish()
            }
            R.id.iv_done -> {
                analysis(R.string.anal_editor_scan_3)
                // Saving happens only in callBack, after the user confirms; the scan_7 event below
                // is logged as soon as the dialog is shown, without waiting for an answer.
                JumpServiceImplWrap.showTipsDialog(
                    this,
                    getString(R.string.p464), "", "",
                    false,
                    cancelBack = {
                        analysis(R.string.anal_editor_scan_10)
                        analysis(R.string.anal_editor_scan_8)
                    }, callBack = {
                        analysis(R.string.anal_editor_scan_9)
                        analysis(R.string.anal_editor_scan_8)
                        if (isUseful(resultBitmap)) save(resultBitmap)
                    })
                analysis(R.string.anal_editor_scan_7)
            }
            R.id.iv_reset, R.id.tv_reset -> {
                analysis(R.string.anal_editor_scan_5)
                // Reset drops the transformed result and restores the original bitmap and the
                // inner-box corners, so Done is disabled again.
                resultBitmap = originalBitmap
                originalBitmap?.let { scanView?.setSourceBitmap(it) }
                scanView?.setPolymorphic(points)
                scanView?.curtState = ScanView.State.ADJUST
                setDoneEnabled(false)
            }
            R.id.iv_fun, R.id.tv_fun -> {
                // After a transform the corners are set to exactly the result's bounds. For a
                // 600x400 result, corners at (0,0), (600,0), (0,400) and (600,400) count as
                // unmoved, and the click does nothing. The exact float equality means any drag at
                // all passes this check.
                val width = resultBitmap?.width?.toFloat() ?: 0f
                val height = resultBitmap?.height?.toFloat() ?: 0f

                val polymorphic = scanView?.polymorphic
                val tempLeftTop = polymorphic?.lt
                val tempRightTop = polymorphic?.rt
                val tempLeftBottom = polymorphic?.lb
                val tempRightBottom = polymorphic?.rb

                // 点没有移动过
                if (tempLeftTop != null && tempLeftTop.equals(0F, 0F) &&
                    tempRightTop != null && tempRightTop.equals(width, 0F) &&
                    tempLeftBottom != null && tempLeftBottom.equals(0F, height) &&
                    tempRightBottom != null && tempRightBottom.equals(width, height)
                ) {
                    return
                }

                analysis(R.string.anal_editor_scan_4)
                lifecycleScope.launch(Dispatchers.Main) {
                    processing = true
                    // The corners are read again only after fitCenter and the 50 ms wait, so they
                    // reflect the view's state after fitting.
                    scanView?.fitCenter()
                    withContext(Dispatchers.IO) { delay(50) }

                    val transPoints = arrayOf(
                        scanView?.polymorphic?.lt ?: PointF(),
                        scanView?.polymorphic?.rt ?: PointF(),
                        scanView?.polymorphic?.lb ?: PointF(),
                        scanView?.polymorphic?.rb ?: PointF()
                    )

                    // The transform is skipped when every pair of adjacent corners differs by less
                    // than 5 px in x, or all in y, which means the shape has collapsed into a
                    // line. For example, x values 100, 102, 101 and 104 give differences of 2, 1
                    // and 3, so the click aborts and processing is cleared.
                    if ((abs(transPoints[0].x - transPoints[1].x) < 5 &&
                                abs(transPoints[1].x - transPoints[2].x) < 5 &&
                                abs(transPoints[2].x - transPoints[3].x) < 5) ||
                        (abs(transPoints[0].y - transPoints[1].y) < 5 &&
                                abs(transPoints[1].y - transPoints[2].y) < 5 &&
                                abs(transPoints[2].y - transPoints[3].y) < 5)
                    ) {
                        processing = false
                        return@launch
                    }

                    scanView?.setPolymorphic(transPoints)
                    // scanTransform suspends until the warped bitmap is built and the skew
                    // animation is started. The 510 ms wait below then runs before the result
                    // replaces the source.
                    scanTransform(transPoints)

                    withContext(Dispatchers.IO) { delay(510) }

                    // The new result becomes the source, with corners on its full bounds; that is
                    // the "unmoved" state the check above tests for.
                    resultBitmap?.let { bitmap ->
                        scanView?.setSourceBitmap(bitmap)
                        scanView?.setPolymorphic(
                            arrayOf(
                                PointF(0F, 0F),
                                PointF(bitmap.width.toFloat(), 0F),
                                PointF(0F, bitmap.height.toFloat()),
                                PointF(bitmap.width.toFloat(), bitmap.height.toFloat())
                            )
                        )
                        scanView?.curtState = ScanView.State.ADJUST
                        setDoneEnabled(true)
                    }

                    processing = false
                }
            }
        }
    }

    fun save(bitmap: Bitmap?) {
        lifecycleScope.launch(Dispatchers.IO) {
            processing = true

            withContext(Dispatchers.Main) {
                findViewById<View>(R.id.cl_loading)?.visibility = View.VISIBLE
            }
            if (isUseful(bitmap)) {
                // The cache receives a separate mutable ARGB_8888 copy, since onDestroy recycles
                // resultBitmap.
                BitmapCache.setOutputBitmap(bitmap?.copy(Bitmap.Config.ARGB_8888, true))
            }
            withContext(Dispatchers.Main) {
                findViewById<View>(R.id.cl_loading)?.visibility = View.GONE
            }

            withContext(Dispatchers.Main) {
                // No data goes back through the Intent; the caller reads the output from
                // BitmapCache.
                setResult(RESULT_OK)
                finish()
            }

            processing = false
        }

    }

    override fun onDestroy() {
        // Ad views are cleared and the ScanView is released before both bitmap references are
        // recycled and nulled.
        findViewById<ViewGroup>(R.id.ll_ad_content)?.removeAllViews()
        scanView?.release()
        originalBitmap?.recycle()
        originalBitmap = null
        resultBitmap?.recycle()
        resultBitmap = null
        super.onDestroy()
    }

    suspend fun scanTransform(points: Array<PointF>) {
        resultBitmap ?: return
        resultBitmap?.let { bitmap ->

            scanView?.curtState = ScanView.State.MARK

            // pTransform runs on IO from the current result bitmap and the marked corners; a fixed
            // 500 ms delay follows before the result is used.
            val resultMat = withContext(Dispatchers.IO) {
                val transformation = Image.pTransform(bitmap, points)
                delay(500)
                transformation
            }

            val containerRect = findViewById<FrameLayout>(R.id.fl_container)
            // This fits the result inside the container. A 1080x1600 container with an 800x1000
            // result gives scaleX 1.35 and scaleY 1.6, so the scale is 1.35 and the displayed size
            // is 1080x1350.
            val scaleX = containerRect.width * 1f / resultMat.width
            val scaleY = containerRect.height * 1f / resultMat.height
            val scale = scaleX.coerceAtMost(scaleY)

            // 调整后图像的实际大小，用于 setSkewMatrix
            val actualWidth = resultMat.width * scale
            val actualHeight = resultMat.height * scale

            // 缩放矩阵信息大小
            val optimalSize = scanView?.calculateRelativeSize(actualWidth, actualHeight) ?: Pair(720F, 720F)

            // The transformed bitmap is rescaled on each axis to the size the ScanView reports for
            // the fitted dimensions, or to 720x720 when there is no ScanView.
            resultBitmap = withContext(Dispatchers.IO) {
                BitmapUtil.scaleBitmap(resultMat, optimalSize.first / resultMat.width, optimalSize.second / resultMat.height)
            }

            // The skew matrix is built from the fitted display size and the marked corners, so the
            // animation runs from the marked quadrilateral to the new bitmap.
            resultBitmap?.let { adjusted ->
                scanView?.setSkewMatrix(actualWidth, actualHeight, points)
                scanView?.setSkewBitmap(adjusted)
                scanView?.startSkewAnim()
            }

            // The view stays in PREVIEW until the caller switches it back to ADJUST after its
            // delay.
            scanView?.curtState = ScanView.State.PREVIEW
        }
    }

    /**
     * Only the enabled state of the Done icon changes; its click listener stays attached.
     */
    fun setDoneEnabled(enable: Boolean) {
        findViewById<ImageView>(R.id.iv_done)?.let { v ->
            v.isEnabled = enable
        }
    }

    override fun onResume() {
        super.onResume()
        val ctx = BaseContext.instance
        // The banner is loaded only in onCreate, but it is removed on every resume while the user
        // is VIP.
        if (ctx.isVip()) {
            findViewById<ViewGroup>(R.id.ll_ad_content)?.removeAllViews()
        }
    }
}
