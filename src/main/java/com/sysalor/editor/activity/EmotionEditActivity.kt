/*
 * Runs a screen that previews a list of expression results for one photo and saves the chosen one.
 * The input bitmap comes from BitmapCache and is drawn by an EditorView whose first layer is a
 * BackgroundLayer. Picking a list item either decodes that item's stored result path or asks
 * MainEditorViewModel for a new result on a background thread, and the decoded image replaces the
 * layer's bitmap. The request coroutine and the loading dialog's callback share selectedPosition,
 * aiResultStatus, showResult and resultPath, so a result is applied by whichever of the two runs
 * second. Saving copies the shown bitmap into BitmapCache.outputBitmap, sends a broadcast and
 * finishes.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.common.ad.cancelJob
import com.sysalor.common.ad.preloadAd
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.NetworkUtil
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.adapter.emotion.EmotionAdapter
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.dialog.ChangeAgeErrorDialog
import com.sysalor.editor.dialog.CompareDialog
import com.sysalor.editor.repository.MainEditorRepository
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.viewmodel.EmotionEditViewModel
import com.sysalor.editor.viewmodel.MainEditorViewModel
import kotlinx.android.synthetic.main.e_activity_quick_art_emotion_edit.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmotionEditActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Intent extra key for an already produced result image; its path is stored as list entry
         * 0's resultPath and shown when the editor opens.
         */
        const val EMOTION_PATH = "emotion_path"

        @JvmStatic
        fun startActivity(activity: Activity, intent: Intent) {
            activity.startActivity(intent)
            activity.overridePendingTransition(
                    R.anim.e_anim_alpha_in,
                    R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivity(fragment: Fragment, intent: Intent, requestCode: Int) {
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(
                    R.anim.e_anim_alpha_in,
                    R.anim.e_anim_alpha_out)
        }
    }

    private val emotionEditViewModel by viewModels<EmotionEditViewModel>()
    private val mainEditorViewModel by viewModels<MainEditorViewModel>()

    private var inputBitmap: Bitmap? = null
    private var changedBitmap: Bitmap? = null
    private var editorView: EditorView? = null

    private var emotionPath: String? = null

    private var emotionAdapter: EmotionAdapter? = null

    /**
     * List entry selected when the list is first built; entry 0 is the one that receives the
     * EMOTION_PATH image.
     */
    private var initialPosition = 0

    /**
     * Set from the loading dialog's second callback as the negation of its argument; while false,
     * a finished request only records its outcome and the callback applies it later.
     */
    private var showResult = false

    /**
     * 0 means pending (reset in showProcLoadingView), 1 means a non-empty result path arrived, -1
     * means the response was null or had no path.
     */
    private var aiResultStatus = 0

    /**
     * Path from the latest response, set to "" after a failure; applyAiResult copies it into the
     * selected list entry.
     */
    private var resultPath: String? = ""

    /**
     * Index of the entry being shown or requested; it is the second argument of getResultByType
     * and decides which entry stores the returned path.
     */
    private var selectedPosition = 0

    /**
     * Kept so that confirming the exit dialog can cancel a request that is still running.
     */
    private var aiRequestJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_quick_art_emotion_edit)
        analysis(R.string.anal_edit_emote, R.string.anal_page_open)
        // Order matters: emotionPath must be read before initRecyclerView stores it in entry 0,
        // and initEditorView reads entry 0's path back.
        launch {
            try {
                initBitmap()
                initClickListeners()
                initRecyclerView()
                initEditorView()

                // Ad preloading registered under "main_1", the same key that cancelJob uses in
                // onDestroy.
                preloadAd(arrayOf("Mainfunction_ad"), "main_1")
            } catch (th: Throwable) {
                th.printStackTrace()
                finish()
            }
        }
    }

    private suspend fun initBitmap() {
        withContext(Dispatchers.IO) {
            inputBitmap = BitmapCache.inputBitmap
            emotionPath = intent.getStringExtra(EMOTION_PATH)
        }
    }

    private fun initClickListeners() {
        iv_back?.setOnClickListener(this)
        iv_export?.setOnClickListener(this)
        iv_course?.setOnClickListener(this)
    }

    private fun initRecyclerView() {
        emotionAdapter = EmotionAdapter(emotionEditViewModel.emotionEditList)
        rv_emotion_list.run {
            layoutManager = LinearLayoutManager(this@EmotionEditActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = emotionAdapter
        }
        emotionAdapter?.setOnItemClickListener { _, _, position ->
            handleItemClick(position)
        }
        emotionAdapter?.data?.get(0)?.resultPath = emotionPath
        emotionAdapter?.select(initialPosition, rv_emotion_list)
    }

    /**
     * Ignored while the editor is being touched. Clicking the current entry again does nothing if
     * it already has a result. Example: clicking entry 2 with no path sets selectedPosition to 2
     * and requests a result for index 2, whereas an entry with a path is only decoded again.
     */
    private fun handleItemClick(position: Int) {
        if (isTouching()) return
        if (position == selectedPosition && emotionAdapter?.data?.get(position)?.resultPath?.isNotEmpty() == true) return
        selectedPosition = position
        if (emotionAdapter?.data?.get(position)?.resultPath?.isNotEmpty() == true) {
            createChangeBitmap(emotionAdapter?.data?.get(position)?.resultPath)
        } else {
            requestAiService()
        }
    }

    private fun initEditorView() {
        // Throwing here aborts the init chain in onCreate, which then finishes the activity.
        val bitmap = inputBitmap ?: throw Throwable("bitmap 无效!!!")
        editorView = EditorView(this, bitmap).apply {
            // -1 for both width and height is MATCH_PARENT, so the editor fills its container.
            fl_editor_emote.addView(this, -1, -1)

            // Long press makes layer 0 draw the untouched original, and the up or cancel listener
            // below switches it back, giving a hold-to-compare view.
            onLongPressListener = {
                analysis(
                    R.string.anal_edit_emote,
                    R.string.anal_original_click
                )
                (layers[0] as? BackgroundLayer)?.isJustDrawOriginal = true
                refresh()
            }
            onUpOrCancelListener = {
                (layers[0] as? BackgroundLayer)?.isJustDrawOriginal = false
                refresh()
            }
            // Added first, so it is layers[0], which the listeners above and createChangeBitmap
            // cast back to BackgroundLayer.
            val brightnessLayer = BackgroundLayer(
                this,
                bitmap
            ).init()
            addLayer(brightnessLayer)

            // If the EMOTION_PATH image decodes, it becomes changedBitmap (what save copies) and
            // replaces the shown image; otherwise the input bitmap stays visible.
            val path = emotionAdapter?.data?.get(0)?.resultPath
            changedBitmap = BitmapUtil.decodeFile(this@EmotionEditActivity, path)
            changedBitmap?.let {
                brightnessLayer.updateBitmap(it)
            }
        }

    }

    private fun requestAiService() {
        // Offline, an empty message never matches the special error text, so the retry dialog
        // appears.
        if (!NetworkUtil.checkNetwork(this)) {
            showErrorDialog("")
            return
        }
        showProcLoadingView()
        aiRequestJob = launch {
            var aiResultBean: AiServiceResultBean? = null
            withContext(Dispatchers.IO) {
                aiResultBean =
                    mainEditorViewModel.getResultByType(113, selectedPosition)
            }
            JumpServiceImplWrap.closeFragmentByTag(this@EmotionEditActivity, "tipsDialog")
            // A null response and an empty contentPath are both treated as failure.
            if (aiResultBean?.contentPath.isNullOrEmpty()) {
                aiResultStatus = -1
                resultPath = ""
            } else {
                aiResultStatus = 1
                resultPath = aiResultBean?.contentPath
            }
            // Acts only if the loading dialog has already reported through its callback; otherwise
            // that callback reads aiResultStatus and acts then.
            if (aiResultStatus == 1) {
                if (showResult) {
                    applyAiResult()
                    dismissAiLoading()
                }
            } else if (aiResultStatus == -1) {
                if (showResult) {
                    showErrorDialog(aiResultBean?.errorMessage)
                }
            }
        }
    }

    private fun applyAiResult() {
        // Storing the path in the selected entry lets a later click on that entry decode it
        // without a new request.
        val path = resultPath ?: return
        emotionAdapter?.data?.get(selectedPosition)?.resultPath = path
        createChangeBitmap(path)
    }

    fun createChangeBitmap(path: String?) {
        // Decoding runs on the IO dispatcher. On failure the previous changedBitmap stays and only
        // the loading UI is removed; on success layer 0 is updated and the list highlight moves to
        // selectedPosition.
        lifecycleScope.launch(Dispatchers.IO) {
            val decoded = BitmapUtil.decodeFile(this@EmotionEditActivity, path)
            if (decoded != null) changedBitmap = decoded
            if (decoded == null) {
                withContext(Dispatchers.Main) {
                    dismissAiLoading()
                }
            } else {
                withContext(Dispatchers.Main) {
                    editorView?.let {
                        val layer = it.layers[0] as BackgroundLayer
                        changedBitmap?.let { bitmap -> layer.updateBitmap(bitmap) }
                    }
                    emotionAdapter?.select(selectedPosition, rv_emotion_list)
                    dismissAiLoading()
                }
            }
        }
    }

    private fun save() {
        view_loading?.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) {
            // copy() gives a new mutable ARGB_8888 bitmap, so the output does not share pixels
            // with changedBitmap, which onDestroy recycles. If nothing was decoded, outputBitmap
            // becomes null.
            val bitmap = changedBitmap?.copy(Bitmap.Config.ARGB_8888, true)
            //保存图片,
            BitmapCache.outputBitmap = bitmap
            //通知二级页面图片输出成功
            withContext(Dispatchers.Main) {
                sendBroadcast(Intent("action_func_finish"))
                view_loading?.visibility = View.GONE
                finish()
            }
        }
    }

    override fun onClick(v: View) {
        // Fast repeated clicks and clicks during an editor touch are ignored.
        if (ClickUtil.isFastDoubleClick()) return
        if (isTouching()) return
        when (v.id) {
            //返回
            R.id.iv_back -> {
                analysis(R.string.anal_edit_emote, R.string.anal_close, R.string.anal_click)
                onBackPressed()
            }
            //保存
            R.id.iv_export -> {
                analysis(R.string.anal_edit_emote, R.string.anal_save, R.string.anal_click)
                // Reports the entry as a one-based number, so selectedPosition 0 is sent as "1".
                analysis(R.string.anal_edit_emote.resToString(), R.string.anal_save.resToString(), (selectedPosition + 1).toString())
                save()
            }
            R.id.iv_course -> {
                analysis(R.string.anal_edit_emote, R.string.anal_tutorial_click)
                CompareDialog.newInstance(MainEditorRepository.instance.getEmoteCourseBean()).show(supportFragmentManager, "courseDialog")
            }
            else -> {
            }
        }
    }

    private fun showCloseDialog() {
        JumpServiceImplWrap.showTipsDialog(
            this,
            getString(R.string.exit_tips),
            "",
            "",
            true
        ) {
            // Runs when the exit prompt is confirmed: it records the quit in two analytics paths,
            // cancels the pending request and removes the loading UI.
            analysis(
                R.string.anal_emote.resToString(),
                R.string.anal_success_rate.resToString(),
                R.string.anal_quit_midway.resToString()
            )
            lifecycleScope.launch(Dispatchers.IO) {
                EditorLib.selfAnalysis(
                    R.string.anal_emote.resToString(),
                    R.string.anal_success_rate.resToString(),
                    R.string.anal_quit_midway.resToString()
                )
            }
            aiRequestJob?.cancel()
            dismissAiLoading()
        }
    }

    private fun dismissAiLoading() {
        view_loading?.visibility = View.GONE
        JumpServiceImplWrap.closeFragmentByTag(this, "AIFuncLoadingDialog")
    }

    private fun showErrorDialog(errorMessage: String?) {
        // One specific service error text gets its own dialog. Every other message, including null
        // and "", gets a tips dialog whose retry button sends the request again.
        if (errorMessage != null && errorMessage.contains("获取对象失败")) {
            val dialog =
                ChangeAgeErrorDialog.newInstance(getString(R.string.p372), getString(R.string.got_it))
            dialog.show(supportFragmentManager, "errorDialog")
        } else {
            JumpServiceImplWrap.showTipsDialog(
                this,
                getString(R.string.p204),
                "",
                getString(R.string.vip_lib_retry),
                true
            ) {
                requestAiService()
            }
        }
    }

    private fun showProcLoadingView() {
        // Returns early if the loading dialog is already visible, so a second request does not
        // open another one.
        val processDialog = supportFragmentManager.findFragmentByTag("AIFuncLoadingDialog")
        (processDialog as? DialogFragment)?.let {
            if (it.isVisible) {
                return
            }
        }
        // Clearing these stops an outcome left over from an earlier request from being applied by
        // the new dialog's callback.
        aiResultStatus = 0
        showResult = false
        JumpServiceImplWrap.showAiFuncLoadingDialog(
            this,
            R.raw.change_emote_proc,
            "asynch_increase_speed",
            {
                showCloseDialog()
            },
            {
                // If the request has already finished, its stored outcome is handled here: -1
                // retries and 1 applies the result. For 0, the request coroutine handles the
                // outcome when it ends.
                showResult = !it
                when (aiResultStatus) {
                    -1 -> {
                        requestAiService()
                    }
                    1 -> {
                        applyAiResult()
                        dismissAiLoading()
                    }
                }
            })
    }

    fun isTouching(): Boolean {
        return editorView?.touching ?: false
    }

    override fun onDestroy() {
        // Cancels the ad preload, then recycles both bitmaps and releases the editor before the
        // base class tears down.
        cancelJob("main_1")
        inputBitmap?.recycle()
        changedBitmap?.recycle()
        editorView?.release()
        super.onDestroy()
    }
}
