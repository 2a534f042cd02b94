/*
 * Lets the user choose a lookup-table filter from a paged horizontal list, previews it live on a
 * GL image view, and returns the filtered bitmap. initView runs setup in a fixed order inside one
 * coroutine: toolbar, image loading (which can suspend), seek bar, arguments and then the list, so
 * inputBitmap exists before thumbnails are scaled and the pending selection is set before pages
 * arrive. One shared GLLookupFilter00 holds the chosen lookup bitmap and intensity; item clicks,
 * the seek bar and save all read or write it. materialId, materialPic, needSelect and
 * scrollToSelected hold a pending selection, which selectMaterialInList applies each time a page
 * loads or a material-center result returns.
 */
package com.sysalor.editor.fragment.filter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.analysisMaterial
import com.sysalor.common.extensions.addHalfPositionListener
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.view.HorizontalMaterialLoadMoreView
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.export.wrap.ExportServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.adapter.filter.FilterAdapter
import com.sysalor.editor.bean.FilterItemBean
import com.sysalor.editor.bean.getBitmapBySourceSize
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.bean.material.showVipByAdLock
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.manager.layoutmanager.ScrollDurationLinearLayoutManager
import com.sysalor.editor.util.UrlUtil
import com.sysalor.editor.util.scrollToTopIndex
import com.sysalor.editor.viewmodel.FilterViewModel
import com.sysalor.material.bean.MaterialRequestData
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import com.brarazo.gles.GLImage
import com.brarazo.gles.filter.GLLookupFilter00
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.e_fragment_filter.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class FilterFragment : BaseFragment() {

    /**
     * Created in initFilterList and null until then, which is why every use goes through ?. calls.
     */
    var filterAdapter: FilterAdapter? = null

    /**
     * Adapter index of the last tapped item of type 2 or 4; the seek bar writes into it, and the
     * reward and VIP return paths re-apply it.
     */
    var clickedPosition = 0
    /**
     * Source image, taken from a URI or from BitmapCache; release recycles it and sets it back to
     * null.
     */
    var inputBitmap: Bitmap? = null
    /**
     * Read from arguments; the values 0 and 1 only choose which analytics events are sent.
     */
    var level: Int = 0
    /**
     * Read from arguments; 101138 sends save down the export path, and any other value stores the
     * result and finishes the activity.
     */
    var intentClickPos: Int = 0
    var imageUri: Uri? = null
    var filterSelected = false
    /**
     * Consumed by selectMaterialInList: when true and needSelect is false, the list scrolls once
     * to the matching item and then clears this flag.
     */
    var scrollToSelected = false
    /**
     * When true, selectMaterialInList marks the matching item selected and clears isSelect on all
     * the others.
     */
    var needSelect = false
    /**
     * Set from arguments and cleared after the first non-empty page loads.
     */
    var materialJumpData: EditorMaterialJumpData? = null

    /**
     * Used by showRewardDialog to start the rewarded-ad flow and receive its result.
     */
    var rewardedAdLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    val filterViewModel: FilterViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_filter
    }

    /**
     * Shared by preview and save: intensity 0 shows the image unfiltered, and save then copies the
     * input unchanged.
     */
    val lookupFilter = GLLookupFilter00()

    override fun initView(rootView: View) {
        // Runs in lifecycleScope so initGlImageView can suspend on the IO decode before the
        // remaining steps run.
        lifecycleScope.launch {
            initToolbarButtons()
            initGlImageView()
            initSeekBar()
            readArguments()
            initFilterList()
        }
    }

    override fun loadData() {

    }

    /**
     * Next page to request, starting at 1; onFiltersLoaded advances it, and a category change
     * resets it to 1.
     */
    var page = 1

    /**
     * Requests 10 items per page on the IO scheduler and delivers them on the main thread; the
     * subscription is tracked in compositeDisposable.
     */
    fun load(page: Int) {
        compositeDisposable.add(
            filterViewModel.getDownloadFilter(page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onFiltersLoaded(it)
                }, {
                    onLoadError(it)
                })
        )
    }

    /**
     * 加载filter
     */
    fun initFilterList() {
        // On a local filter-category change the list is rebuilt from page 1, and the viewmodel map
        // and adapter data are cleared first so old and new pages don't mix.
        MaterialLocalData.getInstance()
            .observeCategoryChanges(
                viewLifecycleOwner,
                arrayOf(MaterialCategory.Filter),
                arrayOf(1, 3)
            ) {
                page = 1

                filterViewModel.clearFilterMap()
                filterAdapter?.setNewInstance(null)
                load(page)
            }

        this.rv_filters.layoutManager = ScrollDurationLinearLayoutManager(
            this.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        // Thumbnail base is the input scaled to 150x150; if scaling throws, the adapter gets a
        // null bitmap.
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapUtil.scaleBitmap(inputBitmap, 150, 150)
        } catch (e: Exception) {
        }

        val filterAdapter = FilterAdapter(requireContext(), bitmap, mutableListOf())
        this.filterAdapter = filterAdapter
        filterAdapter.apply {
            // Each load-more request fetches the current page; onFiltersLoaded or onLoadError ends
            // loading when a page is empty or fails.
            loadMoreModule?.loadMoreView = HorizontalMaterialLoadMoreView()
            loadMoreModule?.setOnLoadMoreListener {
                load(page)
            }
        }

        load(page)

        val view = this.rv_filters
        // The item at the list's half position sets the group label; group items (type 1) leave
        // the label unchanged.
        view.addHalfPositionListener(filterAdapter) {
            val item =
                this.filterAdapter?.getItem(it)
            val themePackageDescription = item?.themePackageDescription
            val isGroup = this.filterAdapter?.getItem(it)?.itemType == 1
            if (!isGroup) {
                (this@FilterFragment.tv_group_name as? AppCompatTextView)?.text = themePackageDescription
            }
        }
        filterAdapter.setOnItemClickListener { adapter, view_, position ->
            onFilterItemClick(adapter, view_, position)
        }
        this.rv_filters.adapter = filterAdapter
    }

    /**
     * 应用过滤器
     */
    fun applyFilterBean(filterBean: FilterItemBean?, position: Int) {
        // Only items with a loaded sealed resource are applied. Analytics are recorded before the
        // bitmap is checked, so they fire even if it proves unusable. The bitmap is fetched once
        // for the check and again for the filter. Intensity is the item's stored value over 100,
        // so 75 gives 0.75, and the seek bar and its label are set to the same value. Any throw is
        // printed and leaves the preview as it was.
        filterBean?.materialDbBean?.let { materialDbBean ->
            materialDbBean.materialLoadSealed?.let {
                analysisMaterial(filterBean.materialDbBean?.id ?: "", 4)
                addMaterialAnal(
                    MaterialCategory.Filter.name,
                    materialDbBean.categoryId ?: 0,
                    filterBean.themeId
                )
                try {
                    if (BitmapUtil.isUseful(it.getBitmapBySourceSize(requireContext()))) {
                        lookupFilter.setBitmap(it.getBitmapBySourceSize(requireContext()))
                        filterAdapter?.singleSelect(position, rv_filters)
                        this.gl_image
                            ?.setFilter(lookupFilter)
                        // Filter is attached to gl_image before the intensity is set and the
                        // render requested, so the redraw uses the new bitmap and strength
                        // together.
                        lookupFilter.intensity = filterBean.value / 100f
                        this.gl_image?.requestRender()
                        this.cl_seekbar.isVisible = true
                        this.tv_seekbar_pro.text = filterBean.value.toString()
                        this.seek_bar.progress = filterBean.value
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Handles the material-center result (10023) and the return from the VIP page (10024); a
     * cancel only changes the pending-selection flags.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_MATERIAL_CENTER_FILTER) {
                data?.let { intent ->
                    val materialResultData = intent.getSerializableExtra("material_result_data") as? MaterialRequestData
                    materialResultData?.let { materialResultData ->
                        val materialId = materialResultData.materialDbBeanId
                        val materialPic = materialResultData.pic
                        val status = MaterialLocalData.getInstance().getChangeStatusLiveData().value
                        // While local data is still in a notify state, the category observer
                        // reloads the list, so only the pending target is stored here;
                        // onFiltersLoaded applies it.
                        if (status?.isNotifyDataType() == true) {
                            this.materialId = materialId
                            this.materialPic = materialPic
                            needSelect = materialResultData.needSelect
                            scrollToSelected = true
                            return
                        }

                        // Theme already present: reset the status, rebuild the viewmodel map from
                        // the current adapter data, then select with needSelect false so the list
                        // scrolls to the item.
                        if (filterViewModel.containsKey(materialResultData.themeId)) {
                            MaterialLocalData.getInstance().postNormalStatus()

                            filterAdapter?.let {
                                val list = it.data
                                list?.let {
                                    filterViewModel.clearFilterMap()
                                    filterViewModel.applyFirstFilterToMap(list)

                                    needSelect = false
                                    scrollToSelected = true
                                    selectMaterialInList(materialId, materialPic, list)
                                }
                            }
                        } else {
                            // Theme not yet listed: fetch its package and splice it into the
                            // adapter data.
                            launch {
                                val list = filterViewModel.getMaterialPackageByThemeId(materialResultData.themeId)
                                list?.let { list ->
                                    // insert the new package two places after the last item of type 4
                                    val newIndex = filterAdapter?.data?.run {
                                        // Walks backward from the end; after previous() matches,
                                        // nextIndex() is that item's own index. For 10 items with
                                        // the last type 4 at index 6, newIndex is 8. With no type
                                        // 4, index is -1 and newIndex is 1. With the last type 4
                                        // at index 9, newIndex is 11, so addAll throws and the
                                        // catch appends at the end.
                                        val index = listIterator(size)
                                            .run {
                                                while (hasPrevious()) {
                                                    if (previous().itemType == 4) {
                                                        return@run nextIndex()
                                                    }
                                                }

                                                return@run -1
                                            }
                                        index + 2
                                    }
                                    if (newIndex != null) {
                                        try {
                                            filterAdapter?.data?.addAll(newIndex, list)
                                        } catch (e: Throwable) {
                                            filterAdapter?.data?.addAll(list)
                                        }
                                    } else {
                                        filterAdapter?.data?.addAll(list)
                                    }

                                    // Full refresh is needed because the backing list was changed
                                    // directly rather than through adapter insert calls.
                                    filterAdapter?.notifyDataSetChanged()
                                    filterAdapter?.let {
                                        val list = it.data
                                        list?.let {
                                            filterViewModel.applyFirstFilterToMap(list)
                                            scrollToFilter(newIndex!!)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (requestCode == 10024) {
                // Back from the VIP page with RESULT_OK: re-applies the previously tapped item
                // only if the user is now VIP.
                if (BaseContext.getInstance().isVip) {
                    applyFilterBean(filterAdapter?.getItem(clickedPosition), clickedPosition)
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // On cancel, the next selection pass marks the matching item selected instead of
            // scrolling to it.
            scrollToSelected = false

            needSelect = true
        }
    }

    /**
     * An item matches when its id equals materialId and picName contains the item's pic file name.
     * An empty item pic name is contained in any string, so the id alone decides. An empty
     * materialId clears the group label and selects nothing. Exceptions are swallowed per item, so
     * one bad item does not stop the loop.
     */
    fun selectMaterialInList(
        materialId: String,
        materialPic: String,
        list: MutableList<FilterItemBean>
    ) {
        val picName = UrlUtil.getUrlFileName(materialPic) ?: ""
        Timber.tag("更新").d("materialId:$materialId, materialPic:$picName")

        if (TextUtils.isEmpty(materialId)) {
            (tv_group_name as? AppCompatTextView)?.text = ""
            return
        }

        list.forEachIndexed { index, item ->
            try {
                val itemMaterialId = item.materialDbBean?.id
                val itemPicName = UrlUtil.getUrlFileName(item.materialDbBean?.pic ?: "") ?: ""

                Timber.tag("更新").d("itemMaterialId:$itemMaterialId, itemPicName:$itemPicName")

                if (materialId == itemMaterialId && picName.contains(itemPicName)) {
                    item.materialDbBean?.isSelect = needSelect
                    // Scrolls at most once per pending target, because scrollToSelected is cleared
                    // right after.
                    if (!needSelect && scrollToSelected) {
                        scrollToFilter(index)
                        scrollToSelected = false
                    }
                } else if (needSelect) {
                    // With needSelect on, non-matching items are cleared, so only one stays
                    // marked.
                    item.materialDbBean?.isSelect = false
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Besides scrolling, sets the group label from the item at that index.
     */
    fun scrollToFilter(indextop: Int) {
        this.rv_filters?.scrollToTopIndex(indextop)

        (this@FilterFragment.tv_group_name as? AppCompatTextView)?.text =
            filterAdapter?.getItem(indextop)?.themePackageDescription
    }

    /**
     * Sends level-specific close analytics, then finishes the activity without setting a result.
     */
    override fun onBackPressed() {
        when (level) {
            0 -> context?.apply {
                analysis(R.string.anal_com_editor, R.string.anal_filter, R.string.anal_close, R.string.anal_click)
            }

            1 -> context?.apply {
                analysis(R.string.anal_editor, R.string.anal_add, R.string.anal_filter, R.string.anal_page_close)
            }
        }
        activity?.finish()
    }

    override fun onDestroyView() {
        // Recycles the input bitmap and every item icon before the base class tears the view down.
        release()
        super.onDestroyView()
    }

    private fun onLoadError(it: Throwable) {
        // Ending load-more on error stops further automatic page requests.
        filterAdapter?.loadMoreModule?.loadMoreEnd()
    }

    private fun onFilterItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as FilterItemBean
        // Tapping an item that is already selected does nothing.
        if (item.materialDbBean?.isSelect == true) {
            return
        }
        when (item.itemType) {
            // Stores the target id, pic and position before the paywall check, so reward and VIP
            // return paths know which item to apply. VIP users and free items are applied at once;
            // otherwise showVipByAdLock receives three callbacks: apply, show a reward ad, or open
            // the VIP page.
            2, 4 -> {
                materialId = item.materialDbBean?.id ?: ""
                materialPic = item.materialDbBean?.pic ?: ""
                clickedPosition = position
                val isFree = item.materialDbBean?.materialIsFree()
                if (BaseContext.getInstance().isVip || isFree == true) {
                    applyFilterBean(item, position)
                    return
                }
                item.materialDbBean?.showVipByAdLock(
                    { applyFilterBean(item, position) },
                    { showRewardDialog() },
                    { toVipPromotion() }
                )
            }

            // type 5 removes the filter
            5 -> {
                filterSelected = false
                filterAdapter?.singleSelect(position, rv_filters)
                this.cl_seekbar.isGone = true
                // Removing the filter sets intensity to 0 and leaves it attached; save treats 0 as
                // no filter and copies the input.
                lookupFilter.intensity = 0f
                gl_image?.requestRender()
            }
        }
    }

    fun showRewardDialog() {
        // If the result reports VIP, the clicked item is applied. If it reports a reward, the
        // item's free date is updated, the list refreshed and the item applied again. Both can run
        // for one result.
        rewardedAdLauncher?.launch(AdServiceWrap.getMaterialRewardedAdInfoBean(10061)) {
            if (it.isVip) {
                applyFilterBean(filterAdapter?.getItem(clickedPosition), clickedPosition)
            }
            if (it.hasRewarded) {
                launch {
                    val item = filterAdapter?.getItem(clickedPosition) as FilterItemBean
                    filterViewModel.updateMaterialFreeDate(item)
                    filterAdapter?.notifyDataSetChanged()
                    applyFilterBean(item, clickedPosition)
                }
            }
        }
    }

    /**
     * 去vip页
     */
    fun toVipPromotion() {
        SubscriptionVipServiceImplWrap
            .toVipPromotionActivityForResult(this, 10061, 10024)
    }

    private fun onFiltersLoaded(list: List<FilterItemBean>) {
        // An empty page marks the end of load-more, and page is not advanced.
        if (list.isEmpty()) {
            filterAdapter?.loadMoreModule?.loadMoreEnd()
        } else {
            filterAdapter?.addData(list)
            filterAdapter?.loadMoreModule?.loadMoreComplete()
            // Every non-empty batch advances page. Jump data is dropped after the first one.
            page++
            materialJumpData = null
            // Runs selection over the whole accumulated list, so a pending target is found on
            // whichever page it arrives.
            filterAdapter?.data?.let {
                selectMaterialInList(materialId, materialPic, it)
            }
        }
    }

    /**
     * 初始化拓印图
     */
    suspend fun initGlImageView() {
        // With an image_uri argument, the image is decoded on IO with orientation correction;
        // otherwise the cached input bitmap is used.
        imageUri = arguments?.getParcelable<Uri>("image_uri")
        inputBitmap =
            if (imageUri == null) {
                BitmapCache.getInputBitmap()
            } else {
                withContext(Dispatchers.IO) {
                    BitmapUtil.decodeUriAndCorrectDirection(requireContext(), imageUri)
                }
            }
        // A missing or unusable bitmap finishes the host activity.
        if (inputBitmap == null || !inputBitmap!!.isUseful()) {
            activity?.finish()
            return
        }
        inputBitmap?.apply {
            lifecycleScope.launch {
                view_loading?.isVisible = true
                // Aspect ratio is width over height, so 1080x1920 gives 0.5625. Intensity starts
                // at 0, so the first preview is unfiltered.
                val aspectRatio: Float = this@apply.width * 1.0f / this@apply.height
                gl_image?.setScaleType(10)
                gl_image?.setImage(this@apply)
                gl_image?.setAspectRatio(aspectRatio)
                lookupFilter.setIntensity(0f)
                view_loading?.isGone = true
            }
        }
    }

    fun initSeekBar() {
        seek_bar?.bringToFront()
        seek_bar?.requestLayout()
        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Progress i sets intensity i/100 and redraws. It is also stored as the clicked item's
            // value, so re-applying that item restores the level. The size check skips the write
            // when clickedPosition lies past the current data, for example after the list was
            // cleared.
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                tv_seekbar_pro.text = i.toString()
                lookupFilter.setIntensity(i / 100f)
                gl_image?.requestRender()
                if (clickedPosition < filterAdapter?.data?.size ?: 0) {
                    val item = filterAdapter?.getItem(clickedPosition) as FilterItemBean
                    item.value = i
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * toolbar上的按钮，取消和应用
     */
    fun initToolbarButtons() {
        level = arguments?.getInt("level") ?: 0
        intentClickPos = arguments?.getInt("intent_click_pos") ?: 0

        when (level) {
            // Both levels show the same close icon; level only affects analytics elsewhere.
            0 -> iv_back.setImageResource(R.drawable.common_ic_close)
            1 -> iv_back.setImageResource(R.drawable.common_ic_close)
        }

        iv_back.setOnClickListener { onBackClick(it) }
        iv_export.setOnClickListener { onExportClick(it) }
    }

    private fun onExportClick(it: View) {
        // Sends level-specific save analytics before saving.
        when (level) {
            0 -> context?.apply {
                analysis(R.string.anal_com_editor, R.string.anal_filter, R.string.anal_save_click)
            }

            1 -> context?.apply {
                analysis(R.string.anal_editor, R.string.anal_add, R.string.anal_filter, R.string.anal_save_click1)
            }
        }
        save()
    }

    private fun onBackClick(it: View) {
        onBackPressed()
    }

    fun readArguments() {
        val obj = arguments?.getSerializable(MATERIAL_DATA)
        materialJumpData = obj as? EditorMaterialJumpData
        // Jump data sets a pending target with needSelect false and scrollToSelected true, so the
        // first page containing the item scrolls to it.
        materialJumpData?.let {
            this.materialPic = it.pic
            this.materialId = it.materialDbBeanId
            this.needSelect = false
            this.scrollToSelected = true
        }
    }


    /**
     * 释放资源
     */
    fun release() {
        // After release, inputBitmap is null and the icons are recycled.
        inputBitmap?.recycle()
        inputBitmap = null
        filterAdapter?.data?.forEach {
            BitmapUtil.recycle(it.filterIcon)
        }
    }

    /**
     * Pending selection target; an empty id means nothing to select.
     */
    var materialId: String = ""
    var materialPic: String = ""

    /**
     * 保存并返回修改后的bitmap
     */
    fun save() {
        // Loading shows on the main thread while rendering runs on IO. A fresh GLImage and filter
        // copy the shared bitmap and intensity, so the on-screen preview is untouched. Intensity 0
        // yields a mutable ARGB_8888 copy of the input. Any throw falls back to that copy when the
        // input is usable, otherwise null.
        view_loading?.isVisible = true
        lifecycleScope.launch(Dispatchers.IO) {
            val outputBitmap = try {
                if (lookupFilter.intensity != 0f) {
                    val glImage = GLImage(requireContext())
                    glImage.setImage(inputBitmap)
                    val filter =
                        GLLookupFilter00()
                    filter.setBitmap(lookupFilter.bitmap)
                    filter.intensity = lookupFilter.intensity
                    glImage.setFilter(filter)
                    glImage.save()
                } else {
                    inputBitmap?.copy(Bitmap.Config.ARGB_8888, true)
                }
            } catch (e: Throwable) {
                if (inputBitmap.isUseful()) {
                    inputBitmap?.copy(Bitmap.Config.ARGB_8888, true)
                } else {
                    null
                }
            }

            // The 101138 path writes the bitmap to the URI path, hands it to export, hides loading
            // and keeps the screen open. The other path caches the bitmap, sets RESULT_OK with
            // add_step, and finishes.
            if (intentClickPos == 101138) {
                imageUri?.let {
                    BitmapUtil.saveBitmap(
                        outputBitmap,
                        it.path
                    )
                }
                activity?.let {
                    outputBitmap?.let { it1 ->
                        ExportServiceWrap.exportImage(
                            it,
                            101138,
                            it1
                        )
                    }
                }
                // View updates are switched back to the main thread.
                withContext(Dispatchers.Main) {
                    view_loading?.isGone = true
                }
            } else {
                BitmapCache.setOutputBitmap(outputBitmap)
                withContext(Dispatchers.Main) {
                    activity?.let {
                        val result = Intent()
                        result.putExtra("add_step", true)
                        it.setResult(Activity.RESULT_OK, result)
                    }
                    view_loading?.isGone = true
                    activity?.finish()
                }
            }
        }
    }

    companion object {
        const val MATERIAL_DATA = "MATERIAL_DATA"

        /**
         * Request code checked in onActivityResult for results from the material center.
         */
        const val REQUEST_MATERIAL_CENTER_FILTER = 10023

        /**
         * Packs the keys read by initToolbarButtons, initGlImageView and readArguments; jump data
         * is added only when non-null. The default intentClickPos of 10000 is not 101138, so save
         * takes the cache-and-finish path.
         */
        fun newInstance(
            level: Int = 0,
            data: EditorMaterialJumpData? = null,
            intentClickPos: Int = 10000,
            imageUri: Uri?,
        ): FilterFragment {
            val args = Bundle()
            args.putInt("level", level)
            args.putInt("intent_click_pos", intentClickPos)
            args.putParcelable("image_uri", imageUri)
            if (data != null) {
                args.putSerializable(MATERIAL_DATA, data)
            }

            return FilterFragment().apply {
                arguments = args
            }
        }
    }
}
