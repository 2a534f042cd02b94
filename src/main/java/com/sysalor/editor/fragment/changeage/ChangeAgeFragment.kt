/*
 * Lets the user pick one detected face and an age option, fetches an aged version of that face
 * through the view model, and merges it back into the image shown in the editor. initView builds
 * the editor, the age list and the face list in order behind a loading overlay. An age click
 * either starts a request or reuses a result path cached under the current face/age key.
 * createChangeBitmap decodes the result, pastes it over the image and pushes it into the editor's
 * first layer, and save hands the composed image back through BitmapCache. The request coroutine
 * and the loading dialog's callbacks share aiResultState and loadingCancelled to decide which of
 * them applies a finished result.
 */
package com.sysalor.editor.fragment.changeage

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.ad.cancelJob
import com.sysalor.common.ad.preloadAd
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.NetworkUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.adapter.changeage.ChangeAgeAdapter
import com.sysalor.editor.adapter.changeage.FaceAdapter
import com.sysalor.editor.bean.face.FaceBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.dialog.BaseDialogFragment
import com.sysalor.editor.dialog.ChangeAgeErrorDialog
import com.sysalor.editor.dialog.CompareDialog
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.manager.layoutmanager.ScrollDurationLinearLayoutManager
import com.sysalor.editor.repository.MainEditorRepository
import com.sysalor.editor.util.FaceUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.viewmodel.ChangeAgeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangeAgeFragment : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * Key of the stored counter that limits how often the multi-face sort hint and tips panel
         * appear; initFaceList reads and increments it.
         */
        const val KEY_CHANGE_AGE_SORT_HINT = "key_change_age_sort_hint"

        /**
         * Besides logging, this is the tag showProcLoadingView looks up to detect a loading dialog
         * already on screen; closeLoadingDialog closes the same tag by literal.
         */
        private const val TAG = "AIFuncLoadingDialog"
        private const val AD_UNIT_EDITOR = "editor_1" // 进入编辑可能看到广告的位置

        fun newInstance() : ChangeAgeFragment {
            val fragment = ChangeAgeFragment()
            return fragment
        }
    }

    private val viewModel by viewModels<ChangeAgeViewModel>() //viewModel

    private var functionAdapter: ChangeAgeAdapter? = null //年龄适配器
    private var faceAdapter: FaceAdapter? = null //人脸适配器
    /**
     * Handle of the running request coroutine, kept so the exit confirmation can cancel it.
     */
    private var aiJob: Job? = null
    /**
     * Image currently shown and exported; each applied result replaces it, so successive faces
     * build on one another.
     */
    private var inputBitmap: Bitmap? = null //显示的bitmap
    private var faceCount = 0 //脸数
    /**
     * Unchanged source image: used as the request input when there is one face, and shown again
     * when age index 0 is chosen.
     */
    private var originalBitmap: Bitmap? = null //原图
    private var requestBitmap: Bitmap? = null //请求的bitmap
    private var faceResultBitmap: Bitmap? = null //人脸结果bitmap
    /**
     * Together with selectedAgeIndex this forms the cache key from getFaceKey.
     */
    private var selectedFaceIndex: Int? = null //选择的人脸index
    private var selectedAgeIndex: Int? = null //选择的年龄index

    private var editorView: EditorView? = null

    // AI action
    private var loadingCancelled = false
    /**
     * Request outcome: 0 while pending (reset in showProcLoadingView), -1 on failure, 1 on
     * success; the loading dialog callback reads it if the result came back first.
     */
    private var aiResultState = 0
    /**
     * Maps getFaceKey() strings such as "face_1_3" to result file paths so repeating a face/age
     * pair skips the network.
     */
    private val faceResultPaths: HashMap<String, String> = HashMap() // 换脸结果路径
    private var resultPath: String? = ""

    /**
     * Nulled in onDestroyView after clearing its queue, so the delayed hint hide cannot run
     * against a destroyed view.
     */
    private var mainHandler: Handler? = Handler(Looper.getMainLooper())

    override fun loadData() {}

    override fun initView(rootView: View) {
        requireView().findViewById<View>(R.id.view_loading)
            ?.setVisibility(View.VISIBLE) // 初始化界面时防止页面响应点击, 所有初始化完成之后再隐藏

        // The steps run in order inside one coroutine: initFaceList detects faces on inputBitmap,
        // which initEditorView assigns before it launches its own work, and the overlay is hidden
        // only after both lists exist.
        launch {
            bindClickListeners()
            initEditorView()
            initFunctionList()
            initFaceList()
            requireView().findViewById<View>(R.id.view_loading)?.setVisibility(View.GONE)

            preloadAd(
                this@ChangeAgeFragment,
                arrayOf("asynch_increase_speed"),
                AD_UNIT_EDITOR
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_change_age
    }

    /**
     * 点击事件
     */
    override fun onClick(view: View?) {
        // Shared debounce id -1 blocks any second toolbar click within 500 ms.
        if (ClickUtil.isFastDoubleClick(-1, 500L)) {
            return
        }

        // Clicks are ignored while a finger is on the editor, for example during the long-press
        // original preview.
        if (isEditorTouching()) {
            return
        }

        when (view?.getId()) {
            R.id.iv_back -> {
                onBackPressed()
            }

            R.id.iv_export -> {
                context?.let {
                    analysis(
                        it,
                        R.string.anal_edit_change_age,
                        R.string.anal_save_click
                    )
                }
                //导出
                save()
            }

            R.id.iv_close_tips -> {
                requireView().findViewById<ConstraintLayout>(R.id.cl_faces_tips)?.setVisibility(
                    View.GONE
                )
            }

            R.id.iv_course -> {
                context?.let {
                    analysis(
                        it, R.string.anal_edit_change_age,
                        R.string.anal_tutorial_click
                    )
                }
                //教程
                val compareDialog: BaseDialogFragment =
                    CompareDialog.newInstance(MainEditorRepository.instance.getChangeAgeCourseBean())
                compareDialog.show(parentFragmentManager, "courseDialog")
            }
        }
    }

    override fun onDestroyView() {
        // Pending ad work and all held bitmaps are dropped before the view goes away.
        cancelJob(AD_UNIT_EDITOR)
        release()

        mainHandler?.also {
            it.removeCallbacksAndMessages(null)
        }
        mainHandler = null
        super.onDestroyView()
    }

    override fun onBackPressed() {
        context?.let {
            analysis(
                it,
                R.string.anal_edit_change_age,
                R.string.anal_close_click
            )
        }
        activity?.finish()
    }

    private fun initFunctionList() {
        val manager: ScrollDurationLinearLayoutManager = ScrollDurationLinearLayoutManager(
            context, RecyclerView.HORIZONTAL,
            false
        )
        requireView().findViewById<RecyclerView>(R.id.rv_change_age_func).setLayoutManager(manager)

        functionAdapter = ChangeAgeAdapter(
            R.layout.e_rv_item_change_age_fun,
            viewModel.getAgeLists()
        )
        requireView().findViewById<RecyclerView>(R.id.rv_change_age_func).setLayoutManager(
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        )
        requireView().findViewById<RecyclerView>(R.id.rv_change_age_func).setAdapter(functionAdapter)
        // Each age click needs a selected face; it then either requests a new result or applies an
        // original or cached one.
        functionAdapter?.setOnItemClickListener({ adapter, view, position ->
            if (ClickUtil.isFastDoubleClick(view.getId(), 300L)) {
                return@setOnItemClickListener
            }
            if (isEditorTouching()) {
                return@setOnItemClickListener
            }
            // 判断是否有选中的人脸
            val selectedFaces = faceAdapter?.data?.filter { it?.isSelect == true }
            if (selectedFaces.isNullOrEmpty()) {
                ToastUtil.longBottom(R.string.p341)
                return@setOnItemClickListener
            }

            selectedAgeIndex = position
            context?.let {
                analysis(
                    it, R.string.anal_edit_change_age,
                    viewModel.getClickAgeName(selectedAgeIndex), R.string.anal_click
                )
            }
            // 未选择原始年龄 并且没请求过 去接口换脸
            if (selectedAgeIndex != 0) {
                if (!hasCachedResult()) {
                    // With one face the whole original is sent; with several, only the selected
                    // face's bitmap is sent, and createChangeBitmap later pastes the result into
                    // its rectangle.
                    requestBitmap = if (faceCount == 1) originalBitmap else selectedFaces[0]?.bitmap
                    requestAiService()
                } else {
                    createChangeBitmap()
                }
            } else {
                createChangeBitmap()
            }
        })
    }

    private fun initEditorView() {
        inputBitmap = BitmapCache.getInputBitmap() //获取输入bitmap
        originalBitmap = BitmapCache.getInputBitmap() //获取原始bitmap

        // Without a usable input bitmap the activity is closed at the end of this method.
        inputBitmap?.let { bitmap ->
            if (bitmap.isUseful()) {
                launch {
                    requireView().findViewById<View>(R.id.view_loading)?.setVisibility(View.VISIBLE)
                    try {
                        editorView = context?.let { EditorView(it, bitmap) }
                        requireView().findViewById<FrameLayout>(R.id.fl_change_age_editor)
                            .addView(editorView, -1, -1)
                        // A long press flags the background layer to draw the original, and
                        // release or cancel clears the flag, giving a before/after comparison.
                        editorView?.setOnLongPressListener {
                            context?.let {
                                analysis(
                                    it,
                                    R.string.anal_edit_change_age,
                                    R.string.anal_original_click
                                )
                            }
                            (editorView?.layers?.get(0) as? BackgroundLayer)?.isJustDrawOriginal = true
                            editorView?.refresh()
                        }
                        editorView?.setOnUpOrCancelListener {
                            (editorView?.layers?.get(0) as? BackgroundLayer)?.isJustDrawOriginal = false
                            editorView?.refresh()
                        }
                        // The layer is built on the original and then updated to the current
                        // input, so both images are available for the comparison.
                        val backgroundLayer = originalBitmap?.let { b ->
                            BackgroundLayer(editorView!!, b).init()
                        }
                        backgroundLayer?.let { b ->
                            editorView?.addLayer(b)
                        }
                        backgroundLayer?.updateBitmap(bitmap)
                        // Keeps the overlay up for 500 ms after the layer is added before hiding
                        // it.
                        withContext(Dispatchers.IO) {
                            delay(500)
                        }
                        requireView().findViewById<View>(R.id.view_loading)
                            ?.setVisibility(View.GONE)
                    } catch (e: Throwable) {
                        editorView = null
                        activity?.finish()
                    }
                }
                return
            }
        }
        activity?.finish()
    }

    /**
     * Recycles every held bitmap and forgets cached paths, since those entries belong to this
     * screen's session.
     */
    fun release() {
        inputBitmap?.recycle()
        inputBitmap = null
        originalBitmap?.recycle()
        originalBitmap = null
        requestBitmap?.recycle()
        requestBitmap = null
        faceResultBitmap?.recycle()
        faceResultBitmap = null
        faceResultPaths.clear()
    }

    private suspend fun initFaceList() {
        val faces = inputBitmap?.let { FaceUtil.faceDetect(it) } //获取人脸
        // faceCount 1 switches later steps to whole-image mode; 0 when detection returns null.
        faceCount = faces?.size ?: 0

        faces?.let { faceBeans ->
            if (faceBeans.isNotEmpty()) {
                faceBeans[0].isSelect = true //默认第一个选中
                selectedFaceIndex = 0
            }

            if (faceBeans.size > 1) {
                // The counter defaults to 1 and rises on every multi-face visit, so stored values
                // 1, 2 and 3 show the hint and from 4 on it stays hidden.
                val sortHintCount = SPUtil.getSP(KEY_CHANGE_AGE_SORT_HINT, 1)
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_hint)?.setVisibility(
                    if (sortHintCount <= 3) View.VISIBLE else View.GONE
                )
                requireView().findViewById<ConstraintLayout>(R.id.cl_faces_tips)?.setVisibility(
                    if (sortHintCount <= 3) View.VISIBLE else View.GONE
                )
                SPUtil.setSP(KEY_CHANGE_AGE_SORT_HINT, sortHintCount + 1)
                if (requireView().findViewById<AppCompatTextView>(R.id.tv_sort_hint)
                        ?.getVisibility() == View.VISIBLE
                ) {
                    // A visible sort hint hides itself after 5 seconds.
                    mainHandler?.postDelayed({ hideSortHint() }, 5000)
                }
            }
        }

        val manager: ScrollDurationLinearLayoutManager =
            ScrollDurationLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_age_faces).setLayoutManager(manager)
        // Faces may be null, in which case the adapter gets a null list.
        faceAdapter = FaceAdapter(R.layout.e_rv_item_change_age_face, faces?.toMutableList())
        requireView().findViewById<RecyclerView>(R.id.rv_age_faces).adapter = faceAdapter
        faceAdapter?.setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.isFastDoubleClick(view.getId(), 300L)) {
                return@setOnItemClickListener
            }
            if (isEditorTouching()) {
                return@setOnItemClickListener
            }
            // Selecting a face clears every other flag so exactly one stays selected; the selected
            // age is kept, so the next age click builds a key for the new face.
            val faceBean = adapter.getItem(position) as FaceBean
            //已选中的人脸不再处理
            if (faceBean.isSelect) {
                return@setOnItemClickListener
            }
            //重置原数据
            adapter.data.forEach {
                (it as FaceBean).isSelect = false
            }
            faceBean.isSelect = true
            selectedFaceIndex = position

            faceAdapter?.notifyDataSetChanged()
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<AppCompatImageView>(R.id.iv_back)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_export)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_close_tips)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_course)
            .setOnClickListener(this)
    }


    //判断是否有缓存
    private fun hasCachedResult(): Boolean {
        // A key with no path, or a path whose file no longer exists, both count as uncached and
        // lead to a new request.
        val filePath = faceResultPaths[getFaceKey()] ?: return false
        return FileUtil.isFileExist(filePath)
    }

    //创建更换年份bitmap
    private fun createChangeBitmap() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Age index 0 restores the original (whole image or the face crop); any other index
            // decodes the cached result file.
            faceResultBitmap = if (selectedAgeIndex != null && selectedAgeIndex == 0) {
                if (faceCount == 1) {
                    originalBitmap
                } else {
                    selectedFaceIndex?.let { faceAdapter?.data?.get(it) }?.bitmap
                }
            } else {
                BitmapUtil.decodeFile(context, faceResultPaths[getFaceKey()])
            }

            // A missing or unusable result leaves the image unchanged and just closes the loading
            // views.
            if (faceResultBitmap == null || !faceResultBitmap!!.isUseful()) {
                withContext(Dispatchers.Main) {
                    closeLoadingDialog()
                }
                return@launch
            }

            // Stops here if the coroutine was cancelled, before inputBitmap is overwritten.
            ensureActive()
            // One face: the result becomes the whole image; several faces: the result is merged
            // into inputBitmap at the selected face's rect.
            if (faceCount == 1) {
                inputBitmap = faceResultBitmap
            } else {
                inputBitmap = BitmapUtil.fixBitmap(
                    inputBitmap,
                    faceResultBitmap,
                    selectedFaceIndex?.let { faceAdapter?.data?.get(it) }?.rect
                )
            }

            withContext(Dispatchers.Main) {
                (editorView?.layers?.get(0) as BackgroundLayer?)?.also {
                    inputBitmap?.let { b -> it.updateBitmap(b) }
                }
                closeLoadingDialog()
            }
        }
    }

    private fun getFaceKey(): String {
        // For face 1 and age 3 this gives "face_1_3"; a null index appears as "null" in the key.
        return "face_" + selectedFaceIndex + "_" + selectedAgeIndex
    }

    private fun isEditorTouching(): Boolean {
        val editorView = this.editorView
        if (editorView != null) {
            return editorView.touching == true
        } else {
            return false
        }

    }

    private fun closeLoadingDialog() {
        requireView().findViewById<View>(R.id.view_loading)?.setVisibility(View.GONE)
        // The literal tag matches TAG, the loading dialog shown by showProcLoadingView.
        JumpServiceImplWrap.closeFragmentByTag(requireActivity(), "AIFuncLoadingDialog")
    }

    private fun requestAiService() {
        // Without network an empty message is passed, which always reaches the generic retry
        // dialog.
        if (!NetworkUtil.checkNetwork(context)) {
            showErrorDialog("")
            return
        }

        aiJob = launch {
            if (requestBitmap == null || !requestBitmap!!.isUseful()) {
                return@launch
            }

            showProcLoadingView()
            // 请求换脸结果
            val aiServiceResultBean = withContext(Dispatchers.IO) {
                requestBitmap?.let { it ->
                    val requestAge: Int = viewModel.getRequestAge(selectedAgeIndex)
                    it.let { it1 ->
                        viewModel.getResultByType(
                            it1,
                            requestAge
                        )
                    }
                }
            }

            JumpServiceImplWrap.closeFragmentByTag(requireActivity(), "tipsDialog")
            // 判断是否请求成功
            if (aiServiceResultBean?.contentPath.isNullOrEmpty()) {
                aiResultState = -1
                resultPath = ""
                // The result is applied here only when loadingCancelled is true; otherwise
                // aiResultState stores it for the loading dialog's second callback.
                if (loadingCancelled) {
                    showErrorDialog(aiServiceResultBean?.errorMessage)
                }
            } else {
                aiResultState = 1
                resultPath = aiServiceResultBean?.contentPath
                if (loadingCancelled) {
                    saveResultAndRefresh()
                    closeLoadingDialog()
                }
            }
        }
    }

    private fun saveResultAndRefresh() {
        resultPath?.let {
            // Caching the path first lets createChangeBitmap decode it under the same key.
            faceResultPaths.put(getFaceKey(), it)
            createChangeBitmap()
        }
    }

    // ===================== save ============================
    private fun save() {
        requireView().findViewById<View>(R.id.view_loading)?.setVisibility(View.VISIBLE)
        // The copy is made off the main thread; the finish broadcast and closing the activity
        // happen on Main afterwards.
        lifecycleScope.launch(Dispatchers.IO) {
            BitmapCache.setOutputBitmap(inputBitmap?.copy(Bitmap.Config.ARGB_8888, true))
            withContext(Dispatchers.Main) {
                val myintent = Intent("action_func_finish")
                activity?.sendBroadcast(myintent)
                requireView().findViewById<View>(R.id.view_loading)?.setVisibility(View.GONE)
                activity?.finish()
            }
        }
    }

    private fun showErrorDialog(error: String?) {
        // One specific error text shows a dedicated dialog; every other error gets a retry dialog
        // whose first callback closes the loading views and second callback repeats the request.
        if (error?.contains("获取对象失败") == true) {
            val dialog = ChangeAgeErrorDialog.newInstance(
                getString(R.string.p372),
                getString(R.string.got_it)
            )
            dialog.show(requireActivity().getSupportFragmentManager(), "errorDialog")
            closeLoadingDialog()
            return
        }

        JumpServiceImplWrap.showTipsDialog(
            requireActivity(),
            getString(R.string.p204), "",
            getString(R.string.vip_lib_retry),
            true,
            false,
            { closeLoadingDialog() },
            { requestAiService() })
    }

    /**
     * On confirming exit, the quit is logged through both analytics paths, the request coroutine
     * is cancelled and the loading views close.
     */
    private fun showCloseDialog() {
        JumpServiceImplWrap.showTipsDialog(
            requireActivity(),
            getString(R.string.exit_tips), "", "",
            true,
            {
                context?.let {
                    analysis(
                        it,
                        R.string.anal_change_age.resToString(),
                        R.string.anal_success_rate.resToString(),
                        R.string.anal_quit_midway.resToString()
                    )
                }
                lifecycleScope.launch(Dispatchers.IO) {
                    EditorLib.selfAnalysis(
                        R.string.anal_change_age.resToString(),
                        R.string.anal_success_rate.resToString(),
                        R.string.anal_quit_midway.resToString()
                    )
                }
                aiJob?.cancel()
                closeLoadingDialog()
            })
    }

    private fun showProcLoadingView() {
        // A second loading dialog is not stacked on one that is already visible.
        val loadingFragment = parentFragmentManager.findFragmentByTag(TAG) as? DialogFragment
        if (loadingFragment != null && loadingFragment.isVisible) {
            return
        }

        // Cleared for the new request so a stale outcome cannot be applied by the dialog callback.
        aiResultState = 0
        loadingCancelled = false
        //弹窗
        JumpServiceImplWrap.showAiFuncLoadingDialog(requireActivity(), R.raw.change_age_proc, "asynch_increase_speed", {
            showCloseDialog()
        }, {
            // If the request already finished, the callback handles it now: failure (-1) retries,
            // success (1) applies the result; while still pending (0), requestAiService handles it
            // when it returns.
            loadingCancelled = !it

            if (aiResultState == -1) {
                requestAiService()
            } else if (aiResultState == 1) {
                saveResultAndRefresh()
                closeLoadingDialog()
            }
        })
    }

    /**
     * Run from the delayed post in initFaceList.
     */
    private fun hideSortHint(){
        requireView().findViewById<AppCompatTextView>(R.id.tv_sort_hint)
            .setVisibility(View.GONE)
    }
}
