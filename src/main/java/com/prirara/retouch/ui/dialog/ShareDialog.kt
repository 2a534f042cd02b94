/*
 * A bottom-sheet share dialog that loads a project's rendered image, stamps a watermark on it, and
 * lets the user save it to public storage or hand it to a sharing helper. newInstance packs the
 * click position, project directory and share source into arguments; initView reads them back,
 * builds the file paths, then starts the bitmap load, click wiring and watermark check. initBitmap
 * fills the shared shareBitmap field on the IO dispatcher, and onClick and onDestroy read it
 * afterwards. onDestroy recycles that bitmap, waiting for any save that is still running.
 */
package com.prirara.retouch.ui.dialog

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.isUseful
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.util.saveImageToExternalPublicDirectory
import com.prirara.retouch.R
import com.prirara.retouch.extension.launchInLifecycleScope
import com.sysalor.common.ui.dialog.BaseDialogFragment
import com.prirara.retouch.viewmodels.watermark.WaterMarkViewModel
import app.media.ShareHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import com.brarazo.gles.R as GlesR
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R as ScannerR

class ShareDialog : BaseDialogFragment(), View.OnClickListener {

    private var shareBitmap: Bitmap? = null
    private var saveJob: Job? = null
    /**
     * Origin of the dialog, passed to AnalyticsMap.from for every analytics event sent here; it is
     * 0 when the argument is missing.
     */
    var clickPos = 0
    /**
     * Runs after a bitmap is handed to a share target, just before the dialog dismisses; it is
     * cleared in onDestroy so the dialog holds no caller reference afterwards.
     */
    var shareCallback: (() -> Unit)? = null
    /**
     * Runs on close only when the iv_select toggle is on.
     */
    var closeCallback: (() -> Unit)? = null
    private var shareFrom = 1 //分享源 1 预览图 2 对比图与临时图拼接
    private val viewModel: WaterMarkViewModel by viewModels()

    companion object {
        // The values go into the arguments Bundle rather than fields, so they are still there when
        // the fragment is recreated; initView reads them back under the same keys.
        fun newInstance(
            clickPos: Int,
            projectDir: String,
            shareFrom: Int,
        ): ShareDialog {
            val dialog = ShareDialog()
            dialog.arguments = Bundle().apply {
                putInt("click_pos", clickPos)
                putString("project_dir", projectDir)
                putInt("share_from", shareFrom)
            }
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return ScannerR.layout.layout_share
    }

    override fun initView(view: View?) {
        clickPos = arguments?.getInt("click_pos") ?: 0
        projectDir = arguments?.getString("project_dir") ?: ""
        // The explicit default of 1 means a missing key falls back to the preview-only source, as
        // does a null Bundle.
        shareFrom = arguments?.getInt("share_from", 1) ?: 1
        // sourcePath is built but not read anywhere in this class.
        val sourcePath = "$projectDir${File.separator}source.png" //原图
        previewPath = "$projectDir${File.separator}preview.png" //效果图
        comparePath = "$projectDir${File.separator}compare.png"
        tempPath = "$projectDir${File.separator}temp.png"
        context?.analysis(AnalyticsMap.from(clickPos), resToString(GlesR.string.anal_share_compare_open))
        // The paths above must be set first, because initBitmap reads them from a background
        // coroutine.
        initBitmap()
        initClickListeners()
        checkWatermarkInfo()
    }

    private var projectDir: String = ""
    private var previewPath: String = ""
    private var comparePath: String = ""
    private var tempPath: String = ""

    private fun checkWatermarkInfo() {
        lifecycleScope.launch {
            viewModel.checkWatermarkImage()
        }
    }

    private fun initBitmap() {
        lifecycleScope.launch(Dispatchers.IO) {
            val context = this@ShareDialog.context ?: return@launch
            // The preview image is the default; in mode 2 it is replaced only when both the
            // compare and temp files decode, so one missing file falls back to the preview.
            var shareBitmap: Bitmap? = BitmapUtil.decodeFile(context, previewPath)
            if (shareFrom == 2) {
                val optionBitmap = BitmapUtil.decodeFile(context, comparePath)
                val drawCompareBitmap = BitmapUtil.decodeFile(context, tempPath)

                if (optionBitmap != null && drawCompareBitmap != null) {
                    shareBitmap = BitmapUtil.splitBitmap(drawCompareBitmap, optionBitmap)
                }
            }
            // The field is set before watermarking, and the result of the watermark calls is not
            // assigned back, so the field keeps the bitmap from this step.
            this@ShareDialog.shareBitmap = shareBitmap
            val waterStr = viewModel.getWatermarkText()
            AppLogger.tag("水印").log("water = $waterStr")
            // A watermark text from the view model selects the decoded image path; otherwise the
            // bundled drawable watermark is used. Both are applied with the same 7f argument.
            if (waterStr != null){
                val bitmap = BitmapUtil.decodeBitmap(context, waterStr)
                BitmapUtil.addWatermarks(this@ShareDialog.shareBitmap, bitmap, 7f)
            }else {
                AppLogger.tag("水印").log("未下载成功")
                BitmapUtil.addWatermark(context, shareBitmap, ScannerR.drawable.bg_pixeleap_watermark, 7f)
            }

            withContext(Dispatchers.Main) {
                // A bitmap that is null or rejected by isUseful closes the dialog, so the share
                // buttons never act on an empty image.
                if (this@ShareDialog.shareBitmap == null || !isUseful(this@ShareDialog.shareBitmap)) {
                    dismissAllowingStateLoss()
                } else {
                    requireView().findViewById<AppCompatImageView>(R.id.iv_compare).setImageBitmap(this@ShareDialog.shareBitmap)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            GlesR.id.iv_close -> {
                //关闭按钮
                if (requireView().findViewById<AppCompatImageView>(R.id.iv_select).isSelected) {
                    closeCallback?.invoke()
                    context?.analysis(AnalyticsMap.from(clickPos), resToString(GlesR.string.anal_share_compare_shielding_close))
                }
                context?.analysis(AnalyticsMap.from(clickPos), resToString(GlesR.string.anal_share_compare_close))
                // The plain close event is logged in every case, including after the callback
                // above.
                dialog?.dismiss()
            }
            ScannerR.id.tv_save -> {
                // A tap before initBitmap has produced a bitmap does nothing except log the
                // analytics event.
                shareBitmap?.let { bitmap ->
                    saveJob = launchInLifecycleScope(block = {
                        withContext(Dispatchers.IO){
                            context?.let { saveImageToExternalPublicDirectory(it, bitmap) }
                        }
                        ToastUtil.shortTop(GlesR.string.a189)
                    })
                }
                context?.analysis(AnalyticsMap.from(clickPos), resToString(GlesR.string.anal_share_compare_save))
            }
            ScannerR.id.facebook_share, ScannerR.id.tv_facebook -> {
                //facebook
                context?.analysis(
                        AnalyticsMap.from(clickPos),
                        resToString(GlesR.string.anal_share_compare),
                        "facebook",
                        resToString(GlesR.string.anal_click)
                )
                // Each share branch needs both a context and a loaded bitmap; if either is
                // missing, no share happens, the callback is not called and the dialog stays open.
                context?.let { context ->
                    shareBitmap?.let {
                        ShareHelper.shareBitmapToApp(context, "com.facebook.katana", it)
                        shareCallback?.invoke()
                        dismiss()
                    }
                }
            }
            ScannerR.id.ins_share, ScannerR.id.tv_ins -> {
                //ins
                context?.analysis(AnalyticsMap.from(clickPos), resToString(GlesR.string.anal_share_compare), "Instagram", resToString(GlesR.string.anal_click))
                context?.let { context ->
                    shareBitmap?.let {
                        ShareHelper.shareBitmapToApp(context, "com.instagram.android", it)
                        shareCallback?.invoke()
                        dismiss()
                    }
                }
            }
            ScannerR.id.more_get, ScannerR.id.tv_more -> {
                context?.analysis(AnalyticsMap.from(clickPos), resToString(GlesR.string.anal_share_compare), "更多", resToString(GlesR.string.anal_click))
                context?.let { context ->
                    shareBitmap?.let {
                        ShareHelper.shareBitmap(context, it)
                        shareCallback?.invoke()
                        dismiss()
                    }
                }
            }
            ScannerR.id.cl_no_tips -> {
                requireView().findViewById<AppCompatImageView>(R.id.iv_select).let { it.isSelected = !it.isSelected }
            }
        }

    }

    override fun onDestroy() {
        shareCallback = null
        closeCallback = null
        // The bitmap is recycled here and must not be used after this point. A save still
        // writing it on IO recycles it once the write returns.
        val bitmap = shareBitmap
        // invokeOnCompletion returns a non-null handle, so the elvis branch runs only when there
        // is no job or it has finished. With no save running, the bitmap is recycled at once; with
        // a write in progress, it is recycled when the job completes.
        saveJob?.takeIf { it.isActive }?.invokeOnCompletion { bitmap?.recycle() } ?: bitmap?.recycle()
        // Clearing the field stops later code in this class from reaching the recycled bitmap
        // through it.
        shareBitmap = null
        super.onDestroy()
    }

    /**
     * The window attributes are set here because the dialog's window exists by onStart. They
     * anchor it to the bottom at full width, and the transparent background lets the layout's own
     * shape show.
     */
    override fun onStart() {
        super.onStart()
        val win = dialog?.window
        val params = win?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        win?.attributes = params
        win?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCancelable(true)
    }

    /**
     * It must run after the view exists, since it looks each control up through view; a null view
     * leaves every control without a listener.
     */
    private fun initClickListeners() {
        view?.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener(this)
        view?.findViewById<AppCompatTextView>(R.id.tv_save)?.setOnClickListener(this)
        view?.findViewById<AppCompatImageView>(R.id.facebook_share)?.setOnClickListener(this)
        view?.findViewById<AppCompatTextView>(R.id.tv_facebook)?.setOnClickListener(this)
        view?.findViewById<AppCompatImageView>(R.id.ins_share)?.setOnClickListener(this)
        view?.findViewById<AppCompatTextView>(R.id.tv_ins)?.setOnClickListener(this)
        view?.findViewById<AppCompatImageView>(R.id.more_get)?.setOnClickListener(this)
        view?.findViewById<AppCompatTextView>(R.id.tv_more)?.setOnClickListener(this)
        view?.findViewById<ConstraintLayout>(R.id.cl_no_tips)?.setOnClickListener(this)
    }
}
