/*
 * Shows the editor's home list of functions and turns each tap, keyed by item type, into either an
 * in-place edit (rotate, flip) or a jump to a tool screen (crop, filter, frame, reduce, scan, AI
 * loading). Before a tool screen opens, the bitmap of the editor's layer 0 is copied into
 * BitmapCache.inputBitmap; when the screen returns RESULT_OK, onActivityResult hands its output
 * back through setEditorResult or, for the scan screen, handleActivityResult. Paid AI features
 * first go through checkFunVip, which either runs the request at once or hands it to one of four
 * unlock callbacks. pendingFunType and pendingFunIndex are shared state: they must be set before
 * startAiLoading reads them.
 */
package com.sysalor.editor.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.annotation.RawRes
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.RecommendAppBean
import com.sysalor.common.ui.dialog.RecommendAppDialog
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.StringUtil
import com.sysalor.component.bean.FunBean
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.launcher.contractInputValues
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.activity.AdjustActivity
import com.sysalor.editor.activity.AiLoadingActivity
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.activity.FilterActivity
import com.sysalor.editor.activity.FrameActivity
import com.sysalor.editor.adapter.main.MainEditorFunAdapter
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.dialog.FaceNumErrorDialog
import com.sysalor.editor.service.fragment.EditorInterface
import com.sysalor.editor.util.FaceUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.viewmodel.MainEditorViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 主页面功能列表
 */
class EditorHomeFragment : BaseFragment() {

    /**
     * Request codes for the tool screens. onActivityResult sends filter, frame, crop-ratio and
     * reduce results to setEditorResult, and sends scan results to handleActivityResult.
     */
    companion object {
        const val REQUEST_FILTER_IMAGE = 1021
        const val REQUEST_FRAME_IMAGE = 1029
        const val REQUEST_CROP_RATIO = 1038
        const val REQUEST_BL_REDUCE = 1042
        const val REQUEST_SCAN = 1043
    }

    /**
     * Created through activityViewModels, so this is the host activity's instance and is shared
     * with the activity's other fragments.
     */
    internal val mainViewModel: MainEditorViewModel by activityViewModels()

    /**
     * Nullable, and every use goes through a safe call, so calls made before the adapter is set do
     * nothing.
     */
    internal var funAdapter: MainEditorFunAdapter? = null
    internal var editorInterface: EditorInterface? = null
    /**
     * Read by startAiLoading and passed to AiLoadingActivity. Cases 107 and 113 set the type right
     * before calling it.
     */
    internal var pendingFunType = 0
    internal var pendingFunIndex = 0

    /**
     * Both launchers are built in property initializers, so they exist from the moment the
     * fragment is constructed.
     */
    private var promotionVipLauncher: BaseActivityResultLauncher<Intent, Boolean>? =
        SubscriptionVipServiceImplWrap.promotionSubVipLauncher(this)
    private var rewardedAdLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    /**
     * The recommended-app entry held in the shared view model seeds the list's recommendation
     * slot.
     */
    override fun initView(rootView: View) {
        initAdapter(mainViewModel.temporaryRecommend)
    }

    override fun getLayoutId(): Int {
        return R.layout.e_home_fun_item_fragment
    }

    override fun loadData() {

    }

    /**
     * Returns before touching any bitmap if the fragment is detached.
     */
    private fun jumpToCrop() {
        if (activity == null) {
            return
        }
        // The bitmap of layer 0 goes to the crop screen (CropRatioActivity, request 1038).
        jumpToCropWithLayerBitmap()
    }

    private fun jumpToFilter(data: EditorMaterialJumpData? = null) {
        if (activity == null) {
            return
        }
        // The layer-0 bitmap is read through safe calls. A missing editor view or layer list
        // passes null to the copy.
        BitmapCache.inputBitmap = BitmapUtil.copy(editorView?.layers?.get(0)?.bitmap)
        // With material data the intent carries it as the MATERIAL_DATA extra; without it the
        // filter screen is started with no intent of ours.
        if (data != null) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("MATERIAL_DATA", data)
            FilterActivity.startActivityForResult(this, intent, REQUEST_FILTER_IMAGE)
        } else {
            FilterActivity.startActivityForResult(this, REQUEST_FILTER_IMAGE)
        }
    }

    private fun jumpToFrame() {
        if (activity == null) {
            return
        }
        BitmapCache.inputBitmap = BitmapUtil.copy(editorView?.layers?.get(0)?.bitmap)
        val intent = Intent(context, FrameActivity::class.java)
        FrameActivity.startActivityForResult(this, intent, REQUEST_FRAME_IMAGE)
    }


    /**
     * Delegates directly, with no detached-activity check here.
     */
    private fun jumpToReduce() {
        jumpToReduceWithLayerBitmap()
    }

    /**
     * Declared suspend, so it can only run from a coroutine such as the one driving
     * clickFunItemByItemType.
     */
    private suspend fun jumpToScan() {
        if (activity == null) {
            return
        }
        // The project's source.png is handed to the scan (perspective) screen.
        val uri = jumpToScanImageUri()

        AdjustActivity.startActivityForResult(
            this@EditorHomeFragment,
            uri,
            REQUEST_SCAN
        )
    }

    /**
     * Runs in lifecycleScope, so the adapter setup is cancelled if the fragment's lifecycle ends
     * first.
     */
    private fun initAdapter(temporaryRecommend: RecommendAppBean?) {
        lifecycleScope.launch {
            // The list comes from MainEditorViewModel.mainFunLists (saved order, drag to reorder).
            setUpFunAdapter(temporaryRecommend)
        }
    }

    /**
     * Scans the whole list, so index ends at the last type-21 item, or stays -1 if there is none.
     * For example, item types [1, 6, 21, 13] give index 2.
     */
    internal fun observeSuggestGroups() {
        var index = -1
        funAdapter?.data?.forEachIndexed { fIndex, data ->
            // 21: recommended app slot
            if (data.itemType == 21) {
                index = fIndex
            }
        }

        // Kept in compositeDisposable so the subscription is disposed along with it.
        compositeDisposable.add(
            mainViewModel.getSuggestGroups()
                .subscribe({
                    // Only the first suggested group is used. An empty result removes the slot,
                    // and so does an index past the end of the list.
                    if (it.isNotEmpty()) {
                        if ((funAdapter?.data?.size ?: 0) > index) {
                            // The slot's item is updated in place, and only that row is redrawn.
                            funAdapter?.data?.get(index)?.recommendAppBean = it[0]
                            funAdapter?.notifyItemChanged(index)
                        } else {
                            //移除广告位
                            removeFunItem(index)
                        }
                    } else {
                        //移除广告位
                        removeFunItem(index)
                    }
                }, {
                    // An error removes the slot too. Completion does nothing.
                    removeFunItem(index)
                }, {

                })
        )
    }

    /**
     * Unknown types fall through to the empty else branch. This function must be suspend because
     * case 111 calls the suspend jumpToScan.
     */
    internal suspend fun clickFunItemByItemType(type: Int) {
        when (type) {
            1 -> {
                jumpToCrop()

            }
            6 -> {
                jumpToFilter()

            }
            13 -> {
                jumpToFrame()

            }
            // Marks the activity as editing and not exporting, then rotates in place. If the host
            // does not implement EditorInterface, the rotation is skipped.
            105 -> {
                (activity as? EditorActivity)?.setIsEditor(true)
                (activity as? EditorActivity)?.setIsExport(false)
                editorInterface?.rotate90()

            }
            103 -> {
                (activity as? EditorActivity)?.setIsEditor(true)
                (activity as? EditorActivity)?.setIsExport(false)
                editorInterface?.flipHorizontal()

            }
            107 -> {
                // Each AI case reads its own FunBean from the function VIP config and passes it,
                // together with a title and a preview video, to checkFunVip.
                val funVipConfig = AdServiceWrap.getFunVipConfig()
                checkFunVip(funVipConfig.Coloringimg, 101147, getString(R.string.p339), R.raw.change_color) {
                    // Must come before startAiLoading, which reads pendingFunType.
                    pendingFunType = type
                    startAiLoading()
                }

            }
            109 -> {
                val funVipConfig = AdServiceWrap.getFunVipConfig()
                checkFunVip(funVipConfig.Dynamicface, 101148, getString(R.string.p347), R.raw.dynamic_video) {
                    // Unlike cases 107 and 113, this one leaves pendingFunType alone here and
                    // hands the fragment and type to an action object.
                    StartAiLoadingOnOneFaceAction(this, type).invoke()
                }
            }
            108 -> {
                val funVipConfig = AdServiceWrap.getFunVipConfig()
                checkFunVip(funVipConfig.Changeage, 101149, getString(R.string.p340), R.raw.change_age) {
                    StartAiLoadingOnFacesAction(this, type).invoke()
                }
            }
            // Types 110 and 114 skip checkFunVip in this function and go straight to the loading
            // action.
            110 -> {
                LaunchAiLoadingAction(this, type).invoke()

            }
            114 -> {
                LaunchAiLoadingAction(this, type).invoke()

            }
            113 -> {
                val funVipConfig = AdServiceWrap.getFunVipConfig()

                checkFunVip(funVipConfig.Emote, 101153, getString(R.string.p491), R.raw.change_emote) {
                    pendingFunType = type
                    startAiLoading()
                }

            }
            112 -> {
                jumpToReduce()

            }
            111 -> {
                jumpToScan()

            }
            else -> {

            }
        }
    }

    /**
     * Runs [request] directly for VIP users, otherwise unlocks it according to the function's VIP switch type.
     */
    private fun checkFunVip(
        funBean: FunBean,
        tempId: Int,
        title: String,
        @RawRes videoResId: Int,
        request: () -> Unit
    ) {
        // VIP users skip the unlock flow completely, and return stops getVipSwitchType from also
        // running.
        if (BaseContext.instance.isVip) {
            request()
            return
        }
        // getVipSwitchType chooses which of the four callbacks to run. Each callback wraps the
        // same request, and the later three also get this fragment and the template id, plus the
        // title and video for the second and fourth.
        funBean.getVipSwitchType(
            EditorHomeFragmentGetFunVipConfigRequestFun1(request),
            EditorHomeFragmentGetFunVipConfigRequestFun2(this, tempId, title, videoResId, request),
            EditorHomeFragmentGetFunVipConfigRequestFun3(this, tempId, request),
            EditorHomeFragmentGetFunVipConfigRequestFun4(this, tempId, title, videoResId, request)
        )
    }

    /**
     * requireActivity throws if the fragment is detached. The bitmap copy must happen before the
     * activity starts so that AiLoadingActivity finds it in BitmapCache.
     */
    internal fun startAiLoading() {
        BitmapCache.inputBitmap = BitmapUtil.copy(editorView?.layers?.get(0)?.bitmap)
        AiLoadingActivity.startActivity(requireActivity(), pendingFunType, pendingFunIndex, projectDir)
    }

    /**
     * Falls back to an empty path when the host is not EditorActivity.
     */
    internal val projectDir: String
        get() = (activity as? EditorActivity)?.projectDir ?: ""


    /**
     * -1 is the "no slot found" value from observeSuggestGroups, so nothing is removed in that
     * case.
     */
    private fun removeFunItem(index: Int) {
        if (index != -1) {
            funAdapter?.removeAt(index)
        }
    }


    /**
     * Does nothing for a null bean. Any Throwable thrown inside is caught and dropped, so a
     * failure ends without a message.
     */
    internal fun openRecommendApp(recommendAppBean: RecommendAppBean?) {
        if (recommendAppBean == null) {
            return
        }
        try {
            val downloadLink =
                recommendAppBean.materialBeans?.get(0)?.themeWebLink
            val appDescription = recommendAppBean.themePackageDescription
            var packageName = ""

            // The package name is the text after "?id=". For example, a link ending in "?id=a.b"
            // gives "a.b". A link without that marker gives an empty name.
            val linkSplit = downloadLink?.split("?id=") ?: arrayListOf()
            if (linkSplit.size > 1) {
                packageName = linkSplit[1]
            }

            // Returns quietly if the fragment is no longer attached.
            val context = context ?: return
            // If the app is installed it is opened; otherwise text is put on the clipboard and the
            // download dialog is shown.
            if (packageName.isNotEmpty() && AppUtil.checkApkExist(context, packageName)) {
                AppUtil.openApkByPackageName(context, packageName)
            } else {
                StringUtil.clearClipBoard(context)
                StringUtil.copyToClipboard(
                    context,
                    getString(R.string.recommend_clipboard, "\u7efc\u5408\u7f16\u8f91")
                )
                // The dialog appears only when both the link and the description are non-empty.
                if (downloadLink?.isNotEmpty() == true && appDescription?.isNotEmpty() == true) {
                    RecommendAppDialog.showSuggestAppDownloadDialog(
                        parentFragmentManager,
                        downloadLink,
                        appDescription,
                        10002
                    )
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Results other than RESULT_OK are ignored for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FILTER_IMAGE ||
                requestCode == REQUEST_FRAME_IMAGE ||
                requestCode == REQUEST_CROP_RATIO ||
                requestCode == REQUEST_BL_REDUCE
            ) {
                setEditorResult()

            } else if (requestCode == REQUEST_SCAN) {
                // The scan result is handled in a coroutine because handleActivityResult is called
                // from lifecycleScope.launch.
                lifecycleScope.launch {
                    // The scan result (BitmapCache.outputBitmap) is saved as temp.png and shown.
                    handleActivityResult()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only hosts that implement EditorInterface are stored. Otherwise the field stays null and
        // rotate and flip do nothing.
        if (context is EditorInterface) {
            editorInterface = context
        }
    }

    /**
     * Null when the host is not EditorActivity, which makes every layer read in this class yield
     * null.
     */
    internal val editorView: EditorView?
        get() = (activity as? EditorActivity)?.editorView

    fun setEditorResult() {
        lifecycleScope.launch {
            // The tool's result (BitmapCache.outputBitmap) replaces the editor image and temp.png.
            handleSetEditorResult()
        }
    }

    /**
     * Returns 0 when there is no editor view or no layer-0 bitmap, the same value as when no faces
     * are found.
     */
    internal suspend fun getFaceNum(): Int {
        val editorView = editorView ?: return 0
        val inputBitmap = editorView.layers?.get(0)?.bitmap ?: return 0

        return FaceUtil.detect(inputBitmap)
    }

    internal fun showFaceNumError(title: String, msg: String) {
        val errorDialog = FaceNumErrorDialog.newInstance(
            title, msg
        )
        // Shown on the activity's fragment manager under the tag "errorDialog". requireActivity
        // throws if the fragment is detached.
        errorDialog.show(requireActivity().supportFragmentManager, "errorDialog")
    }

    internal fun launchRewardedAd(position: Int, callback: (RewardedResultBean) -> Unit) {
        // Launches with the rewarded-ad info for config index 0 and passes the result straight to
        // callback. Nothing happens if the launcher is null.
        rewardedAdLauncher?.launch(AdServiceWrap.getVipFunConfigRewardedAdInfo(0)) {
            callback(it)
        }
    }

    internal fun launchPromotionVip(
        position: Int, title: String, @RawRes videoResId: Int, callback: (Boolean) -> Unit
    ) {
        // Passes the click position, title and video resource, sets show_free_plan_ad to false,
        // and forwards the Boolean result to callback.
        promotionVipLauncher?.launch(
            contractInputValues(
                "intent_click_position" to position,
                "TITLE" to title,
                "video_res_id" to videoResId,
                "show_free_plan_ad" to false
            )
        ) {
            callback(it)
        }
    }
}
