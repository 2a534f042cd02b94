/*
 * Runs one AI photo feature from course dialog to result screen, using the selected item, template
 * and project directory from the intent and the input image in BitmapCache.inputBitmap. A course
 * dialog is shown at most three times per feature, counted in SPUtil; after it, an interstitial ad
 * plays, and then the activity either opens the dynamic-face or change-age screen directly or
 * sends the AI request on an IO coroutine while a loading dialog plays. Two fields coordinate the
 * end of the flow: resultStatus records the request outcome and canJump records whether the
 * loading dialog has signalled it is done. Whichever of the two arrives second triggers
 * navigation. Successful results are written into the project directory as compare.png, with the
 * input saved as temp.png, before a result activity opens and this one finishes.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.NetworkUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.component.bean.FunVipConfigBean
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.appusedata.wrap.AppUseDataServiceWrap
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.bean.CourseBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.dialog.CompareDialog
import com.sysalor.editor.viewmodel.MainEditorViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Job

class AiLoadingActivity : BaseActivity() {

    companion object {
        // 换色次数
        const val TOTAL_COUNT_CHANGE_COLOR = "total_count_change_color"

        // 增强次数
        const val TOTAL_COUNT_ENHANCE = "total_count_enhance"

        // 卡通次数
        const val TOTAL_COUNT_EMOTE = "total_count_emote"

        // 动图次数
        const val TOTAL_COUNT_DYNAMIC_FACE = "total_count_dynamic_face"

        // 胶卷转彩次数
        const val TOTAL_COUNT_FILM_INPUT = "total_count_film_input"

        // 年龄次数
        const val TOTAL_COUNT_CHANGE_AGE = "total_count_change_age"

        /**
         * Callers must have filled BitmapCache.inputBitmap first, or onCreate finishes at once;
         * the extra keys here must match the ones read in onCreate.
         */
        @JvmStatic
        fun startActivity(activity: Activity, selectItem: Int, templateId: Int, projectDir: String) {
            val intent = Intent(activity, AiLoadingActivity::class.java).apply {
                putExtra("currentSelectItem", selectItem)
                putExtra("templateId", templateId)
                putExtra("projectDir", projectDir)
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }
    }

    /**
     * Feature code from the "currentSelectItem" extra; the branches test 107, 108, 109, 110, 113
     * and 114, and any other value falls through to the default branches.
     */
    private var selectItem = 0

    // 模板ID
    var templateId = 0

    // 能否跳转到结果页面
    private var canJump = false

    // 网络请求的状态码 1：请求成功，可跳转，-1：请求失败，-2：胶卷转彩(vip)，-3：胶卷转彩（非vip）
    private var resultStatus = 0

    // 获取当前Viewmodel
    private val viewModel: MainEditorViewModel by viewModels()

    // 课程弹窗
    var compareDialog: CompareDialog? = null

    // 项目地址
    private var projectDir = ""

    /**
     * Holds contentPath of the last successful request and is reset to "" on failure;
     * requestSuccessJump does nothing while it is null.
     */
    private var resultPath: String? = ""

    // 请求
    var requestJob: Job? = null

    // 保存转彩后的数据
    private var filmPrintBitmap: Bitmap? = null

    /**
     * Reads the intent extras before anything else, because the course dialog choice and every
     * later branch depend on selectItem.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        selectItem = intent.getIntExtra("currentSelectItem", 0)
        templateId = intent.getIntExtra("templateId", 0)
        projectDir = intent.getStringExtra("projectDir") ?: ""

        // Without an input bitmap there is nothing to process, so the activity closes and returns
        // before any dialog is created.
        BitmapCache.inputBitmap ?: run {
            finish()
            return
        }

        // 显示课程弹窗
        showCourseDialogByType()
    }

    /**
     * 加载课程弹窗
     */
    private fun showCourseDialogByType() {
        // Picks the SPUtil counter key and course bean for the item; an unmatched item shows no
        // dialog and sends no request, so the activity simply stays open.
        when (selectItem) {
            107 -> {
                showCourseDialog(TOTAL_COUNT_CHANGE_COLOR, viewModel.changeColorCourseBean)
            }
            114 -> {
                showCourseDialog(TOTAL_COUNT_FILM_INPUT, viewModel.filmPrintCourseBean)
            }
            113 -> {
                showCourseDialog(TOTAL_COUNT_EMOTE, viewModel.emoteCourseBean)
            }
            110 -> {
                showCourseDialog(TOTAL_COUNT_ENHANCE, viewModel.enhanceCourseBean)
            }
            109 -> {
                showCourseDialog(TOTAL_COUNT_DYNAMIC_FACE, viewModel.dynamicFaceCourseBean)
            }
            108 -> {
                showCourseDialog(TOTAL_COUNT_CHANGE_AGE, viewModel.changeAgeCourseBean)
            }
            else -> {

            }
        }
    }

    private fun showCourseDialog(countKey: String, bean: CourseBean) {
        // Item 114 always reads as 0, so its course is shown every time and its counter is never
        // stored. For other items a stored count of 2 shows the dialog and saves 3; the next
        // launch reads 3 and goes straight to the ad.
        val totalCount = when {
            selectItem == 114 -> 0
            else -> SPUtil.getSP(countKey, 0)
        }
        if (totalCount < 3) {
            // Prevents stacking a second dialog; returning here also skips the counter increment.
            if (compareDialog?.isVisible == true) {
                return
            }
            // 显示课程教学
            compareDialog = CompareDialog.newInstance(bean).apply {
                // Only id 1001 continues the flow; any other id is ignored and the dialog's own
                // handling applies.
                onClickListener = { id ->
                    when (id) {
                        1001 -> {
                            showAdAndContinue()
                        }
                    }
                }
                // Closing the course dialog abandons the whole feature.
                onCloseListener = {
                    finish()
                }
            }
            // countKey doubles as the fragment tag.
            compareDialog?.show(supportFragmentManager, countKey)
            // 如果不是胶卷转彩则增加课程弹窗展示次数
            if (selectItem != 114) {
                SPUtil.setSP(countKey, totalCount + 1)
            }
        } else {
            showAdAndContinue()
        }
    }

    /**
     * courseEndJump runs from the completion callback passed to showInterstitial, so the real work
     * starts only after the ad step.
     */
    fun showAdAndContinue() {
        this.showInterstitial("asynch_ad_Interstitial", "asynch_ad_Interstitial") {
            courseEndJump()
        }
    }

    private fun courseEndJump() {
        // Clears any outcome left from an earlier run before a new branch starts.
        resultStatus = 0
        when (selectItem) {
            114 -> {
                // 如果是胶卷转彩，需要先进行胶卷转彩处理
                resultStatus = if (BaseContext.instance.isVip()) {
                    -2 // Vip
                } else {
                    -3 // 非Vip
                }
                // Item 114 opens its loading dialog here because showLoadingDialogIfNeeded returns
                // early for 114.
                showProcLoadingDialog(R.raw.film_print_proc)
                lifecycleScope.launch(Dispatchers.IO) {
                    BitmapCache.inputBitmap?.let {
                        // The converted bitmap is kept for both the paid request and the failure
                        // screen, which saves it as compare.png.
                        filmPrintBitmap = viewModel.convertToFilmPrint(it,this@AiLoadingActivity)
                    }
                    val funVipConfig: FunVipConfigBean = AdServiceWrap.getFunVipConfig()
                    // The request is only sent for VIP users or when the config's payment_method
                    // is 4; otherwise the failure screen opens now if the dialog is done, or later
                    // when the dialog callback sees -3.
                    if (BaseContext.instance.isVip() || funVipConfig.Coloringimg.payment_method == 4) {
                        requestAiService()
                    } else {
                        if (canJump) {
                            jumpFilmPrintColorFail()
                        }
                    }
                }
            }
            109 -> {
                jumpToDynamicFace()
            }
            108 -> {
                jumpToChangeAge()
            }
            else -> {
                // All remaining items log the analytics event and request at once.
                analysis("loading弹出")
                requestAiService()
            }
        }
    }

    /**
     * 请求接口
     */
    private fun requestAiService() {
        // 网络是否可以用
        if (!NetworkUtil.checkNetwork(this)) {
            // On the 114 path showErrorDialog routes to the failure screen instead of a retry
            // dialog.
            showErrorDialog()
            return
        }
        // 加载进度框
        showLoadingDialogIfNeeded()
        resultStatus = 0
        // The job is stored so the exit confirmation can cancel it.
        requestJob = launch(Dispatchers.IO) {
            val aiServiceResultBean =
                if (selectItem == 113) {
                    viewModel.getResultByType(selectItem, 0)
                } else if (selectItem == 114) {
                    val bitmap = filmPrintBitmap
                    if (bitmap == null) {
                        null
                    } else {
                        viewModel.getFilmPrintColorResult(bitmap)
                    }
                } else {
                    viewModel.getResultByType(selectItem, templateId)
                }

            // Closes any fragment tagged "tipsDialog" before the result is reported.
            JumpServiceImplWrap.closeFragmentByTag(this@AiLoadingActivity, "tipsDialog") // 关闭弹出框

            // Both a null result and an empty contentPath count as failure.
            if (aiServiceResultBean?.contentPath.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    resultPath = ""
                    resultStatus = -1 // 请求失败
                    // 显示错误对话框
                    if (canJump) {
                        showErrorDialog()
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    resultStatus = 1 // 请求结果成功
                    resultPath = aiServiceResultBean?.contentPath
                    // 跳转到结果页面
                    if (canJump) {
                        // Likewise, a success before the dialog is done waits in resultStatus = 1.
                        requestSuccessJump()
                    }
                }
            }
        }
    }

    /**
     * loading弹窗
     */
    private fun showLoadingDialogIfNeeded() {

        // 胶卷转彩的loading不用显示
        if (selectItem == 114) {
            // For 114 the film-print dialog is already open from courseEndJump.
            return
        }

        val fragment =
            supportFragmentManager.findFragmentByTag("AIFuncLoadingDialog")
        val aiFuncLoadingDialog = fragment as? DialogFragment
        if (aiFuncLoadingDialog?.isVisible == true) {
            // A retry while the dialog is still visible keeps the dialog and leaves canJump as it
            // is.
            return
        } else {
            canJump = false
            // Items without a case, such as 108 and 109, open no dialog here.
            when (selectItem) {
                107 -> {
                    showProcLoadingDialog(R.raw.change_color_proc)
                }
                114 -> {
                    showProcLoadingDialog(R.raw.film_print_proc)
                }
                110 -> {
                    showProcLoadingDialog(R.raw.enhance_video_proc)
                }
                113 -> {
                    showProcLoadingDialog(R.raw.change_emote_proc)
                }
            }
        }
    }

    /**
     * The first callback handles the close button; the second gets isEasyLib and sets canJump to
     * its negation, then acts on any outcome already stored. Trace: status 1 opens the result, -1
     * sends the request again, -3 opens the film-print failure screen, and a VIP user with -3
     * sends the request instead. Status 0 or -2 means a request is still running, and that request
     * navigates itself when it ends, since canJump is now true.
     */
    private fun showProcLoadingDialog(procAnimResId: Int) {
        JumpServiceImplWrap.showAiFuncLoadingDialog(
            this,
            procAnimResId,
            "asynch_increase_speed",
            {
                showCloseDialog()
            },
            { isEasyLib ->
                canJump = !isEasyLib
                if (canJump) {
                    if (BaseContext.instance.isVip() && resultStatus == -3) {
                        requestAiService()
                    } else {
                        when (resultStatus) {
                            1 -> {
                                requestSuccessJump()
                            }
                            -1 -> {
                                // 请求失败
                                analysis("请求失败_看广告后_loading弹出")
                                requestAiService()
                            }
                            -3 -> {
                                jumpFilmPrintColorFail()
                            }
                        }
                    }
                }
            }
        )
    }


    /**
     * 显示关闭对话框
     */
    private fun showCloseDialog() {
        // Confirming exit logs the quit through both analysis and EditorLib.selfAnalysis, cancels
        // the request and closes the page.
        JumpServiceImplWrap.showTipsDialog(this,
            getString(R.string.exit_tips),
            "",
            "",
            true) {
            // Items without their own case, such as 108 and 109, are logged as anal_dynamic.
            val analType = when (selectItem) {
                107 -> {
                    getString(R.string.anal_change_color)
                }
                114 -> {
                    getString(R.string.anal_film_print)
                }
                113 -> {
                    getString(R.string.anal_emote)
                }
                110 -> {
                    getString(R.string.anal_enhance)
                }
                else -> {
                    getString(R.string.anal_dynamic)
                }
            }
            analysis(
                analType,
                resToString(R.string.anal_success_rate),
                resToString(R.string.anal_quit_midway)
            )
            //埋点
            lifecycleScope.launch(Dispatchers.IO) {
                // The self-reported event runs on IO and is not awaited before finishing.
                EditorLib.selfAnalysis(
                    analType,
                    resToString(R.string.anal_success_rate),
                    resToString(R.string.anal_quit_midway)
                )
            }
            // Cancelling stops the pending result from trying to navigate after the activity has
            // finished.
            requestJob?.cancel()
            dismissAndFinish()
        }
    }

    /**
     * 关闭并结束
     */
    private fun dismissAndFinish() {

        // The loading dialog is closed by tag before finishing.
        JumpServiceImplWrap.closeFragmentByTag(this@AiLoadingActivity, "AIFuncLoadingDialog") // 关闭loadig框

        finish()    // 退出当前页面
    }

    /**
     * 显示错误对话框
     */
    private fun showErrorDialog() {
        // Item 114 gets no retry dialog: status -1 leads to the failure screen if the dialog is
        // done; otherwise the dialog callback sees -1 and sends the request again.
        if (selectItem == 114) {
            resultStatus = -1
            if (canJump) {
                jumpFilmPrintColorFail()
            }
            return
        }
        // The negative action closes the page; the positive action logs and sends the request
        // again, which reuses the loading dialog if it is still visible.
        JumpServiceImplWrap.showTipsDialog(this, 
            getString(R.string.p204),
            "",
            getString(R.string.vip_lib_retry),
            true,
            false,
            { dismissAndFinish() }) {
            analysis("失败重试_loading弹出")
            requestAiService()
        }
    }

    private fun requestSuccessJump() {
        // A null path means there is no result to show, so nothing happens.
        val path = resultPath ?: return
        when (selectItem) {
            107 -> {
                // File work runs on IO: the result is copied to compare.png only if that file
                // exists, and the input image is always saved as temp.png (JPEG, quality 100).
                // Navigation then returns to Main.
                lifecycleScope.launch(Dispatchers.IO) {
                    if (FileUtil.isFileExist(path)) {
                        FileUtil.copyFile(path, projectDir + File.separator + "compare.png")
                    }
                    BitmapUtil.saveBitmap(
                        BitmapCache.inputBitmap,
                        projectDir + File.separator + "temp.png",
                        Bitmap.CompressFormat.JPEG,
                        100
                    )
                    withContext(Dispatchers.Main) {
                        jumpToCompare(projectDir)
                        dismissAndFinish()
                    }
                }
            }
            // Same files as 107, but it opens the film-print finish screen with success set to
            // true.
            114 -> {
                lifecycleScope.launch(Dispatchers.IO) {
                    if (FileUtil.isFileExist(path)) {
                        FileUtil.copyFile(path, projectDir + File.separator + "compare.png")
                    }
                    BitmapUtil.saveBitmap(
                        BitmapCache.inputBitmap,
                        projectDir + File.separator + "temp.png",
                        Bitmap.CompressFormat.JPEG,
                        100
                    )
                    withContext(Dispatchers.Main) {
                        jumpToCompareColorFinish(projectDir, true)
                        dismissAndFinish()
                    }
                }
            }
            // The emote result path goes straight to the editor without copying into the project
            // directory.
            113 -> {
                jumpToEmotionEdit(path)
                dismissAndFinish()
            }
            110 -> {
                lifecycleScope.launch(Dispatchers.IO) {
                    if (FileUtil.isFileExist(path)) {
                        FileUtil.copyFile(path, projectDir + File.separator + "compare.png")
                    }
                    BitmapUtil.saveBitmap(
                        BitmapCache.inputBitmap,
                        projectDir + File.separator + "temp.png",
                        Bitmap.CompressFormat.JPEG,
                        100
                    )
                    withContext(Dispatchers.Main) {
                        jumpToCompareWithPath(projectDir)
                        dismissAndFinish()
                    }
                }
            }
            else -> {
                // Any other item closes without opening a result screen.
                dismissAndFinish()
            }
        }
    }


    // 胶卷转彩失败的回调
    private fun jumpFilmPrintColorFail() {
        // The failure screen still gets a compare.png, taken from the locally converted bitmap
        // instead of a server result, and success is passed as false.
        lifecycleScope.launch(Dispatchers.IO) {
            BitmapUtil.saveBitmap(filmPrintBitmap,projectDir + File.separator + "compare.png",Bitmap.CompressFormat.JPEG,100)
            BitmapUtil.saveBitmap(BitmapCache.inputBitmap,projectDir + File.separator + "temp.png",Bitmap.CompressFormat.JPEG,100)
            withContext(Dispatchers.Main) {
                jumpToCompareColorFinish(projectDir, false)
                dismissAndFinish()
            }
        }
    }

    /**
     * 跳转到对比页面
     */
    private fun jumpToCompare(projectPath: String) {
        // Each compare entry passes its own intent_click_pos: 101147 here, 101152 for 110 and
        // 101155 for 114.
        val intent = Intent(this, CompareActivity::class.java).apply {
            putExtra("projectPath", projectPath)
            putExtra("intent_click_pos", 101147)
        }
        CompareActivity.startActivity(this, intent)
        finish()
    }

    /**
     * 增强的对比页面
     */
    private fun jumpToCompareWithPath(projectPath: String) {
        val intent = Intent(this, CompareActivity::class.java).apply {
            putExtra("projectPath", projectPath)
            putExtra("intent_click_pos", 101152)
        }
        CompareActivity.startActivity(this, intent)
        finish()
    }

    /**
     * 跳转到编辑页面
     */
    private fun jumpToEmotionEdit(path: String) {
        val intent = Intent(this, EmotionEditActivity::class.java).apply {
            putExtra("emotion_path", path)
        }
        EmotionEditActivity.startActivity(this, intent)
        finish()
    }

    /**
     * 跳转AI动图
     */
    private fun jumpToDynamicFace() {
        // Runs on the lifecycle scope's main dispatcher and fetches the config on IO. Trace: an
        // empty list gives "1"; if every Template.default is "0" it also gives "1"; otherwise the
        // first entry whose default is "1" supplies its template_id, or "1" if none matches. For
        // defaults ["0","1","1"], the second entry's id is used, trimmed.
        lifecycleScope.launch {
            val templateId = withContext(Dispatchers.IO) {
                val dynamicFaceBean = AppUseDataServiceWrap.getDynamicConfig()
                val aiResultBeanList = dynamicFaceBean.animatelist
                var firstId = "1"
                // 不存在动图资源，使用默认资源
                if (aiResultBeanList.isNotEmpty()) {
                    var allEquals0 = true
                    for (item in aiResultBeanList) {
                        if (item.Template.default != "0") {
                            allEquals0 = false
                            break
                        }
                    }
                    // 存在动图资源，找到默认动图资源ID
                    if (allEquals0.not()) {
                        val defaultBean =
                            aiResultBeanList.firstOrNull() { it.Template.default == "1" }
                        firstId = defaultBean?.Template?.template_id ?: "1"
                    }
                }
                firstId.trim().toString()
            }

            val intent = Intent(this@AiLoadingActivity, DynamicFaceActivity::class.java).apply {
                putExtra("template_id", templateId)
            }
            DynamicFaceActivity.startDynamicFace(this@AiLoadingActivity, intent)
            finish()
        }
    }

    /**
     * 跳转到AI年龄
     */
    private fun jumpToChangeAge() {
        // Opens with no extras, so the change-age screen gets nothing from this activity but the
        // launch itself.
        val intent = Intent(this, ChangeAgeActivity::class.java)
        ChangeAgeActivity.startActivity(this, intent)
        finish()
    }


    // 胶卷转彩完成跳转到对比界面
    private fun jumpToCompareColorFinish(pathProject: String, isSucc: Boolean) {
        // Does not finish by itself; every caller follows it with dismissAndFinish.
        val intent = Intent(this, CompareActivity::class.java).apply {
            putExtra("projectPath", pathProject)
            putExtra("change_color_finish", isSucc)
            putExtra("intent_click_pos", 101155)
        }
        CompareActivity.startActivity(this,intent)
    }


    /**
     * filmPrintBitmap is only created inside this activity, so it is recycled here and the field
     * cleared before the parent teardown.
     */
    override fun onDestroy() {
        this.filmPrintBitmap?.recycle()
        this.filmPrintBitmap = null
        super.onDestroy()
    }
}
