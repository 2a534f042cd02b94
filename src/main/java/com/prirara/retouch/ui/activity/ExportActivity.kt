/*
 * Exports the edited image from a bottom-anchored screen. The image is the preview bitmap held in
 * BitmapCache, and the user picks a file format and a quality. Depending on the chosen quality,
 * the bitmap is either saved directly (optionally scaled down) or sent to the AI enhancement
 * service, whose result file is then copied to public storage. loadPreviewBitmap must run before
 * initView, because the quality tiers and default selections are computed from imageWidth and
 * imageHeight. onExportClick combines qualityLevel (from pixel count) and qualityType (from the
 * tapped quality) through QualityUtil.qualitySize. The enhancement coroutine and the AI loading
 * dialog coordinate through enhanceStatus and isEnhanceFlagged.
 */
package com.prirara.retouch.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.copyImageToPublicDirectory
import com.sysalor.common.util.getScaleImage
import com.sysalor.common.util.QualityUtil
import com.sysalor.common.util.saveImageToExternalPublicDirectory
import com.sysalor.common.util.stringToFormat
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.launcher.contractInputValues
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.manager.ExportRatingManager
import com.prirara.retouch.R
import com.prirara.retouch.db.repository.AppDataInfoRepository
import com.prirara.retouch.extension.launchInLifecycleScope
import com.prirara.retouch.ui.base.BaseActivity
import com.prirara.retouch.ui.dialog.ExportLoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Description: 导出
 *
 */
class ExportActivity : BaseActivity() {

    /**
     * Created as a field initializer, so it exists before the activity starts. It is launched only
     * from onExportClick, when a non-VIP user taps export while the button shows the purchase
     * text.
     */
    private val vipLauncher =
        SubscriptionVipServiceImplWrap.mainSubVipLauncherByIntent(this)

    /**
     * Analytics source read from the intent extra in onCreate; it defaults to 0 when start was not
     * used.
     */
    private var clickPosition = 0
    /**
     * Same object as BitmapCache's preview; onDestroy recycles it through the cache, so it must
     * not be used after the activity is destroyed.
     */
    private var previewBitmap: Bitmap? = null
    /**
     * Pixel-count tier set in loadPreviewBitmap. For example, 1080x1920 is exactly 2,073,600
     * pixels, which is not below 1920*1080, so it yields 1.
     */
    private var qualityLevel = 0        // 0:低清  1:中清  2:高清
    /**
     * Handle of the running enhancement coroutine, cancelled by onDestroy and by the loading
     * dialog's stop callback.
     */
    private var enhanceJob: Job? = null
    /**
     * Set to the negation of the dialog callback's flag. When it is true, a failed enhancement
     * shows ExportLoadingDialog at once instead of waiting for the dialog callback.
     */
    private var isEnhanceFlagged = false
    /**
     * Reset to 0 whenever the AI loading dialog is opened and set to -1 on a failed enhancement.
     * The dialog callback reads it to decide what to show.
     */
    private var enhanceStatus = 0       // 0:进度中  1:图片生成成功  -1:图片生成失败
    /**
     * Holds the CompressFormat enum name rather than the enum. It is sent to analytics and
     * copyImageToPublicDirectory, and turned back with stringToFormat in saveImage. initView
     * clicks the JPG option, so the effective default becomes JPEG.
     */
    private var exportFormat = Bitmap.CompressFormat.PNG.name  // 默认png
    /**
     * Placeholder size; loadPreviewBitmap replaces both dimensions before anything reads them.
     */
    private var imageWidth = 1080
    private var imageHeight = 1920
    /**
     * Written only when enhancement succeeds, then read by requestSuccessJump as the source file
     * to copy.
     */
    private var resultPath = ""         // 超分后的图片路径

    // @see QualityUtil 1080 2k 4k
    private var qualityType = 1

    companion object {
        /**
         * The extra key must match the one read in onCreate, otherwise clickPosition falls back to
         * 0.
         */
        fun start(context: Context, clickPosition: Int) {
            val intent = Intent(context, ExportActivity::class.java)
            intent.putExtra("intent_click_position", clickPosition)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 26 exactly the requested orientation is left untouched; on every other version it
        // is set to unspecified.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        setContentView(R.layout.activity_scan_export)

        clickPosition = intent.getIntExtra("intent_click_position", 0)
        // Logs the page-start event tagged with the caller's click position.
        analysis(
            this,
            AnalyticsMap.from(clickPosition),
            R.string.anal_export.resToString(),
            R.string.anal_page_start.resToString()
        )
        // 设置布局位置
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // Together with the layout above, this makes the window full width, content height and
        // pinned to the bottom, so it appears as a sheet.
        window.setGravity(Gravity.BOTTOM)
        // A missing preview bitmap throws in loadPreviewBitmap. That case, or any failure while
        // building the view, closes the screen instead of crashing.
        try {
            loadPreviewBitmap()
            initView()
        } catch (e: Throwable) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Cancels any enhancement still running, then recycles and clears the cached preview so a
     * later export cannot pick up this bitmap.
     */
    override fun onDestroy() {
        enhanceJob?.cancel()
        BitmapCache.getPreviewBitmap()?.recycle()
        BitmapCache.setPreviewBitmap(null)
        super.onDestroy()
    }

    private fun loadPreviewBitmap() {
        previewBitmap = BitmapCache.getPreviewBitmap()
        if (previewBitmap == null) {
            throw Exception("bitmap is invalid")
        }
        imageWidth = previewBitmap!!.width
        imageHeight = previewBitmap?.height ?: 1920
        // Tiers by pixel count: 720x1280 = 921,600 is below 2,073,600, giving 0. 3000x3000 =
        // 9,000,000 is above 4,665,600, giving 2. Exactly 2160x2160 is not strictly above, so it
        // gives 1.
        qualityLevel = when {
            imageWidth * imageHeight < 1920 * 1080 -> 0
            imageWidth * imageHeight > 2160 * 2160 -> 2
            else -> 1
        }
    }

    private fun initView() {
        bindClickListeners()
        Glide.with(this)
            .load(BitmapCache.getPreviewBitmap())
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<AppCompatImageView>(R.id.iv_image))

        // Simulated tap so JPEG and its selected state are set from the start. It only works
        // because bindClickListeners ran first.
        findViewById<ConstraintLayout>(R.id.cl_jpg)?.performClick()

        // Reads today's record off the main thread. It counts as the first export of the day when
        // the stored count is below 1 or no record exists.
        lifecycleScope.launch {
            val todayData = withContext(Dispatchers.IO) {
                AppDataInfoRepository.getInstance().getTodayData()
            }
            val isTodayFirst = (todayData?.getTodayExportCount() ?: 0) < 1
            // case 1
            if (imageWidth * imageHeight < 1920 * 1080) {
                // Images below 1080p: 1080 is free while 2K and 4K get VIP badges. Badges are set
                // before the simulated click because the quality handlers read badge visibility to
                // choose the button text. The first export of the day preselects 2K, otherwise
                // 1080.
                findViewById<AppCompatImageView>(R.id.iv_vip_1080)?.visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.iv_vip_2K)?.visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_vip_4K)?.visibility = View.VISIBLE
                if (isTodayFirst) {
                    findViewById<ConstraintLayout>(R.id.cl_2K)?.performClick()
                } else {
                    findViewById<ConstraintLayout>(R.id.cl_1080)?.performClick()
                }
            }
            // case 2
            if (imageWidth * imageHeight in (1920 * 1080) until (2160 * 2160)) {
                // From 1920*1080 up to but not including 2160*2160 pixels, only 4K is badged. The
                // first export of the day preselects 4K, otherwise 2K.
                findViewById<AppCompatImageView>(R.id.iv_vip_1080)?.visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.iv_vip_2K)?.visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.iv_vip_4K)?.visibility = View.VISIBLE
                if (isTodayFirst) {
                    findViewById<ConstraintLayout>(R.id.cl_4K)?.performClick()
                } else {
                    findViewById<ConstraintLayout>(R.id.cl_2K)?.performClick()
                }
            }
            // case 3
            if (imageWidth * imageHeight >= 2160 * 2160) {
                // At or above 2160*2160 pixels no option is badged and 4K is always preselected.
                // The three ranges together cover every pixel count without overlap.
                findViewById<AppCompatImageView>(R.id.iv_vip_1080)?.visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.iv_vip_2K)?.visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.iv_vip_4K)?.visibility =
                    View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.cl_4K)?.performClick()
            }
            // persist the updated today data
            withContext(Dispatchers.IO) {
                // Stores a count of 1 only for the day's first visit; when no record was loaded,
                // nothing is saved.
                if (isTodayFirst) {
                    todayData?.let {
                        it.setTodayExportCount(1)
                        AppDataInfoRepository.getInstance().saveAppDataInfo(it)
                    }
                }
            }
        }
    }

    /**
     * Called with the subscription screen's outcome. On success the button text is reset and
     * enhancement starts with the same handlerType; otherwise nothing happens.
     */
    private fun onVipPurchaseResult(handlerType: String, result: Boolean) {
        if (result) {
            findViewById<AppCompatTextView>(R.id.tv_export)?.text =
                getString(R.string.collage_a11)
            enhanceImage(handlerType)
        }
    }

    /**
     * Must run before any performClick call in initView, since the simulated taps rely on these
     * listeners.
     */
    private fun bindClickListeners() {
        findViewById<AppCompatImageView>(R.id.iv_export_close)
            ?.setOnClickListener { onExportCloseClick(it) }
        findViewById<ConstraintLayout>(R.id.cl_jpg)?.setOnClickListener { onJpgClick(it) }
        findViewById<ConstraintLayout>(R.id.cl_png)?.setOnClickListener { onPngClick(it) }
        findViewById<ConstraintLayout>(R.id.cl_1080)?.setOnClickListener { onQuality1080Click(it) }
        findViewById<ConstraintLayout>(R.id.cl_2K)?.setOnClickListener { onQuality2KClick(it) }
        findViewById<ConstraintLayout>(R.id.cl_4K)?.setOnClickListener { onQuality4KClick(it) }
        findViewById<AppCompatTextView>(R.id.tv_export)?.setOnClickListener { onExportClick(it) }
    }

    /**
     * Logs the close event, then leaves through the normal back handling.
     */
    private fun onExportCloseClick(view: View) {
        analysis(
            this,
            AnalyticsMap.from(clickPosition),
            R.string.anal_export_close.resToString()
        )
        onBackPressed()
    }

    /**
     * JPG and PNG are mutually exclusive. Each handler flips the icon and label selection of both
     * options and stores the matching enum name.
     */
    private fun onJpgClick(view: View) {
        analysis(this, R.string.anal_export, R.string.anal_export_format_jpg)
        findViewById<AppCompatImageView>(R.id.iv_jpg)?.isSelected = true
        findViewById<AppCompatTextView>(R.id.tv_jpg)?.isSelected = true
        findViewById<AppCompatImageView>(R.id.iv_png)?.isSelected = false
        findViewById<AppCompatTextView>(R.id.tv_png)?.isSelected = false
        exportFormat = Bitmap.CompressFormat.JPEG.name
    }

    private fun onPngClick(view: View) {
        analysis(this, R.string.anal_export, R.string.anal_export_format_png)
        findViewById<AppCompatImageView>(R.id.iv_jpg)?.isSelected = false
        findViewById<AppCompatTextView>(R.id.tv_jpg)?.isSelected = false
        findViewById<AppCompatImageView>(R.id.iv_png)?.isSelected = true
        findViewById<AppCompatTextView>(R.id.tv_png)?.isSelected = true
        exportFormat = Bitmap.CompressFormat.PNG.name
    }

    /**
     * 1080 never shows the purchase text, so the button always reads collage_a11. qualityType 1 is
     * the value QualityUtil maps to 1080.
     */
    private fun onQuality1080Click(view: View) {
        analysis(this, R.string.anal_export, R.string.anal_export_quality_low)
        findViewById<AppCompatImageView>(R.id.iv_1080)?.isSelected = true
        findViewById<AppCompatTextView>(R.id.tv_1080)?.isSelected = true
        findViewById<AppCompatImageView>(R.id.iv_2K)?.isSelected = false
        findViewById<AppCompatTextView>(R.id.tv_2K)?.isSelected = false
        findViewById<AppCompatImageView>(R.id.iv_4K)?.isSelected = false
        findViewById<AppCompatTextView>(R.id.tv_4K)?.isSelected = false
        findViewById<AppCompatTextView>(R.id.tv_export)?.text =
            getString(R.string.collage_a11)
        qualityType = 1
    }

    /**
     * Non-VIP users see the purchase text only while the 2K VIP badge is visible, and
     * onExportClick later branches on that text. qualityType 2 selects 2K.
     */
    private fun onQuality2KClick(view: View) {
        analysis(this, R.string.anal_export, R.string.anal_export_quality_medium)
        findViewById<AppCompatImageView>(R.id.iv_1080)?.isSelected = false
        findViewById<AppCompatTextView>(R.id.tv_1080)?.isSelected = false
        findViewById<AppCompatImageView>(R.id.iv_2K)?.isSelected = true
        findViewById<AppCompatTextView>(R.id.tv_2K)?.isSelected = true
        findViewById<AppCompatImageView>(R.id.iv_4K)?.isSelected = false
        findViewById<AppCompatTextView>(R.id.tv_4K)?.isSelected = false
        if (BaseContext.instance.isVip) {
            findViewById<AppCompatTextView>(R.id.tv_export)?.text =
                getString(R.string.collage_a11)
        } else {
            if (findViewById<AppCompatImageView>(R.id.iv_vip_2K)?.visibility == View.VISIBLE) {
                findViewById<AppCompatTextView>(R.id.tv_export)?.text =
                    getString(R.string.p182)
            } else {
                findViewById<AppCompatTextView>(R.id.tv_export)?.text =
                    getString(R.string.collage_a11)
            }
        }
        qualityType = 2
    }

    /**
     * Same rule as 2K but keyed on the 4K badge. qualityType is 4, not 3, matching the 1080/2k/4k
     * values referenced from QualityUtil.
     */
    private fun onQuality4KClick(view: View) {
        analysis(this, R.string.anal_export, R.string.anal_export_quality_high)
        findViewById<AppCompatImageView>(R.id.iv_1080)?.isSelected = false
        findViewById<AppCompatTextView>(R.id.tv_1080)?.isSelected = false
        findViewById<AppCompatImageView>(R.id.iv_2K)?.isSelected = false
        findViewById<AppCompatTextView>(R.id.tv_2K)?.isSelected = false
        findViewById<AppCompatImageView>(R.id.iv_4K)?.isSelected = true
        findViewById<AppCompatTextView>(R.id.tv_4K)?.isSelected = true
        if (BaseContext.instance.isVip) {
            findViewById<AppCompatTextView>(R.id.tv_export)?.text =
                getString(R.string.collage_a11)
        } else {
            if (findViewById<AppCompatImageView>(R.id.iv_vip_4K)?.visibility == View.VISIBLE) {
                findViewById<AppCompatTextView>(R.id.tv_export)?.text =
                    getString(R.string.p182)
            } else {
                findViewById<AppCompatTextView>(R.id.tv_export)?.text =
                    getString(R.string.collage_a11)
            }
        }
        qualityType = 4
    }

    /**
     * Ignores rapid repeat taps, then logs the format and the quality. The quality name comes from
     * whichever quality icon is selected and stays empty if none is.
     */
    private fun onExportClick(view: View) {
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        analysis(
            this,
            AnalyticsMap.from(clickPosition),
            R.string.anal_export.resToString(),
            exportFormat,
            R.string.anal_export_5.resToString()
        )
        var qualityName = ""
        when {
            findViewById<AppCompatImageView>(R.id.iv_1080).isSelected -> {
                qualityName = "1080"
            }
            findViewById<AppCompatImageView>(R.id.iv_2K).isSelected -> {
                qualityName = "2k"
            }
            findViewById<AppCompatImageView>(R.id.iv_4K).isSelected -> {
                qualityName = "4k"
            }
        }
        analysis(
            this,
            AnalyticsMap.from(clickPosition),
            R.string.anal_export.resToString(),
            qualityName,
            R.string.anal_export_5.resToString()
        )
        // handlerType depends on both the size tier and the chosen quality. "0", "-1" and "-2" are
        // saved locally; any other value goes to enhancement. VIP users enhance directly. Non-VIP
        // users are sent to the subscription screen (position 101135) only when the button shows
        // p182; any other button text enhances directly.
        val handlerType = QualityUtil.qualitySize(qualityLevel, qualityType)
        if (handlerType == "0" || handlerType == "-1" || handlerType == "-2") {
            saveImage(handlerType)
        } else {
            if (BaseContext.instance.isVip) {
                enhanceImage(handlerType)
            } else {
                when (findViewById<AppCompatTextView>(R.id.tv_export)?.text) {
                    getString(R.string.p182) -> {
                        vipLauncher?.launch(contractInputValues("intent_click_position" to 101135)) {
                            onVipPurchaseResult(handlerType, it)
                        }
                    }
                    getString(R.string.collage_a11) -> {
                        enhanceImage(handlerType)
                    }
                    else -> {
                        // 超分
                        enhanceImage(handlerType)
                    }
                }
            }
        }

    }

    /**
     * Returns early if the AI loading dialog is already visible, so a second call cannot reset
     * enhanceStatus mid-run. The first callback is the stop action: it logs, cancels the job and
     * closes the dialog. The second callback acts on a stored result: status 1 runs the success
     * path, status -1 switches to ExportLoadingDialog.
     */
    private fun showProcLoadingView() {
        var exit = supportFragmentManager.findFragmentByTag("AIFuncLoadingDialog")
                ?.let { it as? DialogFragment }
        if (exit != null && exit.isVisible) {
            return
        }
        enhanceStatus = 0
        isEnhanceFlagged = false
        JumpServiceImplWrap.showAiFuncLoadingDialog(
            this,
            R.raw.enhance_video_proc,
            "asynch_increase_speed",
            {
                analysis(
                    this,
                    AnalyticsMap.from(clickPosition),
                    R.string.anal_export_enhance_stop.resToString()
                )
                enhanceJob?.cancel()
                closeLoadingDialog()
            },
            { flag ->
                isEnhanceFlagged = !flag
                // 生成状态，界面状态更迭，展示结果或者弹窗
                when (enhanceStatus) {
                    1 -> {
                        requestSuccessJump()
                        closeLoadingDialog()
                    }
                    -1 -> {
                        showLoadingDialog()
                    }
                }
            })
    }

    /**
     * Closes the AI loading dialog by the same tag checked in showProcLoadingView.
     */
    private fun closeLoadingDialog() {
        JumpServiceImplWrap.closeFragmentByTag(this, "AIFuncLoadingDialog")
    }

    /**
     * Shows ExportLoadingDialog and closes the AI loading dialog in the same step, so the first
     * replaces the second.
     */
    private fun showLoadingDialog() {
        ExportLoadingDialog().apply {
            show(
                supportFragmentManager,
                "ExportLoadingDialog"
            )
            closeLoadingDialog()
        }
    }

    /**
     * Does nothing when no preview bitmap is held. Inside the job, the loading dialog opens before
     * the service call, and the analytics labels in the options are prefixed with the
     * click-position map.
     */
    private fun enhanceImage(handlerType: String) {
        previewBitmap?.run {
            enhanceJob = launchInLifecycleScope {
                showProcLoadingView()
                val map = AnalyticsMap.from(clickPosition)
                val aiServiceOptions = AiServiceOptions(
                    isVip = BaseContext.instance.isVip,
                    metricsSubmitBeforeRequest = "${map}_导出_超分图片上传",
                    metricsSubmitQueueFetch = "${map}_导出_超分服务器完成",
                    metricsSubmitAfterRequest = ""
                )
                val imageBean = AIServiceLib.getEnergyService().energyEnhance(this@run, handlerType, aiServiceOptions)
                // Success needs both the SUCCESS code and a non-empty content path; a success code
                // with an empty path takes the failure branch.
                if (imageBean.errorCode == ErrorCode.SUCCESS && imageBean.contentPath.isNotEmpty()) {
                    resultPath = imageBean.contentPath
                    requestSuccessJump()
                } else {
                    enhanceStatus = -1
                    analysis(
                        this@ExportActivity,
                        map,
                        R.string.anal_export.resToString(),
                        R.string.anal_export_enhance_fail.resToString()
                    )
                    // When the flag is false, the failure dialog waits until the loading dialog's
                    // callback sees enhanceStatus -1.
                    if (isEnhanceFlagged) {
                        // 有些任务失败了，一定要弹弹窗，直接调ShowDialog
                        showLoadingDialog()
                    }
                }
            }
        }
    }

    /**
     * Copies the enhanced file at resultPath to public storage on the IO dispatcher using the
     * chosen format. It then closes the loading dialog, shows the success toast, finishes the
     * activity and notifies ExportRatingManager.
     */
    private fun requestSuccessJump() {
        analysis(
            this@ExportActivity,
            AnalyticsMap.from(clickPosition) + "_导出_超分图片成功"
        )
        lifecycleScope.launch(Dispatchers.IO) {
            copyImageToPublicDirectory(this@ExportActivity, resultPath, exportFormat)
        }
        closeLoadingDialog()
        ToastUtil.shortTop(R.string.a189)
        finish()
        ExportRatingManager.finishExport()
    }

    /**
     * Local save path. "-1" scales to 1080x1920, "-2" to 2160x2160, and any other value keeps the
     * original bitmap. It saves at quality 100 with the chosen format. Success means a non-null
     * URI; a null scaled bitmap leaves isSaveSuccess false.
     */
    private fun saveImage(handlerType: String) {
        previewBitmap?.run {
            launchInLifecycleScope {
                var isSaveSuccess = false
                withContext(Dispatchers.IO) {
                    val bitmap = when (handlerType) {
                        "-1" -> { // 缩放模式-1
                            getScaleImage(this@run, 1080, 1920)
                        }
                        "-2" -> { // 缩放模式-2
                            getScaleImage(this@run, 2160, 2160)
                        }
                        else -> { // 原图不缩放
                            this@run
                        }
                    }
                    bitmap?.let {
                        val uri = saveImageToExternalPublicDirectory(
                            this@ExportActivity,
                            "DCIM/PixeLeap/MyWorks",
                            it,
                            exportFormat.stringToFormat(),
                            100
                        )
                        isSaveSuccess = uri != null
                    }
                }
                // The toast and success analytics appear only on success, but the screen closes
                // and the rating manager is notified either way.
                if (isSaveSuccess) {
                    ToastUtil.shortTop(R.string.a189) //导出图片成功
                    analysis(
                        this@ExportActivity,
                        AnalyticsMap.from(clickPosition),
                        R.string.anal_export.resToString(),
                        R.string.anal_export_success.resToString()
                    )
                }
                finish()
                ExportRatingManager.finishExport()
            }
        }
    }
}
