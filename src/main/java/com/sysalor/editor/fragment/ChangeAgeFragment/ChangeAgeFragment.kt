/*
 * Shows an image in a GL view and lets the user pick a lookup filter from a paged horizontal list,
 * set its strength with a seek bar, and save the result. initView runs the setup steps in order
 * inside one coroutine: top bar, image decode, seek bar, arguments, then the filter list. Each
 * page load then selects the target material. Shared fields link item clicks, page loads, seek bar
 * moves, unlock callbacks and onActivityResult: selectedPosition, materialId, materialPic,
 * needSelect and shouldScrollToSelect. Saving renders the source bitmap again off screen with a
 * copy of the current filter, then exports it or returns it through BitmapCache. release recycles
 * the bitmaps when the view is destroyed.
 */
package com.sysalor.editor.fragment.ChangeAgeFragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.sysalor.ad.AdManager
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
import com.sysalor.material.util.MaterialChangeStatus
import com.brarazo.gles.GLImage
import com.brarazo.gles.filter.GLLookupFilter00

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.e_fragment_filter.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * 滤镜界面
 */
class ChangeAgeFragment : BaseFragment() {
    companion object {
        /**
         * Request code checked in onActivityResult for the result that carries
         * MaterialRequestData.
         */
        const val REQUEST_MATERIAL_CENTER_FILTER = 10023
        /**
         * Arguments key for the optional jump data; readArguments reads it back under the same
         * key.
         */
        const val MATERIAL_DATA = "MATERIAL_DATA"

        /**
         * 提供给外面的方法用于初始化Fragment传递数据用的
         */
        fun newInstance(
            level: Int = 0,
            data: EditorMaterialJumpData? = null,
            clickPos: Int = 10000,
            imageUri: Uri?,
        ): ChangeAgeFragment {
            // The keys "level", "intent_click_pos" and "image_uri" must match the ones read in
            // initTopBar and initGlImageView. clickPos defaults to 10000, which is not 101138, so
            // by default save takes the BitmapCache branch.
            val bundle = Bundle()
            val fragment: ChangeAgeFragment = ChangeAgeFragment()
            bundle.putInt("level", level)
            bundle.putInt("intent_click_pos", clickPos)
            bundle.putParcelable("image_uri", imageUri)
            // Jump data is optional; when absent, readArguments leaves materialId empty and
            // nothing is preselected.
            data?.let {
                bundle.putSerializable(MATERIAL_DATA, it)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created in initFilterList; until then every safe call on it does nothing.
     */
    private var filterAdapter: FilterAdapter? = null

    /**
     * Full-size image: rendered on screen, scaled for thumbnails, rendered again in save and
     * recycled in release.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Level 0 and level 1 choose which analytics events fire on save and on close.
     */
    private var level = 0 //当前的等级
    /**
     * When it equals 101138, save writes the file and exports instead of returning a result.
     */
    private var clickPos = 0
    /**
     * When null, the source image is taken from BitmapCache instead of being decoded.
     */
    private var imageUri: Uri? = null
    private var useFilterIsVipMaterial: Boolean = false

    /**
     * One-shot flag: selectMaterial scrolls to the matched item once and then clears it.
     */
    private var shouldScrollToSelect: Boolean = false
    /**
     * Value written to the matched item's isSelect; when true, selectMaterial also clears isSelect
     * on every other item.
     */
    private var needSelect: Boolean = false
    /**
     * Stays non-null until the first non-empty page arrives; while it is set, load does not
     * advance page.
     */
    private var jumpData : EditorMaterialJumpData? = null

    private var filterNone = true

    /**
     * The one filter instance shared by the preview, the seek bar and save; an intensity of 0
     * makes save skip filtering.
     */
    private val lookupFilter = GLLookupFilter00()

    /**
     * Created when the fragment is constructed and used only by showRewardDialog.
     */
    private var rewardedLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)
    val filterViewModel: FilterViewModel by viewModels()

    /**
     * Next page to request. It starts at 1, load increments it and the material-change observer
     * resets it to 1.
     */
    private var page = 1
    /**
     * materialId and materialPic identify the material to select; selectMaterial matches on the id
     * and on the URL file name of pic.
     */
    private var materialId = ""
    private var materialPic = ""
    /**
     * Adapter position of the last clicked material item; the seek bar, reward and VIP callbacks
     * all act on this position.
     */
    private var selectedPosition = 0

    override fun layoutId() = R.layout.e_fragment_filter

    override fun initData() {
    }

    /**
     * The coroutine lets initGlImageView suspend on IO. Because the steps run in sequence,
     * sourceBitmap exists before the thumbnail is scaled, and readArguments sets materialId before
     * the first load calls selectMaterial.
     */
    override fun initView(rootView: View) {
        lifecycleScope.launch {
            initTopBar()
            initGlImageView()
            initSeekBar()
            readArguments()
            initFilterList()
            // Preloads the rewarded ad so it can be ready if a locked item is tapped.
            AdManager.getInstance().loadPriorityAd("materialunlock_ad_rewarded")
        }
    }

    /**
     * 初始化顶部栏
     */
    fun initTopBar() {
        // getInt returns 0 for missing keys, so a bare bundle means level 0 and clickPos 0.
        level = arguments?.getInt("level") ?: 0
        clickPos = arguments?.getInt("intent_click_pos") ?: 0
        if (level == 0) {
            iv_back.setImageResource(R.drawable.common_ic_close)
        } else if (level == 1) {
            iv_back.setImageResource(R.drawable.common_ic_close)
        }
        iv_back.setOnClickListener { onBackPressed() }
        // Logs the save event for level 0 or 1 only, then saves; other levels save without
        // logging.
        iv_export.setOnClickListener {
            when (level) {
                0 -> {
                    context?.analysis(
                        R.string.anal_editor,
                        R.string.anal_filter, R.string.anal_save_click1
                    )
                }
                1 -> {
                    context?.analysis(
                        R.string.anal_editor, R.string.anal_add,
                        R.string.anal_filter, R.string.anal_save_click1
                    )
                }
            }
            save()
        }
    }

    suspend fun initGlImageView() {
        // Without a uri the cached input bitmap is used directly; otherwise decoding runs on
        // Dispatchers.IO.
        imageUri = arguments?.getParcelable("image_uri")
        //耗时的操作要放到异步里面去执行
        sourceBitmap =
            if (imageUri == null) BitmapCache.getInputBitmap() else withContext(Dispatchers.IO) {
                BitmapUtil.decodeUriAndCorrectDirection(requireContext(), imageUri)
            }
        // An unusable bitmap finishes the hosting activity.
        if (sourceBitmap?.isUseful() != true) {
            activity?.finish()
            return
        }

        sourceBitmap?.let { imageBitmap ->
            lifecycleScope.launch {
                view_loading?.isVisible = true
                // For example, a 1200x800 image gives 1.5.
                val aspectRatio = imageBitmap.width * 1f / imageBitmap.height
                gl_image?.setScaleType(10)
                //待渲染的原图
                gl_image?.setImage(imageBitmap)
                //设置图片比例
                gl_image?.setAspectRatio(aspectRatio)
                //初始化滤镜
                lookupFilter.intensity = 0f
                view_loading?.isVisible = false
            }
        }
    }

    fun initFilterList() {
        // When filter materials change, paging restarts: page 1, an empty filter map and adapter,
        // then a fresh load.
        MaterialLocalData.getInstance().observeMaterialChange(
            viewLifecycleOwner,
            arrayOf(MaterialCategory.Filter),
            arrayOf(1, 3)
        ) {
            page = 1
            filterViewModel.clearFilterMap()
            filterAdapter?.setNewInstance(null)
            load(page)
        }
        rv_filters.layoutManager = ScrollDurationLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The 150x150 thumbnail is used by the adapter for previews; a scaling failure passes null
        // instead.
        val scaledBitmap: Bitmap? = try {
            BitmapUtil.scaleBitmap(sourceBitmap, 150, 150)
        } catch (t: Exception) {
            null
        }
        filterAdapter = FilterAdapter(requireContext(), scaledBitmap, null)
        filterAdapter?.loadMoreModule?.loadMoreView = HorizontalMaterialLoadMoreView()
        // Load-more requests the current page, which load advances after each non-empty result.
        filterAdapter?.loadMoreModule?.setOnLoadMoreListener {
            load(page)
        }
        load(page = page)
        // As the list scrolls, the header shows the theme description of the item at the half
        // position; group-title items (itemType 1) leave the header unchanged.
        rv_filters.addHalfPositionListener(filterAdapter) {
            val filterBean = filterAdapter?.getItem(it) as FilterItemBean?
            val themeDesc = filterBean?.themePackageDescription
            val item = (filterAdapter?.getItem(it) as FilterItemBean?)
            val isGroupTitle = item?.itemType == 1
            if (isGroupTitle) {
                return@addHalfPositionListener
            }
            tv_group_name?.text = themeDesc
        }

        //条目点击事件
        filterAdapter?.setOnItemClickListener { _adapter, _, _position ->
            val filterItemBean = _adapter.getItem(_position) as FilterItemBean
            // Tapping the item that is already selected does nothing.
            val isSelected = filterItemBean.materialDbBean?.isSelect ?: false
            if (isSelected) {
                return@setOnItemClickListener
            }
            // Item types 4 and 2 apply a material and type 5 removes the effect; other types are
            // ignored.
            when (filterItemBean.itemType) {
                4, 2 -> {
                    // The id, pic and position are recorded before unlocking, so the later reward
                    // or VIP callbacks can reapply the item through selectedPosition.
                    this.materialId = filterItemBean.materialDbBean?.id ?: ""
                    this.materialPic = filterItemBean.materialDbBean?.pic ?: ""
                    filterNone = true
                    selectedPosition = _position
                    // VIP users and free materials apply at once. Otherwise showVipByAdLock
                    // receives three callbacks: apply, show the reward dialog, or open the VIP
                    // page.
                    if (BaseContext.getInstance().isVip || filterItemBean.materialDbBean?.materialIsFree() == true) {
                        applyFilter(filterItemBean, _position)
                    } else {
                        filterItemBean.materialDbBean?.showVipByAdLock(
                            { applyFilter(filterItemBean, _position) },
                            { showRewardDialog() },
                            { openVipPromotion() }
                        )
                    }
                }
                // Intensity 0 makes the preview unfiltered and makes save copy the source
                // unchanged; the seek bar is hidden.
                5 -> {
                    useFilterIsVipMaterial = false
                    filterAdapter?.singleSelect(_position, rv_filters)
                    cl_seekbar.visibility = View.GONE
                    lookupFilter.intensity = 0f
                    gl_image?.requestRender()
                }
            }
        }

        // The adapter is attached only after its listeners and load-more view are set.
        rv_filters.adapter = filterAdapter
    }

    fun applyFilter(filterItemBean: FilterItemBean?, _position: Int) {
        // Nothing happens unless the item has a material with materialLoadSealed; analytics are
        // logged before the lookup bitmap is loaded.
        filterItemBean?.materialDbBean?.let {
            it.materialLoadSealed?.apply {
                analysisMaterial(filterItemBean.materialDbBean?.id ?: "", 4)
                addMaterialAnal(
                    MaterialCategory.Filter.name,
                    it.categoryId ?: 0,
                    filterItemBean.themeId
                )
                try {
                    // If the source-size lookup bitmap is unusable, the selection, filter and seek
                    // bar all stay as they were.
                    if (BitmapUtil.isUseful(getBitmapBySourceSize(requireContext()))) {
                        lookupFilter.setBitmap(getBitmapBySourceSize(requireContext()))
                        filterAdapter?.singleSelect(_position, rv_filters)
                        gl_image?.setFilter(lookupFilter)
                        // The item value is a percent; for example, 75 gives intensity 0.75.
                        lookupFilter.intensity = filterItemBean.value / 100f
                        //需要重绘
                        gl_image?.requestRender()
                        //显示滤镜的ViewSeekBar
                        cl_seekbar.visibility = View.VISIBLE
                        tv_seekbar_pro.text = filterItemBean.value.toString()

                        //seekBar联动底下item
                        seek_bar.progress = filterItemBean.value
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 读取跳转传入的素材数据
     */
    fun readArguments() {
        // Jump data sets the target with needSelect false and shouldScrollToSelect true.
        // selectMaterial then scrolls to the match once without marking it selected.
        arguments?.let { bundle ->
            jumpData = bundle.getSerializable(MATERIAL_DATA) as? EditorMaterialJumpData
            jumpData?.let { data ->
                materialPic = data.pic
                materialId = data.materialDbBeanId
                needSelect = false
                shouldScrollToSelect = true
            }
        }
    }

    /**
     * 初始化seekBar
     * 1、seekBar默认放到顶层、确保一直显示到顶部
     * 2、联动gl_image
     */
    fun initSeekBar() {
        seek_bar?.bringToFront()
        seek_bar?.requestLayout()
        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Every change updates the label and intensity, redraws, and stores the progress in
            // the selected item, so reselecting that item restores its value.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_seekbar_pro.text = progress.toString()
                lookupFilter.intensity = progress / 100f
                //强度改变，需要重绘
                gl_image?.requestRender()
                // Bounds check: with an empty list, position 0 is not written.
                if (selectedPosition < (filterAdapter?.data?.size ?: 0)) {
                    (filterAdapter?.getItem(selectedPosition) as FilterItemBean).value = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    fun save() {
        // The loading view is shown on the main thread, and rendering and file work then run on
        // Dispatchers.IO.
        view_loading?.isVisible = true
        lifecycleScope.launch(Dispatchers.IO) {
            val bitmap = try {
                //用户可能全程都没有滑动seekBar，也没有使用模板
                if (lookupFilter.intensity != 0f) {
                    // Rendering goes through a separate GLImage and a new filter carrying the
                    // current lookup bitmap and intensity, not through the on-screen view.
                    val glImage = GLImage(requireContext())
                    glImage.setImage(sourceBitmap)
                    glImage.setFilter(GLLookupFilter00().apply {
                        setBitmap(lookupFilter.bitmap)
                        intensity = lookupFilter.intensity
                    })
                    glImage.save()
                } else {
                    // With no filter applied, a mutable ARGB_8888 copy is returned instead.
                    sourceBitmap?.copy(Bitmap.Config.ARGB_8888, true)
                }
            } catch (t: Throwable) {
                // Any rendering failure falls back to the unfiltered copy.
                sourceBitmap?.copy(Bitmap.Config.ARGB_8888, true)
            }
            // For 101138 the bitmap is written over the file at imageUri's path and exported. The
            // activity stays open; only the loading view is hidden.
            if (clickPos == 101138) {
                imageUri?.let {
                    BitmapUtil.saveBitmap(bitmap, it.path)
                }
                activity?.let {
                    if (bitmap != null) {
                        ExportServiceWrap.exportImage(it, 101138, bitmap)
                    }
                }
                withContext(Dispatchers.Main) {
                    view_loading?.isVisible = false
                }
            } else {
                // Otherwise the output goes to BitmapCache, and the activity returns RESULT_OK
                // with add_step true and finishes.
                BitmapCache.setOutputBitmap(bitmap)
                withContext(Dispatchers.Main) {
                    activity?.apply {
                        val intent = Intent().apply {
                            putExtra("add_step", true)
                        }
                        setResult(Activity.RESULT_OK, intent)
                    }
                    view_loading?.isVisible = false
                    activity?.finish()
                }
            }
        }
    }

    fun load(page: Int) {
        // Requests 10 items per page on the IO scheduler and handles them on the main thread; the
        // subscription is kept in compositeDisposable.
        filterViewModel.getDownloadFilter(page, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty page marks load-more as finished.
                if (it.isEmpty()) {
                    filterAdapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    //不断在末尾处添加数据
                    filterAdapter?.addData(it)
                    filterAdapter?.loadMoreModule?.loadMoreComplete()
                    // While jumpData is set, page keeps its value; jumpData is cleared right
                    // after, so only the first non-empty result skips the increment.
                    if ((jumpData == null)) {
                        this.page += 1
                    }
                    //重置跳转数据
                    jumpData = null
                    //使用当前操作的materialId去比对数据源data
                    filterAdapter?.data?.let { data ->
                        selectMaterial(materialId, materialPic, data)
                    }
                }
            }, {
                // An error also ends load-more, so no further pages are requested.
                filterAdapter?.loadMoreModule?.loadMoreEnd()
            })
            .let { compositeDisposable.add(it) }
    }
    /**
     * 滚动item
     */
    fun updateGroupName(position: Int) {
        // Scrolls the item to the top and shows its theme description in the header.
        rv_filters?.scrollToTopIndex(position)
        tv_group_name?.text = (filterAdapter?.getItem(position) as FilterItemBean?)?.themePackageDescription
    }

    /**
     * 选中指定的正在使用的资源
     */
    fun selectMaterial(materialId: String, materialPic: String, data: List<FilterItemBean>) {
        // Both sides are compared by UrlUtil.getUrlFileName, not by full URL; a null name becomes
        // an empty string.
        val picName = UrlUtil.getUrlFileName(materialPic) ?: ""
        Timber.tag("更新").d("materialId:$materialId, materialPic:$picName")
        // An empty materialId selects nothing and clears the header.
        if (!TextUtils.isEmpty(materialId)) {
            data.forEachIndexed { position, filterItemBean ->
                try {
                    val itemMaterialId = filterItemBean.materialDbBean?.id
                    val itemPicName = UrlUtil.getUrlFileName(filterItemBean.materialDbBean?.pic ?: "") ?: ""
                    Timber.tag("更新").d("itemMaterialId:$itemMaterialId, itemPicName:$itemPicName")
                    // A match needs both the same id and the same pic file name. An exception on
                    // any item is caught, so the loop goes on to the next item.
                    if (materialId == itemMaterialId && picName == itemPicName) {
                        filterItemBean.materialDbBean?.isSelect = needSelect
                        if (!needSelect && shouldScrollToSelect) {
                            updateGroupName(position)
                            shouldScrollToSelect = false
                        }
                    } else {
                        if (needSelect) {
                            filterItemBean.materialDbBean?.isSelect = false
                        }
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            tv_group_name?.text = ""
        }
    }
    /**
     * 处理素材中心和会员页面的回传结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only RESULT_OK and RESULT_CANCELED are handled; other result codes change nothing.
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_MATERIAL_CENTER_FILTER -> {
                    intent?.apply {
                        val data = getSerializableExtra("material_result_data") as? MaterialRequestData
                        data?.run {
                            val dataMaterialDbBeanId = materialDbBeanId
                            val dataMaterialPic = pic
                            // For a notify-type status, only the target and flags are stored.
                            // Selection happens later, when the observed change reloads the list
                            // and load calls selectMaterial.
                            val status = MaterialLocalData.getInstance().debounceDownloadData.latestUpdateStatus() as MaterialChangeStatus?
                            if (status?.isNotifyDataType() == true) {
                                this@ChangeAgeFragment.materialId = dataMaterialDbBeanId
                                this@ChangeAgeFragment.materialPic= dataMaterialPic
                                this@ChangeAgeFragment.needSelect = data.needSelect
                                shouldScrollToSelect = true
                            } else {
                                // If the theme is already in the view model, the filter map is
                                // rebuilt from the current data and the material is selected at
                                // once.
                                if (filterViewModel.containsKey(themeId)) {
                                    MaterialLocalData.getInstance().clearLatestUpdate()
                                    filterAdapter?.data?.run {
                                        filterViewModel.clearFilterMap()
                                        filterViewModel.applyFirstFilterToMap(this)
                                        this@ChangeAgeFragment.needSelect = false
                                        shouldScrollToSelect = true
                                        selectMaterial(
                                            dataMaterialDbBeanId,
                                            dataMaterialPic,
                                            this
                                        )
                                    }
                                } else {
                                    // Otherwise the theme's package is fetched and inserted two
                                    // places after the last itemType 4 item; for example, last at
                                    // index 7 gives insertion at 9.
                                    launch {
                                        val packageList =
                                            filterViewModel.getMaterialPackageByThemeId(themeId)
                                        packageList?.apply {
                                            val indexOfGroup = filterAdapter?.data?.indexOfLast {
                                                it.itemType == 4
                                            }?.plus(2)
                                            //捕捉异常主要是针对了插入的位置是否合法
                                            val isAddSuccess = if (indexOfGroup != null) {
                                                // An invalid insertion index falls back to appending
                                                // at the end.
                                                try {
                                                    filterAdapter?.data?.addAll(
                                                        indexOfGroup,
                                                        this
                                                    )
                                                } catch (e: Throwable) {
                                                    filterAdapter?.data?.addAll(this)
                                                }
                                            } else {
                                                null
                                            }
                                            // With no itemType 4 item at all, the package is
                                            // appended.
                                            if (isAddSuccess == null) {
                                                filterAdapter?.data?.addAll(this)
                                            }
                                            // The data list was changed directly, so the whole
                                            // adapter is refreshed.
                                            filterAdapter?.notifyDataSetChanged()
                                            filterAdapter?.data?.apply {
                                                filterViewModel.applyFirstFilterToMap(this)
                                                updateGroupName(indexOfGroup!!)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Result of openVipPromotion: the selected item is reapplied only if the user is
                // now VIP.
                10024 -> {
                    if (BaseContext.getInstance().isVip) {
                        applyFilter(filterAdapter?.getItem(selectedPosition) as FilterItemBean?, selectedPosition)
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel drops any pending scroll and sets needSelect, so the next selectMaterial
            // marks the match and clears the others.
            shouldScrollToSelect = false
            needSelect = true
        }
    }

    override fun onBackPressed() {
        // Logs the close event for level 0 or 1 and then finishes the activity.
        when (level) {
            0 -> {
                context?.analysis(
                    R.string.anal_editor,
                    R.string.anal_filter, R.string.anal_page_close
                )
            }
            1 -> {
                context?.analysis(
                    R.string.anal_editor, R.string.anal_add,
                    R.string.anal_filter, R.string.anal_page_close
                )
            }
        }
        activity?.finish()
    }

    override fun onDestroyView() {
        // Bitmaps are recycled before the base class tears down the view.
        release()
        super.onDestroyView()
    }

    fun showRewardDialog() {
        // Both branches can run: the VIP result applies the item directly, and a granted reward
        // first updates the item's free date and refreshes the list, then applies it.
        rewardedLauncher?.launch(AdServiceWrap.getMaterialRewardedAdInfoBean(10061)) {
            if (it.isVip) {
                //解锁成功
                applyFilter(filterAdapter?.getItem(selectedPosition) as FilterItemBean?, selectedPosition)
            }
            if (it.hasRewarded) {
                launch {
                    val filterBean = filterAdapter?.getItem(selectedPosition) as FilterItemBean
                    filterViewModel.updateMaterialFreeDate(filterBean)
                    filterAdapter?.notifyDataSetChanged()
                    applyFilter(filterBean, selectedPosition)
                }
            }
        }
    }

    fun openVipPromotion() {
        // Opens the VIP page with request code 10024, which onActivityResult handles.
        SubscriptionVipServiceImplWrap.toVipPromotionActivityForResult(this, 10061, 10024)
    }

    fun release() {
        // sourceBitmap is nulled after recycling, and every item's filterIcon is recycled through
        // BitmapUtil.
        sourceBitmap?.recycle()
        sourceBitmap = null
        filterAdapter?.run {
            data.forEach {
                BitmapUtil.recycle(it.filterIcon)
            }
        }
    }

}
