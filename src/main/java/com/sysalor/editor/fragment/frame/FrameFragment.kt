/*
 * Shows the picture from BitmapCache.inputBitmap in an EditorView and lists frame materials in a
 * paged horizontal RecyclerView below it. The editor gets a background layer at index 0 and a
 * frame layer at index 1, and every layer lookup depends on that order. Pages come from
 * FrameViewModel through RxJava and are appended to the adapter. After each page, the remembered
 * materialId/picName pair is used to mark or scroll to one item. A click downloads the item,
 * routes it through the VIP or ad lock, or hands it to the view model together with normal,
 * template and colourful click actions. Results from the material shop and VIP screens change the
 * remembered target or retry the clicked item.
 */
package com.sysalor.editor.fragment.frame

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.clearMaterialAnalRecord
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.common.view.HorizontalMaterialLoadMoreWhiteView
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.adapter.material.ServiceMaterialAdapter
import com.sysalor.editor.bean.FrameInfoBean
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.bean.material.showVipByAdLock
import com.sysalor.editor.bean.template.TemplateBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.common.extensions.runOnIoThread
import com.sysalor.editor.util.UrlUtil
import com.sysalor.editor.util.scrollToTopIndex
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.FrameLayer
import com.sysalor.editor.view.editor.util.FrameUtil
import com.sysalor.editor.viewmodel.frame.FrameViewModel
import com.sysalor.material.bean.MaterialRequestData
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.MaterialChangeStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * initView runs the init steps in a fixed order. Only two callers request a page: the load-more
 * listener and the material observer; loadData is empty.
 */
class FrameFragment : BaseFragment() {

    companion object {

        /**
         * Bundle key under which newInstance stores the jump data and initArguments reads it back.
         */
        const val MATERIAL_RESULT_DATA = "MATERIAL_DATA"
        /**
         * Request codes compared in onActivityResult; only results with RESULT_OK are routed by
         * these codes.
         */
        const val REQUEST_FRAME_MATERIAL_SHOP = 6031
        const val REQUEST_SUB_VIP = 6032

        fun newInstance(): FrameFragment {
            return FrameFragment()
        }

        /**
         * The jump data is stored as a Serializable argument, and initArguments turns it into a
         * target item that is scrolled to but not marked.
         */
        fun newInstance(materialResultData: EditorMaterialJumpData): FrameFragment {
            val fragment = FrameFragment()
            val bundle = Bundle()
            bundle.putSerializable(MATERIAL_RESULT_DATA, materialResultData)
            fragment.arguments = bundle
            return fragment
        }
    }

    internal var editorView: EditorView? = null
    internal var inputBitmap: Bitmap? = null
    internal var frameAdapter: ServiceMaterialAdapter? = null
    /**
     * Kept so that a REQUEST_SUB_VIP result can retry selectFrame on the item that was clicked
     * before leaving for the VIP screen.
     */
    private var clickedPosition = 0
    private var needScroll = false //选中后是否需要滑动定位
    internal var jumpData: EditorMaterialJumpData? = null
    internal val viewModel: FrameViewModel by viewModels()
    /**
     * One-based number of the next page to request. It is reset to 1 when the material observer
     * fires and advanced only by onFramesLoaded.
     */
    private var currentPage = 1
    private fun reloadCurrentPage() {
        loadFrames(currentPage)
    }

    /**
     * Value written into isSelect of the matching item. When false, the match is only unmarked and
     * possibly scrolled to, and other items keep their marks.
     */
    private var needSelect = true
    /**
     * The argument to lazy is the object synchronised on, not a dispatcher the block runs in. The
     * path is fixed at first access as a timestamped folder under project-frame, which
     * clearProjectFrameCache deletes as a whole.
     */
    internal val projectPath: String by lazy(Dispatchers.IO) {
        EditorLib.getContext().filesDir.absolutePath + File.separator + "project-frame" + File.separator + System.currentTimeMillis()
    }

    internal var rewardedLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? = AdServiceWrap.rewardedVideoTipsLauncher(this)

    /**
     * Id and pic URL of the item to mark. They hold "none" until set by arguments, a click or a
     * shop result, and matching uses the id plus the file name of the pic URL.
     */
    private var materialId: String = "none"
    private var picName: String = "none"

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_frame
    }

    /**
     * A throw in any step skips the steps after it and is only printed. If initEditorView finishes
     * the activity, the later steps still run.
     */
    override fun initView(rootView: View) {
        try {
            initClickListeners()
            initEditorView()
            initArguments()
            initMaterialObserver()
            initFrameList()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun loadData() {
    }

    private fun initClickListeners() = requireView().run {
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
        findViewById<AppCompatImageView>(R.id.iv_export).setOnClickListener {
            onExportClick(it)
        }
    }

    private fun initMaterialObserver() {
        // Listens for changes of types 1 and 3 in the three frame categories. On a change it drops
        // the view model's frame map, resets the adapter to the normal items, reloads from page 1
        // and then posts normal status back.
        MaterialLocalData.getInstance().observeCategoryChanges(viewLifecycleOwner, arrayOf(MaterialCategory.TEMPLATE_FRAME, MaterialCategory.Frame, MaterialCategory.COLORFUL_FRAME), arrayOf(1, 3)) {
            Timber.tag("更新").d("更新liveData监听。。。。进行重新加载")
            currentPage = 1
            viewModel.clearFrameMap()
            frameAdapter?.setNewInstance(viewModel.normalFrameItems().toMutableList())
            loadFrames(currentPage)
            MaterialLocalData.getInstance().postNormalStatus()
        }
    }

    private fun loadFrames(pageOnLoad: Int) {
        // The request runs on the IO scheduler and answers on the main thread. The disposable
        // joins compositeDisposable so that the fragment's shared disposal covers it.
        val disposable = viewModel.getFrameLists(pageOnLoad)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onFramesLoaded(pageOnLoad, it)
            }, {
                onFramesLoadFailed(pageOnLoad, it)
            })
        if (disposable != null) {
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Example: with currentPage at 2, a page 2 answer of 20 items is appended and currentPage
     * becomes 3. An empty or null answer ends load-more and leaves the counter unchanged.
     */
    private fun onFramesLoaded(pageOnLoad: Int, list: List<MaterialDataItemBean>?) {
        if (list.isNullOrEmpty()) {
            frameAdapter?.loadMoreModule?.loadMoreEnd()
        } else {
            frameAdapter?.data?.addAll(list)
            frameAdapter?.notifyDataSetChanged()
            frameAdapter?.loadMoreModule?.loadMoreComplete()
            // The page counter advances when the page just loaded is the current one. Jump data
            // is dropped once page 1 has answered.
            if (pageOnLoad == currentPage) {
                currentPage++
            }
        }
        if (pageOnLoad == 1) {
            jumpData = null
        }
        // Selection is re-run over the whole adapter list after every answer, including empty
        // ones. This lets a target on a later page be marked once that page arrives.
        frameAdapter?.data?.let {
            selectMaterialItem(it)
            frameAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only the load-more footer shows failure; the throwable and page number are not used. A later
     * retry requests currentPage again.
     */
    private fun onFramesLoadFailed(pageOnLoad: Int, e: Throwable) {
        launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                frameAdapter?.loadMoreModule?.loadMoreFail()
            }
        }
    }

    private fun initFrameList() = requireView().run {
        // The list starts with normalFrameItems, and pages are appended after them. With
        // preLoadNumber 5, load-more is requested when scrolling comes within five items of the
        // end.
        frameAdapter = ServiceMaterialAdapter(viewModel.normalFrameItems().toMutableList(), R.dimen.x40).also { adapter ->
            adapter.loadMoreModule?.run {
                setOnLoadMoreListener {
                    reloadCurrentPage()
                }
                preLoadNumber = 5
                loadMoreView = HorizontalMaterialLoadMoreWhiteView()
            }
        }
        findViewById<RecyclerView>(R.id.rv_frame).adapter = frameAdapter
        findViewById<RecyclerView>(R.id.rv_frame).layoutManager = LinearLayoutManager(this@FrameFragment.context, RecyclerView.HORIZONTAL, false)
        // Only the position is used; onFrameItemClick reads the item back from frameAdapter.
        frameAdapter?.setOnItemClickListener { adapter, _, position ->
            onFrameItemClick(adapter, position)
        }
    }

    private fun initArguments() {
        // If there are no arguments, or the value is not EditorMaterialJumpData, jumpData becomes
        // null and the defaults stay.
        arguments?.getSerializable(MATERIAL_RESULT_DATA).let {
            jumpData = (it as? EditorMaterialJumpData)
        }
        jumpData?.let { data ->
            materialId = data.materialDbBeanId
            picName = data.pic
            needScroll = true
            // Scroll to the jumped-to item without marking it.
            needSelect = false
        }
    }

    private fun initEditorView() {
        inputBitmap = BitmapCache.inputBitmap
        // Without a usable input bitmap no layers are built, so getBackgroundLayer and
        // getFrameLayer later return null.
        if (!inputBitmap.isUseful()) {
            activity?.finish()
            return
        }
        initLayer()
    }

    private fun initLayer() {
        inputBitmap?.let {
            editorView = EditorView(requireContext(), it, projectPath)
            requireView().findViewById<FrameLayout>(R.id.fl_editor).run {
                // -1 for both sizes makes the editor fill the container.
                addView(editorView, -1, -1)
            }
            editorView?.run {
                // The background layer must be added first and the frame layer second, because
                // they are looked up by index 0 and 1.
                addLayer(BackgroundLayer(this, it).init())
                addLayer(FrameLayer(this))
                enableZoom = false
                isAdsorption = false
            }
        }
    }

    /**
     * Example outcomes: an undownloaded item goes to downloadFrame when the user is VIP or it is
     * free. An undownloaded locked item falls through to the lock check. A downloaded locked item
     * also meets the lock, and anything else goes straight to selectFrame.
     */
    private fun onFrameItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        clickedPosition = position
        val item = frameAdapter?.getItem(position)
        // The first material bean stands for the whole package in this screen; pricing, ids and
        // pics are all read from index 0.
        val materialDbBean: MaterialDbBean? = item?.materialPackageBean?.materialBeans?.get(0)
        val isFree = materialDbBean?.materialIsFree()
        val noDownload = item?.materialPackageBean?.isDownload == false

        if (noDownload) {
            if (BaseContext.instance.isVip || isFree == true) {
                downloadFrame(frameAdapter, item!!, R.string.anal_com_editor_frame_material.resToString(), position)
                return
            }
        }

        if (!BaseContext.instance.isVip && isFree != true) {
            // The first callback opens the VIP screen; the other two select the frame.
            materialDbBean?.showVipByAdLock({
                jumpToVip(item, position)
            }, {
                selectFrame(item, position)
            }) {
                selectFrame(item, position)
            }
            return
        }

        selectFrame(item, position)
    }


    /**
     * item and position are unused; the retry after the VIP screen relies on clickedPosition set
     * by onFrameItemClick.
     */
    internal fun jumpToVip(item: MaterialDataItemBean?, position: Int) {
        SubscriptionVipServiceImplWrap.toVipActivityForResult(this, 10078, REQUEST_SUB_VIP)
    }


    /**
     * Called from onDestroyView after the editor project has been cleared.
     */
    fun release() {
        BitmapUtil.recycle(inputBitmap)
        editorView?.release()
        System.gc()
    }

    fun selectFrame(item: MaterialDataItemBean?, position: Int) {
        item ?: return
        // A package whose themeId is "none" is the no-frame entry. Choosing it is remembered
        // unmarked, the layers are reset, the row is single-selected and the analytics record for
        // frames is cleared.
        if ("none" == item.materialPackageBean?.themeId) { //取消选择
            item.materialPackageBean?.materialBeans?.get(0)?.let { materialBean ->
                materialId = materialBean.id ?: ""
                picName = materialBean.pic ?: ""
                needSelect = false
            }


            resetLayers()

            frameAdapter?.singleSelect(position, requireView().findViewById(R.id.rv_frame))

            clearMaterialAnalRecord(MaterialCategory.Frame.name)
            return
        }
        // Analytics is recorded before the frame is built, so it is recorded even if building
        // fails.
        addMaterialAnal(MaterialCategory.Frame.name, item.materialPackageBean?.categoryId ?: 0, item.materialPackageBean?.themeId ?: "")
        launch {
            try {
                requireView().findViewById<View>(R.id.view_loading)?.visibility = View.VISIBLE


                // Normal, template and colourful frames each have their own click action.
                viewModel.getFrameData(
                    item,
                    NormalFrameClickAction(lifecycleScope, this@FrameFragment, position),
                    TemplateFrameClickAction(lifecycleScope, this@FrameFragment, position),
                    ColorfulFrameClickAction(lifecycleScope, this@FrameFragment, position)
                )

                // The selection is remembered with needSelect true only after getFrameData
                // returns, so the next page load marks this item and clears the others.
                item.materialPackageBean?.materialBeans?.get(0)?.let { materialBean ->
                    materialId = materialBean.id ?: ""
                    picName = materialBean.pic ?: ""
                    needSelect = true
                }

                // The loading view stays for a fixed second. The catch also hides it when an
                // exception, including cancellation, ends the block.
                delay(1000)

                requireView().findViewById<View>(R.id.view_loading)?.visibility = View.GONE
            } catch (e: Exception) {
                requireView().findViewById<View>(R.id.view_loading)?.visibility = View.GONE
            }
        }
    }


    /**
     * position counts from 1, so index is position minus 1. Every item matching both the id and
     * the URL file name posts a scroll, and posting lets the scroll run after the pending layout.
     */
    private fun scrollToMaterial(id: String, pic: String, data: List<MaterialDataItemBean>) {
        val urlFileName = UrlUtil.getUrlFileName(pic)
        var position = 0
        for (dataItemBean in data) {
            position++
            if (id == dataItemBean.materialPackageBean?.materialBeans?.get(0)?.id) {
                if (urlFileName == UrlUtil.getUrlFileName(dataItemBean.materialPackageBean?.materialBeans?.get(0)?.pic ?: "")) {
                    val index = position - 1
                    requireView().findViewById<RecyclerView>(R.id.rv_frame).post {
                        requireView().findViewById<RecyclerView>(R.id.rv_frame).scrollToTopIndex(index)
                    }
                }
            }
        }

    }

    private fun selectMaterialItem(list: MutableList<MaterialDataItemBean>) {
        // A null file name becomes empty. The check below asks whether this name contains the
        // item's name, so a null item name matches any name once the ids are equal.
        val materialPicName = UrlUtil.getUrlFileName(picName) ?: ""
        Timber.tag("更新").d("materialPicName:$materialPicName")
        Timber.tag("更新").d("materialId:$materialId")
        Timber.tag("更新").d("needSelect:$needSelect")
        Timber.tag("更新").d("needScroll:$needScroll")
        var position = 0
        for (dataBean in list) {
            position++
            val itemMaterialId = dataBean.materialPackageBean?.materialBeans?.get(0)?.id ?: ""
            val itemPicName = UrlUtil.getUrlFileName(dataBean.materialPackageBean?.materialBeans?.get(0)?.pic ?: "")
            Timber.tag("更新").d("itemMaterialId :${itemMaterialId}, itemPicName:${itemPicName}")
            // Example: with needSelect true, the matching item is marked and every other item is
            // unmarked. With needSelect false, the match is unmarked, the rest are untouched and
            // one scroll is posted if needScroll is set.
            if (materialId == itemMaterialId && materialPicName.contains(itemPicName ?: "")) {
                val materialBean = dataBean.materialPackageBean?.materialBeans?.get(0)
                materialBean?.isSelect = needSelect
                if (!needSelect && needScroll) {
                    Timber.tag("更新").d("selectPosition 滑动到顶部")
                    val index = position - 1
                    requireView().findViewById<RecyclerView>(R.id.rv_frame).post {
                        requireView().findViewById<RecyclerView>(R.id.rv_frame)?.scrollToTopIndex(index)
                    }
                    // Cleared so that later page loads do not scroll again.
                    this.needScroll = false
                }
            } else {
                if (needSelect) {
                    val materialBean = dataBean.materialPackageBean?.materialBeans?.get(0)
                    materialBean?.isSelect = false
                }
            }
        }
    }

    /**
     * Puts the background layer back to its own source bitmap and clears the frame layer, leaving
     * the editor showing the plain picture.
     */
    fun resetLayers() {
        getBackgroundLayer()?.sourceBitmap?.let { inputBitmap ->
            getBackgroundLayer()?.updateBitmap(inputBitmap)
        }
        getFrameLayer()?.resetFrame()
        editorView?.refresh()
    }

    private fun getBackgroundLayer(): BackgroundLayer? {
        // Any failure, such as a missing layer, gives null instead of a throw.
        return try {
            (editorView?.layers?.get(0) as? BackgroundLayer)
        } catch (th: Throwable) {
            null
        }
    }

    internal fun getFrameLayer(): FrameLayer? {
        // Index 1 holds the frame layer as added in initLayer; a wrong type or missing layer gives
        // null.
        return try {
            (editorView?.layers?.get(1) as? FrameLayer)
        } catch (th: Throwable) {
            null
        }
    }

    private fun onExportClick(view: View) {
        // Save is ignored while a finger is on the editor.
        if (isEditorTouching()) {
            return
        }

        context?.analysis(R.string.anal_editor_photo_frame, R.string.anal_save_click)

        requireView().findViewById<View>(R.id.view_loading)?.visibility = View.VISIBLE
        // The framed picture goes back to the editor in BitmapCache.outputBitmap; the loading
        // view is hidden and the activity finished with RESULT_OK.
        launch(Dispatchers.IO) {
            clearProjectAndFinish()
        }
    }

    private fun onBackClick(view: View) {
        // Back is ignored while the editor is being touched, as with save.
        if (isEditorTouching()) {
            return
        }

        onBackPressed()
    }

    private fun isEditorTouching(): Boolean {
        return editorView?.touching ?: false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQUEST_FRAME_MATERIAL_SHOP -> {
                        data ?: return
                        val resultData: MaterialRequestData? = data.getSerializableExtra("material_result_data") as? MaterialRequestData
                        val newMaterId = resultData?.materialDbBeanId ?: ""
                        val newPicName = resultData?.pic ?: ""
                        // The shop's change status decides how the list is updated: types 1 and 3
                        // are the ones initMaterialObserver watches.
                        val value = MaterialLocalData.getInstance().getChangeStatusLiveData().value as MaterialChangeStatus?
                        Timber.d("素材状态:%s", value.toString())

                        // The observer reloads the list for these types, so here only the target
                        // is stored, for selectMaterialItem to handle after the reload.
                        if ((1 == value?.type) || (3 == value?.type)) {
                            Timber.tag("更新").d("需要重新加载列表进行更新")
                            materialId = newMaterId
                            picName = newPicName
                            needSelect = resultData?.needSelect ?: false
                            needScroll = true //需要滑动
                        } else{
                            // For no status, type 4 or type 2, status is reset to normal and the
                            // list is patched here instead of reloaded.
                            if (value == null || value.type == 4 || value.type == 2) {
                                MaterialLocalData.getInstance().postNormalStatus()
                                // Only ids are compared here; scrollToMaterial also checks the pic
                                // file name.
                                val isExist: Boolean? = frameAdapter?.data?.any { item ->
                                    val materialId = item.materialPackageBean?.materialBeans?.get(0)?.id
                                    newMaterId == materialId
                                }

                                if (isExist == true) {
                                    Timber.tag("更新").d("onActivityResult 在列表中直接滑动过去")
                                    //在列表中直接滑动过去
                                    frameAdapter?.data?.let { list ->
                                        scrollToMaterial(newMaterId, newPicName, list)
                                        frameAdapter?.notifyDataSetChanged()
                                    }
                                } else{
                                    launch {
                                        Timber.tag("更新").d("onActivityResult 不在列表中，获取对应素材后滑动")
                                        //不在列表中则获取对应素材后插入列表，再滑动过去
                                        val localFrameByThemeId = viewModel.getLocalFrameByThemeId(resultData?.themeId ?: "")
                                        // Insert point is two past the last item loaded from
                                        // assets. Example: last asset item at index 3 gives 5;
                                        // with no asset item, indexOfLast gives -1 and the insert
                                        // point becomes 1.
                                        val f2PurchaseIndex: Int? = frameAdapter?.data?.indexOfLast { (it.materialPackageBean?.materialBeans?.get(0)?.materialLoadSealed is MaterialLoadSealed.AssetsMaterial) }?.plus(2)
                                        localFrameByThemeId?.let { list ->
                                            val isAdd = f2PurchaseIndex?.let { index -> frameAdapter?.data?.addAll(index, list) } ?:  frameAdapter?.data?.addAll(list)
                                            frameAdapter?.notifyDataSetChanged()
                                            if (frameAdapter?.data != null) {
                                                // Scrolls to the same index the new items were
                                                // inserted at.
                                                requireView().findViewById<RecyclerView>(R.id.rv_frame).scrollToTopIndex(f2PurchaseIndex!!)
                                            }
                                        }

                                    }
                                }
                            }
                        }

                    }
                    REQUEST_SUB_VIP -> {
                        // The clicked item is retried only if the VIP screen left the user as VIP.
                        if (BaseContext.instance.isVip) {
                            selectFrame(frameAdapter?.getItem(clickedPosition), clickedPosition)
                        }
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                // A cancelled screen puts the flags back to their defaults: no scroll pending, and
                // matches are marked.
                needScroll = false
                needSelect = true
            }
        }
    }

    private fun clearProjectFrameCache() {
        // This is the parent of every projectPath, so all frame projects on disk are removed, not
        // only this fragment's.
        val path: String =
            EditorLib.getContext().filesDir.absolutePath + File.separator + "project-frame"
        FileUtil.deleteFile(path)
    }

    override fun onBackPressed() {
        context?.analysis(R.string.anal_editor_photo_frame, R.string.anal_close, R.string.anal_click)
        super.onBackPressed()
    }

    override fun onDestroyView() {
        // The project is cleared first, the folder is deleted off the main thread, and then
        // bitmaps are released.
        editorView?.clearProject()
        runOnIoThread {
            clearProjectFrameCache()
        }
        release()
        super.onDestroyView()
    }


    /**
     * frameLayer is read before resetFrame and keeps the same layer. With no background source,
     * the method returns after the frame has already been reset and its type set.
     */
    suspend fun updateColorfulFrame(bitmap: Bitmap?) {
        val view = editorView ?: return

        val frameLayer = getFrameLayer()
        getFrameLayer()?.resetFrame()
        frameLayer?.frameType = 36

        val backgroundLayerBitmap = getBackgroundLayer()?.sourceBitmap ?: return
        getBackgroundLayer()?.updateBitmap(backgroundLayerBitmap)
        // A short wait comes between restoring the background and recomputing the frame layer's
        // location rect.
        delay(100)
        frameLayer?.notifyLocationRectUpdate()
        frameLayer?.updateColorfulFrame(bitmap)

        view.selectLayer(frameLayer)
        view.refresh()
    }

    /**
     * Both the template and the source bitmap are required. The frame is sized to the source
     * bitmap, and the background may be replaced by one built from the template.
     */
    suspend fun updateTemplateFrame(path: String?, templateBean: TemplateBean?, bitmap: Bitmap?) {
        if (bitmap == null || templateBean == null) return
        val view = editorView ?: return

        getFrameLayer()?.resetFrame()
        val frameLayer = getFrameLayer()
        frameLayer?.frameType = 35
        // return@run leaves only this block, so when no background can be built the old background
        // and rect stay and the frame is still created.
        kotlin.run {
            val background = withContext(Dispatchers.IO) {
                FrameUtil.createBackground(requireContext(), path, templateBean, bitmap)
            } ?: return@run
            getBackgroundLayer()?.updateBitmap(background)
            frameLayer?.notifyLocationRectUpdate()
        }
        withContext(Dispatchers.IO) {
            // Built on IO, then applied on Main, because layer and view updates run on the main
            // thread here.
            val frame = FrameUtil.createFrame(requireContext(), bitmap.width, bitmap.height, path, templateBean)
            withContext(Dispatchers.Main) {
                frameLayer?.updateFrame(frame)
                // The template's photo slots and image mask go onto the frame layer.
                updateTemplateFrame(templateBean, path ?: "", frameLayer, view, bitmap)
                view.selectLayer(frameLayer)
            }
        }
        view.refresh()
    }

    /**
     * The frame is built at the size of the background's source bitmap. The location rect is
     * recomputed before the new frame bitmap is set.
     */
    suspend fun updateNormalFrame(path: String?, frameInfoBean: FrameInfoBean?) {
        val view = editorView ?: return

        getFrameLayer()?.resetFrame()

        val backgroundLayerBitmap = getBackgroundLayer()?.sourceBitmap ?: return
        getBackgroundLayer()?.updateBitmap(backgroundLayerBitmap)

        val width = backgroundLayerBitmap.width
        val height = backgroundLayerBitmap.height
        val frameBitmap = withContext(Dispatchers.IO) {
            FrameUtil.createFrame(requireContext(), width, height, path, frameInfoBean)
        }
        getFrameLayer()?.notifyLocationRectUpdate()
        val frameLayer = getFrameLayer()
        frameLayer?.frameType = 11
        frameLayer?.updateFrame(frameBitmap)

        view.selectLayer(frameLayer)
        view.refresh()
    }


    fun downloadFrame(adapter: ServiceMaterialAdapter?, item: MaterialDataItemBean, source: String, position: Int) {
        // A repeated tap while this item is already downloading does nothing.
        if (item.isDownloading) {
            return
        }
        // Local alias of the fragment's compositeDisposable, which holds the download
        // subscription.
        val compositeDisposable = compositeDisposable

        val downloadFrame = viewModel.downloadFrame(item, source)
        // Only completion matters: item values and errors are ignored. The row is redrawn when the
        // download starts and again on completion, and then the item is selected on the main
        // thread.
        compositeDisposable.add(downloadFrame
                .doOnSubscribe {
                    adapter?.notifyItemChanged(position)
                }.subscribe({
                }, {
                }) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) {
                            adapter?.notifyItemChanged(position)
                            selectFrame(item, position)
                        }
                    }
                })
    }
}
