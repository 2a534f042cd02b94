/*
 * Hosts the image editor for the picture whose URI arrives as the intent data, and surrounds it
 * with scanning, saving, exporting, sharing, VIP prompts, rating prompts and ad placements.
 * onCreate sets the project directory from that URI, wires the buttons and starts an async load
 * that builds an EditorView, whose layer 0 is a BackgroundLayer. Feature screens drive edits
 * through the EditorInterface methods, which swap that layer's bitmap and push undo steps. The
 * flags isEditor and isExport decide whether back shows an exit dialog or an ad, and whether
 * temp.png survives onDestroy. onDestroy releases receivers, bitmaps and project files.
 */
package com.sysalor.editor.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.common.BaseContext
import com.sysalor.common.ad.cancelJob
import com.sysalor.common.ad.loadBannerAd
import com.sysalor.common.ad.preloadAd
import com.sysalor.common.analytics.analysis
import com.sysalor.common.ui.dialog.RatingFilterDialog
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.launcher.contractInputValues
import com.sysalor.component.service.appinfo.wrap.AppInfoServiceWrap
import com.sysalor.component.service.appusedata.wrap.AppUseDataServiceWrap
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.component.service.permission.wrap.PermissionServiceWrap
import com.sysalor.component.service.scan.wrap.CameraScanServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.dialog.ExitEditorDialog
import com.sysalor.editor.manager.ExportRatingManager
import com.sysalor.editor.service.fragment.EditorInterface
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.WatermarkLayer
import com.sysalor.editor.view.editor.params.AdjustParams
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 编辑页面
 */
class EditorActivity : BaseActivity(), EditorInterface, View.OnClickListener,
    ExportRatingManager.EditorFinishedListener {
    /**
     * Stays null until initEditorView's coroutine has loaded a bitmap, so every use below goes
     * through a safe call.
     */
    var editorView: EditorView? = null
        private set
    /**
     * Read by onBackPressed and onDestroy; onScanResult resets it to false, and setIsEditor lets
     * other code set it.
     */
    internal var isEditor: Boolean = false
    /**
     * Set true on export and on a function-finish broadcast for non-VIP users; together with
     * isEditor it keeps temp.png on destroy and sends back presses to the ad flow.
     */
    internal var isExport: Boolean = false

    // 广告回调
    private var adReceiver: AdBroadcastReceiver? = null

    // 最终保存的位图
    internal var resultBitmap: Bitmap? = null

    /**
     * Holds the running hint bounce so stopTipsAnimator can cancel it and drop its listeners.
     */
    private var tipsAnimator: ObjectAnimator? = null

    /**
     * Parent directory of the edited image's path, where temp.png and compare.png are looked up;
     * it is empty when the path or its parent is missing.
     */
    var projectDir = ""
        private set

    /**
     * onResume shows the rating check only while this is false.
     */
    internal var firstResume = true
    /**
     * Delivers the scanned image URI to onScanResult through startScanActivity.
     */
    private val scanLauncher: BaseActivityResultLauncher<Intent, Uri>? =
        CameraScanServiceWrap.scanActivityLauncher(this)

    internal val vipLauncher: BaseActivityResultLauncher<Intent, Boolean>? =
        SubscriptionVipServiceImplWrap.mainSubVipLauncherByIntent(this)

    /**
     * Starts as non-null so unregisterFuncReceiver can null it out and become a no-op on a second
     * call.
     */
    private var funcResultReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                ACTION_FUNC_FINISH -> {
                    // Runs onFuncFinish in a coroutine bound to this activity's lifecycle.
                    lifecycleScope.launch { onFuncFinish() }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_editor)
        analysis(R.string.anal_com_editor, R.string.anal_main_1, R.string.anal_page_open)

        // Balanced by the unregister call in onDestroy.
        ExportRatingManager.registerExportFinishedListener(this)

        // ================ 手动init初始化 ====================
        try {
            // Must run before initEditorView, because the scan, share and cleanup paths all build
            // file paths from projectDir.
            parseProjectDir()
            bindClickListeners()
            initEditorView()
            initAdListener()
            val llAdContent = findViewById<LinearLayout>(R.id.ll_ad_content)
            loadBannerAd(llAdContent, "work_ad_banner")
            // 预加载广告
            preloadAds()
            registerFuncReceiver()
        } catch (e: Throwable) {
            finish()
        }
    }

    /**
     * Runs handleFuncResult, then for non-VIP users marks the session as exported and shows the
     * "main_2" interstitial, which preloadAds fetches under the "editor_2" group.
     */
    private fun onFuncFinish() {
        // GlobalScope is not cancelled when this activity is destroyed, so handleFuncResult keeps
        // running after finish.
        GlobalScope.launch(Dispatchers.Main) {
            handleFuncResult()
        }

        // VIP users get no ads, so no export flag and no interstitial from a function-finish broadcast.
        if (BaseContext.getInstance().isVip()) {
            return
        }

        isExport = true
        showInterstitial("main_2", "main_2") {}
    }

    /**
     * Export path's ad-close step: calls exportWithWatermark on the IO dispatcher, and finishes
     * only after it returns.
     */
    private fun onExportAdClosed() {
        analysis(R.string.anal_save_page, R.string.anal_save_ad_close)
        lifecycleScope.launch(Dispatchers.IO) {
            // 结束页面
            exportWithWatermark()
            finish()
        }
    }

    /**
     * 退出编辑-放弃
     */
    private fun onExitAbandonClick(v: View?) {
        analysis(R.string.anal_com_editor, R.string.anal_main_1, R.string.anal_abandon, R.string.anal_page_close)
        // The callback's flag from the interstitial is passed straight to ExitDialogCallback.
        showInterstitial("back_home", "back_home") {
            ExitDialogCallback(this)(it)
        }
    }

    /**
     * 退出编辑-保存退出
     */
    private fun onExitSaveClick(v: View?) {
        analysis(R.string.anal_com_editor, R.string.anal_main_1, R.string.anal_save, R.string.anal_page_close)
        // Unlike abandon, this saves first and always hands true to ExitDialogCallback once the
        // interstitial callback fires.
        save("back_home", "back_home") {
            ExitDialogCallback(this)(true)
        }
    }

    /**
     * 编辑器长按监听
     */
    private fun onEditorLongPress() {
        // Ignored until the editor view exists, so long presses during loading do nothing.
        editorView?.let {
            ShowOriginalAction(this)()
        }
    }

    /**
     * 编辑器触摸监听
     */
    private fun onEditorUpOrCancel() {
        editorView?.let {
            RestoreOriginalAction(this)()
        }
    }

    /**
     * 扫描到结果
     */
    private fun onScanResult(uri: Uri?) {
        // A cancelled scan delivers null and leaves the current project untouched.
        if (uri == null) return
        // Captured before projectDir is overwritten so the cleanup below removes the previous
        // project's files, not the new one's.
        val lastProjectDir = projectDir
        analysis(R.string.anal_scan_activity_1)
        // Same rule as parseProjectDir: a missing path or parent yields an empty projectDir.
        uri.path.let { projectDir = File(it ?: "").parent ?: "" }
        isEditor = false
        // Loading and cleanup run as two separate IO coroutines with no ordering between them.
        lifecycleScope.launch(Dispatchers.IO) {
            loadScanImage(uri)
        }
        lifecycleScope.launch(Dispatchers.IO) {
            AppInfoServiceWrap.updateFreePlanCount()
            FileUtil.deleteDir(File("$lastProjectDir${File.separator}temp.png"), false)
            FileUtil.deleteFile(EditorLib.getContext().filesDir.absolutePath + File.separator + "project")
            FileUtil.deleteDir(File("$lastProjectDir${File.separator}compare.png"), false)
        }
    }

    /**
     * Safe to call repeatedly: it hides the hint view and clears the animator, so later calls see
     * null.
     */
    private fun stopTipsAnimator() {
        findViewById<ConstraintLayout>(R.id.cl_sort_hint)?.visibility = View.GONE
        tipsAnimator?.removeAllUpdateListeners()
        tipsAnimator?.removeAllListeners()
        tipsAnimator?.cancel()
        tipsAnimator = null
    }

    /**
     * When an ad closes, the loading overlay shown by save or export is hidden.
     */
    private fun initAdListener() {
        adReceiver = AdBroadcastReceiver.create(this, "")
        adReceiver?.configureAdListener {
            setOnAdCloseCallback {
                showLoading(false)
            }
        }
    }

    /**
     * Loading overlay stays visible until the bitmap is ready. If the URI is missing or
     * loadInitialBitmap leaves the ref empty, the activity finishes. Otherwise the view is added
     * full size, with -1 meaning MATCH_PARENT for both sides, and the background layer is built.
     * Non-VIP users also get a watermark. Last, the tips and watermark click are set up.
     */
    private fun initEditorView() {
        lifecycleScope.launch {
            val uri = intent.data
            showLoading(true)
            val bitmap = withContext(Dispatchers.IO) {
                // Ref.ObjectRef works as an out-parameter: loadInitialBitmap fills element, and a
                // null URI leaves it null.
                Ref.ObjectRef<Bitmap?>().also { ref -> uri?.let { loadInitialBitmap(ref, it) } }.element
            } ?: run {
                showLoading(false)
                finish()
                return@launch
            }
            try {
                val newEditorView = EditorView(this@EditorActivity, bitmap)
                editorView = newEditorView
                findViewById<FrameLayout>(R.id.fl_editor).addView(newEditorView, -1, -1)
                editorView?.onLongPressListener = { onEditorLongPress() }
                editorView?.onUpOrCancelListener = { onEditorUpOrCancel() }
                val sourceBitmap = withContext(Dispatchers.IO) {
                    // If no separate source bitmap can be decoded, the displayed bitmap doubles as
                    // the source.
                    decodeSourceBitmap() ?: bitmap
                }
                editorView?.let { currentEditorView ->
                    val backgroundLayer = BackgroundLayer(currentEditorView, sourceBitmap).init()
                    // Added before any other layer here, which the EditorInterface methods depend
                    // on when they cast layers[0].
                    currentEditorView.addLayer(backgroundLayer)
                    backgroundLayer.updateBitmap(bitmap)
                }
                // The watermark and tips come only after this pause on the IO dispatcher.
                withContext(Dispatchers.IO) { awaitHalfSecond() }
                if (!BaseContext.getInstance().isVip()) {
                    initWatermark()
                }
                showLoading(false)
                showTips()
                // Set last, so watermark taps are not handled while the view is still loading.
                editorView?.onWatermarkClickListener = WatermarkClickAction(this@EditorActivity)
            } catch (e: Throwable) {
                finish()
            }
        }
    }

    /**
     * The tags "editor_1" and "editor_2" group the preloads so onDestroy can cancel them by the
     * same keys.
     */
    private fun preloadAds() {
        if (BaseContext.getInstance().isVip()) {
            return
        }
        preloadAd(arrayOf("asynch_increase_speed"), "editor_1")
        preloadAd(arrayOf("asynch_ad_Interstitial", "share_ad_Interstitial", "main_2"), "editor_2")
    }

    /**
     * For a path such as /a/b/pic.jpg, projectDir becomes /a/b; a null data or path gives
     * File("").parent, which is null, so projectDir ends up empty.
     */
    private fun parseProjectDir() {
        val path = intent?.data?.path ?: ""
        projectDir = File(path).parent ?: ""
    }

    /**
     * Records the share visit first, then picks the prompt. The rating dialog wins when
     * needShowRatingDialog is true. Only when it is false or null does the VIP promotion show, and
     * that needs the five_stars preference, reachToFixedNumber true and a non-VIP user.
     */
    private fun checkRatingDialog() {
        AppUseDataServiceWrap.apply {
            updateEnterShareTimeAndCount()
            if (needShowRatingDialog() == true) {
                showRatingFilterDialog()
            } else {
                if (SPUtil.getSP("five_stars", false) && reachToFixedNumber() == true &&
                    !BaseContext.getInstance().isVip()
                ) {
                    SubscriptionVipServiceImplWrap.toVipPropagandaActivity(this@EditorActivity)
                }
            }
        }
    }

    private fun registerFuncReceiver() {
        val funcIntentFilter = IntentFilter()
        funcIntentFilter.addAction(ACTION_FUNC_FINISH)
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        registerReceiver(
            funcResultReceiver,
            funcIntentFilter,
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    private fun bindClickListeners() {
        findViewById<AppCompatImageView>(R.id.iv_share).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_scan).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_export).setOnClickListener(this)
    }

    private suspend fun initWatermark() {
        // A no-op when the editor view was never created.
        val currentEditorView = editorView ?: return
        withContext(Dispatchers.IO) { addEditorWatermark(currentEditorView) }
    }

    /**
     * Removes only the first WatermarkLayer found; with none present, the showWatermark flag and
     * the view are left unchanged.
     */
    internal fun removeWatermark() {
        var watermarkLayer: Layer? = null
        editorView?.layers?.let {
            for (layer in it) {
                if (layer is WatermarkLayer) {
                    watermarkLayer = layer
                    break
                }
            }
        }
        watermarkLayer?.let {
            editorView?.showWatermark = false
            editorView?.removeLayer(it)
            editorView?.refresh()
        }
    }

    /**
     * Storage permission is asked only after camera is granted, and scanning starts only when both
     * are granted; a refusal at either step ends the flow silently.
     */
    internal fun requestCameraPermission() {
        PermissionServiceWrap.requestPermission(this, Manifest.permission.CAMERA,
            granted = {
                PermissionServiceWrap.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    granted = {
                        startToScan()
                    },
                    refuse = {
                    }
                )
            },
            refuse = {
            }
        )
    }

    /**
     * Saves the image without the watermark, then calls savePreview and shows the interstitial
     * with block as its callback. A null bitmap is still stored in resultBitmap; it hides the
     * overlay and stops before any ad. The overlay is hidden again once showInterstitial returns,
     * and the ad receiver's close callback also hides it.
     */
    private fun save(adTag: String, placementId: String, block: () -> Unit) {
        lifecycleScope.launch {
            showLoading(true)
            val bitmap = withContext(Dispatchers.IO) {
                saveHidingWatermark()
            }
            resultBitmap = bitmap
            if (bitmap == null) {
                showLoading(false)
                return@launch
            }
            withContext(Dispatchers.IO) {
                savePreview()
            }
            showInterstitial(placementId, adTag) {
                block.invoke()
            }
            showLoading(false)
        }
    }

    /**
     * Same as save except that the preview step is savePreviewForExport; the export button uses
     * it.
     */
    private fun saveAndExportWithAd(adTag: String, placementId: String, block: () -> Unit) {
        lifecycleScope.launch {
            showLoading(true)
            val bitmap = withContext(Dispatchers.IO) {
                saveHidingWatermark()
            }
            resultBitmap = bitmap
            if (bitmap == null) {
                showLoading(false)
                return@launch
            }
            withContext(Dispatchers.IO) {
                savePreviewForExport()
            }
            showInterstitial(placementId, adTag) {
                block.invoke()
            }
            showLoading(false)
        }
    }

    private fun showBackAds() {
        // The shown-ad flag is passed to BackAdsFlow, which runs on the IO dispatcher.
        showInterstitial("back_home", "back_home") { showAd ->
            lifecycleScope.launch(Dispatchers.IO) {
                BackAdsFlow(showAd, this@EditorActivity).run()
            }
        }
    }

    /**
     * Abandon goes to onExitAbandonClick and the dialog's other click listener to onExitSaveClick.
     */
    private fun showExitDialog() {
        ExitEditorDialog.newInstance().apply {
            setAbandonListener {
                onExitAbandonClick(it)
            }
            setOnClickListener {
                onExitSaveClick(it)
            }
        }.show(supportFragmentManager, "exit")
    }

    private fun showRatingFilterDialog() {
        RatingFilterDialog().apply {
            onClickListener = { viewId: Int ->
                when (viewId) {
                    R.id.tv_like -> {
                        // A like starts RatingFilterFlow; a dislike only closes the dialog through
                        // the dialog's own handling.
                        launch { RatingFilterFlow(this@EditorActivity).run() }
                    }

                    R.id.tv_dislike -> {

                    }
                }
            }
        }.show(this.supportFragmentManager, "RatingFilterDialog")
    }

    private fun showTips() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { showTipsAsync() }
        }
    }

    /**
     * Bounces the hint down by the x20 dimension and back every 600 ms, forever, until
     * showTipsAnimatorDelay returns. Then stopTipsAnimator hides the hint. For startY 0 and x20
     * equal to 20 px, the view moves from 0 to 20 and back, reversing each time.
     */
    internal fun startTipsAnimator() {
        lifecycleScope.launch(Dispatchers.Main) {
            findViewById<ConstraintLayout>(R.id.cl_sort_hint)?.let {
                val startY = it.translationY
                val endY = it.translationY + resources.getDimension(R.dimen.x20)
                tipsAnimator = ObjectAnimator.ofFloat(it, "translationY", startY, endY).apply {
                    duration = 600
                    repeatMode = ValueAnimator.REVERSE
                    repeatCount = ValueAnimator.INFINITE
                }
                tipsAnimator?.start()
            }
            withContext(Dispatchers.IO) {
                showTipsAnimatorDelay()
            }
            stopTipsAnimator()
        }
    }

    private fun startScanActivity() {
        // The second value is passed on in the launch input as the "intent_click_position" extra.
        scanLauncher?.launch(contractInputValues("intent_click_position" to 10048)) { uri ->
            onScanResult(uri)
        }
    }

    /**
     * Replaces the source image, for example after a crop. It resets the adjust params, records an
     * undo step with isDraw false, then resizes the canvas to the new bitmap and centers it. Like
     * the other overloads, it throws ClassCastException if layers[0] is not a BackgroundLayer.
     */
    override fun addStepItem(bitmap: Bitmap) {
        editorView?.let {  currentEditorView ->
            val backgroundLayer = currentEditorView.layers[0] as BackgroundLayer
            backgroundLayer.updateSourceBitmap(bitmap)
            backgroundLayer.adjustParams.set(AdjustParams())
            currentEditorView.addStepItem(currentEditorView.layers, false)
            currentEditorView.updateCanvasSize(bitmap.width, bitmap.height)
            currentEditorView.fitCenter()
        }
    }

    /**
     * Changes only the displayed bitmap, keeps the supplied adjust params and records the step
     * with isDraw true. The canvas size is left as is, so the bitmap is expected to keep the
     * current dimensions.
     */
    override fun addStepItem(bitmap: Bitmap, adjustParams: AdjustParams) {
        editorView?.let {  currentEditorView ->
            val backgroundLayer = currentEditorView.layers[0] as BackgroundLayer
            backgroundLayer.updateBitmap(bitmap)
            backgroundLayer.adjustParams.set(adjustParams)
            currentEditorView.addStepItem(currentEditorView.layers, true)
        }
    }

    /**
     * Replaces the source bitmap with the given params and lets the caller choose isDraw; unlike
     * the first overload, the canvas is not resized or re-centered.
     */
    override fun addStepItem(bitmap: Bitmap, adjustParams: AdjustParams, isDraw: Boolean) {
        editorView?.let {  currentEditorView ->
            val backgroundLayer = currentEditorView.layers[0] as BackgroundLayer
            backgroundLayer.updateSourceBitmap(bitmap)
            backgroundLayer.adjustParams.set(adjustParams)
            currentEditorView.addStepItem(currentEditorView.layers, isDraw)
        }
    }

    override fun addStepItem(imageUri: Uri) {
        editorView?.let {
            // Decoding runs on the caller's thread, with no dispatcher switch here.
            val bitmap = BitmapUtil.getDecodeBitmap(this@EditorActivity, imageUri)
            val backgroundLayer = it.layers[0] as BackgroundLayer
            backgroundLayer.updateSourceBitmap(bitmap)
            backgroundLayer.adjustParams.set(AdjustParams())
            it.addStepItem(it.layers, false)
            it.updateCanvasSize(bitmap.width, bitmap.height)
            it.fitCenter()
        }
    }

    /**
     * VIP users go straight to the scanner, as do non-VIP users when the promotion flag is false
     * or null. Otherwise the promotion screen opens with REQUEST_SUB_VIP, and onActivityResult
     * starts the scan if the user came back as VIP.
     */
    internal fun startToScan() {
        launch {
            if (BaseContext.getInstance().isVip()) {
                startScanActivity()
            } else {
                val showVip = AppInfoServiceWrap.showVipPromotion()
                if (showVip == true) {
                    SubscriptionVipServiceImplWrap.toVipPromotionActivity(
                        this@EditorActivity,
                        logo = 10048,
                        bottomIcon = REQUEST_SUB_VIP,
                        openPromotion = true,
                        isFreeUseTool = true
                    )
                } else {
                    startScanActivity()
                }
            }
        }
    }

    /**
     * Nulls the field after unregistering so a repeat call does nothing; any exception from
     * unregisterReceiver is printed and swallowed.
     */
    private fun unregisterAdReceiver2() {
        try {
            adReceiver?.let {
                unregisterReceiver(it)
                adReceiver = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun unregisterFuncReceiver() {
        try {
            funcResultReceiver?.let {
                unregisterReceiver(it)
                funcResultReceiver = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The flip runs on IO, and the result replaces the layer bitmap only when it is non-null. The
     * view is refreshed either way.
     */
    override fun flipHorizontal() {
        lifecycleScope.launch {
            val backgroundLayer = editorView?.layers?.get(0) as? BackgroundLayer
            val bitmap = withContext(Dispatchers.IO) {
                flipHorizontalBitmap(backgroundLayer)
            }
            if (bitmap != null) {
                backgroundLayer?.bitmap = bitmap
            }
            editorView?.refresh()
        }
    }

    /**
     * onClick uses this to ignore button taps while a finger is on the editor.
     */
    fun isTouching(): Boolean {
        return editorView?.touching ?: false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pairs with the REQUEST_SUB_VIP value that startToScan passes to the promotion screen;
        // the scan starts only if the user is now VIP.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SUB_VIP) {
            if (BaseContext.getInstance().isVip()) {
                startScanActivity()
            }
        }
    }

    /**
     * Only an edited, unexported session gets the exit dialog. Every other combination goes to the
     * back-home ad: not edited, or edited and exported. For example, isEditor true and isExport
     * false gives the dialog, and isEditor true and isExport true gives the ad.
     */
    override fun onBackPressed() {
        if (isEditor) {
            if (isExport) {
                showBackAds()
            } else {
                showExitDialog()
            }
        } else {
            showBackAds()
        }
    }

    override fun onClick(v: View?) {
        // A shared 500 ms debounce across all buttons, keyed by -1, runs before any per-button
        // check.
        if (ClickUtil.isFastDoubleClick(-1, 500)) return
        if (isTouching()) return
        when (v?.id) {
            R.id.iv_share -> {
                analysis(
                    R.string.anal_com_editor,
                    R.string.anal_main_1,
                    R.string.anal_share,
                    R.string.anal_click
                )

                launch {
                    // Shares the temp.png inside the current project directory; an empty
                    // projectDir makes this a bare separator-prefixed name.
                    val projectPath = "${projectDir}${File.separator}temp.png"
                    withContext(Dispatchers.IO) { shareTempImage(projectPath) }
                }

            }
            R.id.iv_scan -> {
                // Scan gets a stricter second debounce of 1000 ms keyed by its own view id.
                if (ClickUtil.isFastDoubleClick(v.id, 1000)) {
                    return
                }
                analysis(R.string.anal_edit_main, R.string.anal_scan, R.string.anal_click)
                launch {
                    val needShow = AppInfoServiceWrap.showEditorScanTips()
                    // When the tips dialog is shown, the permission request is skipped; the
                    // dialog's start and cancel actions decide what follows.
                    if (needShow == true) {
                        JumpServiceImplWrap.showTipsDialog(
                            this@EditorActivity,
                            getString(R.string.p501),
                            "",
                            "",

                            isCancelable = false,
                            isOutsideCancelable = false,

                            callBack = ScanDialogStartAction(this@EditorActivity),
                            cancelBack = ScanDialogCancelAction(this@EditorActivity)
                        )
                        lifecycleScope.launch(Dispatchers.IO) {
                            recordScanTipsCount()
                        }
                        analysis(R.string.anal_scan_dialog_1)
                        return@launch
                    }
                    requestCameraPermission()
                }

            }
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.iv_export -> {
                analysis(R.string.anal_com_editor, R.string.anal_edit_picture, R.string.anal_save_click)
                // Set before saving, so the flag is already true if the save returns no bitmap.
                isExport = true
                saveAndExportWithAd("editor_share_ad", "share_ad_Interstitial") {
                    lifecycleScope.launch {
                        onExportAdClosed()
                    }
                }
            }
        }
    }

    override fun showRating() {
        checkRatingDialog()
    }

    /**
     * The cancelJob keys match the preload groups in preloadAds. temp.png is deleted unless the
     * session was both edited and exported. The project folder in filesDir and compare.png are
     * always deleted. Those deletes run in GlobalScope so they can finish after destruction.
     * resultBitmap is recycled and the editor released before super.onDestroy.
     */
    override fun onDestroy() {
        cancelJob("editor_1")
        cancelJob("editor_2")
        stopTipsAnimator()
        if (!isEditor || !isExport) {
            GlobalScope.launch(Dispatchers.IO) {
                FileUtil.deleteDir(File("$projectDir${File.separator}temp.png"), false)
            }
        }
        GlobalScope.launch(Dispatchers.IO) {
            FileUtil.deleteFile(EditorLib.getContext().filesDir.absolutePath + File.separator + "project")
            FileUtil.deleteDir(File("$projectDir${File.separator}compare.png"), false)
        }
        // The banner views are removed before the receivers are unregistered and the bitmaps
        // freed.
        findViewById<LinearLayout>(R.id.ll_ad_content)?.removeAllViews()
        unregisterAdReceiver2()
        unregisterFuncReceiver()

        resultBitmap?.recycle()
        resultBitmap = null
        editorView?.clearProject()
        editorView?.release()

        ExportRatingManager.unregisterExportFinishedListener(this)

        super.onDestroy()
    }

    /**
     * Refreshes VIP info, then closes the editor under memory pressure whether or not that refresh
     * throws.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        try {
            SubscriptionVipServiceImplWrap.updateVipInfo()
            finish()
        } catch (e: Throwable) {
            finish()
        }
    }

    /**
     * Rechecked on every resume, so a purchase made elsewhere removes the banner and watermark at
     * once; non-VIP users get their VIP info refreshed and the ads preloaded again.
     */
    override fun onResume() {
        super.onResume()
        if (BaseContext.getInstance().isVip()) {
            val llAdContent = findViewById<LinearLayout>(R.id.ll_ad_content)
            llAdContent.removeAllViews()
            removeWatermark()
            llAdContent.visibility = View.GONE
        } else {
            SubscriptionVipServiceImplWrap.updateVipInfo()
            preloadAds()
        }
        // Flipping false to true means the rating check runs on one resume only, until other code
        // sets firstResume back to false.
        if (!firstResume) {
            checkRatingDialog()
            firstResume = !firstResume
        }
    }


    /**
     * Same flow as flipHorizontal, with rotate90Bitmap on the IO dispatcher.
     */
    override fun rotate90() {
        lifecycleScope.launch {
            val backgroundLayer = editorView?.layers?.get(0) as? BackgroundLayer
            val bitmap = withContext(Dispatchers.IO) {
                rotate90Bitmap(backgroundLayer)
            }
            if (bitmap != null) {
                backgroundLayer?.bitmap = bitmap
            }
            editorView?.refresh()
        }
    }

    fun setIsEditor(isEditor: Boolean) {
        this.isEditor = isEditor
    }

    fun setIsExport(isExport: Boolean) {
        this.isExport = isExport
    }

    /**
     * A no-op when the layout has no loading view.
     */
    fun showLoading(requireShow: Boolean) {
        val ctLoading = findViewById<View>(R.id.cl_loading)
        ctLoading?.visibility = if (requireShow) View.VISIBLE else View.GONE
    }

    /**
     * Unlike the addStepItem overloads, a failing cast or update here is caught and printed
     * instead of thrown.
     */
    override fun updateBitmap(bitmap: Bitmap) {
        try {
            editorView?.let { editorView ->
                val layer0: BackgroundLayer = editorView.layers[0] as BackgroundLayer
                layer0.updateBitmap(bitmap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val ACTION_FUNC_FINISH = "action_func_finish"
        const val REQUEST_SUB_VIP = 10101
        const val TOTAL_COUNT_DEMO_ONE = "total_count_demo_one"
        const val TOTAL_COUNT_DEMO_TWO = "total_count_demo_two"
        const val TOTAL_COUNT_SORT = "total_count_sort"
        /**
         * A null context is ignored. The image URI becomes the intent data that parseProjectDir
         * and initEditorView read.
         */
        fun startActivity(context: Context?, imageUri: Uri) {
            if (context == null) {
                return
            }
            val intent = Intent(context, EditorActivity::class.java).apply {
                data = imageUri
            }
            context.startActivity(intent)
        }
    }
}
