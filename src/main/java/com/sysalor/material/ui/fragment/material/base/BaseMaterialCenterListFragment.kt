/*
 * Shows a paged grid of material packages, and each tap downloads, returns or opens the chosen
 * package. Subclasses supply pages through requestMaterials, and loadPage passes them through the
 * view model's transformer onto the main thread. Page 1 can get a VIP placeholder and an
 * import-font entry before it replaces the adapter's data. Later pages are appended to the data.
 * Taps on downloaded fonts may first show a cached interstitial, and a broadcast receiver resumes
 * the flow when it closes. Selected packages go back to the activity through ResultData.
 */
package com.sysalor.material.ui.fragment.material.base

import app.analytics.MaterialAnalytics
import android.accounts.NetworkErrorException
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.interfaces.BroadcastAdListener
import com.sysalor.material.MaterialManager
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.adapter.MaterialCenterAdapter
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.bean.ImportFontItemEntity
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.service.AutoServiceUtil
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.material.service.MaterialSubscriptionVipService
import com.sysalor.material.ui.activity.BaseMaterialActivity
import com.sysalor.common.util.ClickUtil as MClickUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.MaterialChangeStatus
import com.sysalor.material.util.MaterialIntentUtil
import com.sysalor.material.util.MaterialListFragmentFactory
import com.sysalor.material.util.ResultData
import com.sysalor.common.util.ToastUtil
import com.sysalor.material.util.log
import com.sysalor.material.util.resultData
import com.sysalor.material.viewmodels.MaterialCenterViewModel
import com.sysalor.material.viewmodels.font.ImportFontViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.material_fragment_material_center.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.sysalor.common.view.BaseQuickLoadMoreView as MaterialLoadMoreView
import java.net.ConnectException
import java.net.UnknownHostException

/**
 * Needs the material_options argument before initViews runs, and the layout must contain
 * recycler_view, swipe_refresh_layout and fl_detail_content.
 */
abstract class BaseMaterialCenterListFragment : BaseMaterialFragment(R.layout.material_fragment_material_center) {

    var adapter: MaterialCenterAdapter? = null
    /**
     * Read from arguments in initViews and null before then; every check on it treats null as the
     * option being off.
     */
    var options: MaterialOptions? = null
    /**
     * Remembered by clickDownloadOrUse so the ad-close listener can return the same entity after
     * the interstitial.
     */
    private var clickedEntity: MaterialCenterMutipleEntity? = null
    private var adReceiver: AdBroadcastReceiver? = null
    /**
     * Passed to startToVip and matched in onActivityResult to remove the VIP cards.
     */
    val vipRequestCode = 1221
    /**
     * Passed with the font picker intent and matched in onActivityResult to import the chosen
     * font.
     */
    val fontImportRequestCode = 1222
    private val importFontViewModelLazy by viewModels<ImportFontViewModel>()
    private val materialCenterViewModelLazy by viewModels<MaterialCenterViewModel>()
    /**
     * Next page to request: reset to 1 on first load and refresh, and raised only after a
     * non-empty page arrives.
     */
    private var pageNumber = 1
    private val adPlacementKey = "add_font_ad"

    /**
     * Ignores the values emitted by downloadPackage; the code reacts only to subscription, error
     * and completion.
     */
    private object NoOpConsumer : Consumer<Int> {
        override fun accept(t: Int) { /* no-op */
        }
    }

    /**
     * Picks the action from the entity's itemType, and ignores a second tap on the same view
     * within 400 ms.
     */
    open fun createItemClickListener(): OnItemClickListener = OnItemClickListener { adapt, view, position ->
        if (MClickUtil.isFastDoubleClick(view.id, 400)) return@OnItemClickListener

        val entity = adapt.getItem(position) as MaterialCenterMutipleEntity
        when (entity.itemType) {
            // Opens the font picker, and onActivityResult finishes the import; the analytics
            // events fire around the launch.
            14 -> {
                context?.let {
                    MaterialAnalytics.onEvent(it, "综合编辑_文本_导入_点击")
                }
                startActivityForResult(
                    MaterialIntentUtil.getOpenSelectFontIntent(),
                    fontImportRequestCode
                )

                context?.let {
                    MaterialAnalytics.onEventRes(
                        it,
                        R.string.material_anal_show_export_page
                    )
                }
            }
            // In click-to-download mode these types download or use the package, otherwise they
            // open its detail page when a package is attached.
            2, 6, 15 -> {
                if (options?.clickListItemDownload == true) {
                    clickDownloadOrUse(entity, position)
                } else if (entity.materialPackageBean != null) {
                    showDetail(entity.materialPackageBean!!)
                }
            }
            // Does nothing unless click-to-download mode is on.
            13 -> {
                if (options?.clickListItemDownload == true) {
                    clickDownloadOrUse(entity, position)
                }
            }

            1 -> {//VIP卡片的点击
                val service =
                    AutoServiceUtil.load(MaterialSubscriptionVipService::class.java)
                // When no service implementation loads, the tap has no effect.
                if (service != null) {
                    // With no categories the id falls back to 0, which mapCategoryToType sends to
                    // its else branch unless a category has that id.
                    val categoryId = options?.categoryIds?.getOrNull(0) ?: 0
                    val type = mapCategoryToType(categoryId)
                    service.startToVip(this@BaseMaterialCenterListFragment, type, vipRequestCode)
                }
            }
            else -> onCustomItemClick(this@BaseMaterialCenterListFragment.adapter, view, position)
        }
    }

    /**
     * Prefers the activity's own detail fragment and falls back to the factory. It adds the detail
     * over fl_detail_content with a back-stack entry, so Back removes it. With anim false the
     * enter and pop-exit animations become 0.
     */
    fun showDetail(materialPackageBean: MaterialPackageBean, anim: Boolean = true) {
        val detailFragment = (activity as? BaseMaterialActivity)?.createDetailFragment(materialPackageBean)
        var fragment: Fragment? = detailFragment
        if (fragment == null) {
            fragment = MaterialListFragmentFactory().getMaterialDetailFragment(materialPackageBean)
        }
        fragment?.let { detail ->
            val fragmentManager = activity?.supportFragmentManager
            fragmentManager?.let {
                it.beginTransaction()
                    ?.setCustomAnimations(
                        if (anim) R.anim.material_slide_in else 0, 0, 0, if (anim) R.anim.material_slide_out else 0
                    )
                    ?.add(R.id.fl_detail_content, detail)
                    ?.addToBackStack(detail.javaClass.simpleName)
                    ?.commit()
            }
        }
    }

    /**
     * Runs action directly only when no cached ad can be taken. When an ad is shown, action is not
     * called; the close listener later calls returnResultData(clickedEntity), which matches what
     * the only caller passes.
     */
    private fun runAfterInterstitialAd(action: () -> Unit) {
        if (AdManager.getInstance().canUseCachedAd(adPlacementKey)) {
            val adResult = AdManager.getInstance().takeCachedAd(adPlacementKey)
            if (adResult != null) {
                // Registers before showing, so the close broadcast has a listener ready.
                registerBackHomeAdListener()
                AdLoad.showInterstitialAd(
                    adResult = adResult,
                    adListener = BroadcastAdListener("add_font_interstitial")
                )
            } else {
                action()
            }
        } else {
            action()
        }
    }

    /**
     * Ignores any exception from unregisterReceiver and always clears the field, so calling it
     * more than once does nothing further.
     */
    private fun unregisterAdReceiver() {
        try {
            adReceiver?.let { receiver ->
                activity?.unregisterReceiver(receiver)
            }
            adReceiver = null
        } catch (_: Exception) {
        }
    }

    /**
     * Receives taps on item types the listener does not handle; here it does nothing.
     */
    fun onCustomItemClick(adapter: MaterialCenterAdapter?, view: View, position: Int) {

    }

    override fun initViews() {
        // Must be set first, because the click listener and loadPage both read options.
        options = arguments?.getSerializable("material_options") as? MaterialOptions
        adapter = MaterialCenterAdapter().apply {
            loadMoreModule?.apply {
                loadMoreView = MaterialLoadMoreView(0)
                // The load-more callback reads the pageNumber field when it fires, so it always
                // asks for the next unloaded page.
                preLoadNumber = 2
                setOnLoadMoreListener { loadPage(pageNumber) }
            }
        }
        adapter?.setOnItemClickListener(createItemClickListener())
        // A 6-column grid whose span lookup uses each item's gridSpan: gridSpan 3 puts two items
        // in a row, and a missing item takes the full row.
        recycler_view.layoutManager = GridLayoutManager(context, GRID_CELL)
        recycler_view.adapter = adapter
        adapter?.setEmptyView(R.layout.material_layout_list_empty_load_view)
        adapter?.setGridSpanSizeLookup { _, _, position ->
            adapter?.getItem(position)?.gridSpan ?: GRID_CELL
        }
        pageNumber = 1
        loadPage(pageNumber)
        swipe_refresh_layout.setColorSchemeResources(R.color.material_colorAccent)
        // A refresh goes back to page 1, so a successful result replaces the list instead of
        // appending to it.
        swipe_refresh_layout.setOnRefreshListener {
            pageNumber = 1
            swipe_refresh_layout.isRefreshing = true
            loadPage(pageNumber)
        }

        // Watches status values 1 and 2 for the configured categories. In click-to-download mode
        // it skips status 2 and leaves rows to updateDownloadStatus; any other change redraws the
        // whole list.
        MaterialLocalData.getInstance().observeStatusChanges(
            viewLifecycleOwner,
            options?.categoryIds?.toTypedArray() ?: arrayOf(),
            arrayOf(1, 2), false
        ) {
            if (!(it == 2 && options?.clickListItemDownload == true)) {
                notifyAdapterDataChanged()
            }
        }
    }

    fun notifyAdapterDataChanged() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Returns early while a download runs. A downloaded font goes through the interstitial, other
     * downloaded packages return at once, and packages not yet downloaded start downloading.
     */
    open fun clickDownloadOrUse(bean: MaterialCenterMutipleEntity, position: Int) {
        // 检查下载中状态
        if (bean.isDownloading) return

        clickedEntity = bean
        if (bean.materialPackageBean?.isDownload == true) {
            when (bean.materialPackageBean?.categoryId) {
                MaterialCategory.Font.categoryid -> {
                    runAfterInterstitialAd { returnResultData(bean) }
                }

                else -> {
                    returnResultData(bean)
                }
            }

        } else {
            downloadMaterial(bean, position)
        }
    }

    open fun returnResultData(bean: MaterialCenterMutipleEntity) {
        // 检查下载中状态
        if (bean.isDownloading) return

        // Stores the package under key 2 and then hands control back through the activity's
        // resultData.
        ResultData.addResultData(2, bean.materialPackageBean)
        requireActivity().resultData()
    }

    open fun removeVipCards() {
        // Acts only for VIP users and replaces the data with a copy that has no itemType 1
        // entries.
        if (MaterialManager.getInstance().isVip()) {
            adapter?.apply {
                setNewInstance(data?.filter {
                    it.itemType != 1
                }?.toMutableList())
            }
        }
    }

    /**
     * Changes only the isDownloading flag and redraws one row at position; it does not return the
     * package when the download ends.
     */
    open fun downloadMaterial(
        bean: MaterialCenterMutipleEntity, position: Int
    ) {
        // Check downloading state
        if (bean.isDownloading) return

        bean.materialPackageBean?.let { packageBean ->
            materialCenterViewModel?.downloadPackage(packageBean)?.doOnSubscribe {
                // Runs on subscription, so the row shows as downloading before any work starts.
                bean.isDownloading = true
                adapter?.updateDownloadStatus(recycler_view, position)
            }?.subscribe(NoOpConsumer, {
                // On error the flag is cleared, the row redrawn and a toast shown; any exception
                // thrown while doing this is swallowed.
                try {
                    it.printStackTrace()
                    bean.isDownloading = false
                    adapter?.updateDownloadStatus(recycler_view, position)
                    ToastUtil.longBottom(R.string.download_fail_tips)
                } catch (e: Exception) {
                    // ignore
                }

            }, {
                // On completion the flag is cleared 200 ms later, and then the row is redrawn.
                launch {
                    delay(200)
                    bean.isDownloading = false
                    adapter?.updateDownloadStatus(recycler_view, position)
                }
            })?.let { compositeDisposable.add(it) }
        }
    }

    /**
     * Ignores every result that is not RESULT_OK. A VIP result removes the VIP cards, and a font
     * result imports the picked URI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == vipRequestCode) {
                removeVipCards()
            } else if (requestCode == fontImportRequestCode) {
                log("导入字体", data?.data?.toString())
                data?.data?.let { uri ->
                    launch {
                        // Reads the file details on the IO dispatcher; importFont runs back on the
                        // launching context.
                        val fileBean = withContext(Dispatchers.IO) {
                            importFontViewModel.getFileDirectoryBean(uri)
                        }

                        // A non-null bean posts an insert change for the font category, logs
                        // success and returns the font to the activity. A null bean shows a
                        // failure toast.
                        val bean = importFontViewModel.importFont(fileBean)
                        if (bean != null) {
                            MaterialCenterLocalDataRepository.instance.postMaterialChange(
                                MaterialChangeStatus.InsertStatus(MaterialCategory.Font.categoryid)
                            )
                            context?.let {
                                MaterialAnalytics.onEvent(it, "综合编辑_文本_导入_导入成功")
                            }
                            ResultData.addResultData(2, bean)
                            requireActivity().resultData(true)
                        } else {
                            ToastUtil.longBottom(R.string.a212)
                        }
                    }
                }
            }
        }
    }

    /**
     * Pages start at 1, and an empty or null list tells loadPage there is no more data.
     */
    abstract fun requestMaterials(pageNumber: Int): Observable<List<MaterialCenterMutipleEntity>>

    /**
     * Adds the subscription to compositeDisposable. The transformer comes from the view model, and
     * the result is handled on the main thread.
     */
    private fun loadPage(pageNumber: Int) {
        compositeDisposable.add(requestMaterials(pageNumber)
            .compose(materialCenterViewModel?.materialListTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                swipe_refresh_layout?.isRefreshing = false
                adapter?.removeEmptyView()

                // An empty page 1 clears the list; an empty page of any number ends load-more.
                if (it.isNullOrEmpty()) {
                    if (pageNumber == 1) {
                        adapter?.setNewInstance(null)
                    }
                    adapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    if (pageNumber == 1) {
                        // A single result with singleMaterialOpenDetail opens its detail without
                        // animation and returns. The list is not set, pageNumber does not advance
                        // and load-more is not completed.
                        if (it.size == 1 && options?.singleMaterialOpenDetail == true) {
                            it[0].materialPackageBean?.let { materialPackageBean ->
                                showDetail(materialPackageBean, false)
                            }
                            return@subscribe
                        }
                        if (options?.showVipCard == true) {
                            if (!MaterialManager.getInstance().isVip()) {
                                // Non-VIP users get a placeholder at index 0 when showVipCard is
                                // true.
                                materialCenterViewModel?.let { model -> it.add(0, model.createPlaceholderEntity()) }
                            }
                        }

                        if (!options?.categoryIds.isNullOrEmpty()) {
                            if (MaterialCategory.Font.categoryid == options?.categoryIds?.get(0)) {
                                // Index 1 when showVipCard is not false and the user is not VIP,
                                // otherwise 0. For example, with showVipCard true and a non-VIP
                                // user the list starts with the placeholder, then the import
                                // entry, then the materials.
                                val addIndex =
                                    if ((options?.showVipCard != false) && !MaterialManager.getInstance().isVip()) {
                                        1
                                    } else {
                                        0
                                    }
                                it.add(addIndex, ImportFontItemEntity)
                            }
                        }
                        adapter?.setNewInstance(it)
                    } else {
                        adapter?.addData(it)
                    }
                    adapter?.removeEmptyView()
                    adapter?.loadMoreModule?.loadMoreComplete()
                    // Raises the field and not the parameter: after page 1 loads, pageNumber
                    // becomes 2 and the next load-more asks for page 2.
                    this.pageNumber++
                }
            }, {
                // Every error stops refreshing and ends load-more. Only connection, network and
                // unknown-host errors swap in the retry view; other errors keep the current empty
                // view.
                swipe_refresh_layout?.isRefreshing = false
                adapter?.loadMoreModule?.loadMoreEnd()
                // network error
                if (it is ConnectException || it is NetworkErrorException || it is UnknownHostException) {
                    adapter?.setEmptyView(createNoNetworkView())
                }
            }, {
                // After a page completes it starts preloading the list's native ad, and any
                // exception from launching that is ignored.
                try {
                    lifecycleScope.launch {
                        AdManager.getInstance()
                            .preloadAd("material_list_native")
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }))
    }

    /**
     * Retry puts the loading empty view back and requests the current pageNumber again, so a
     * failed later page is retried and not page 1.
     */
    private fun createNoNetworkView(): View {
        val retryView = LayoutInflater.from(context).inflate(R.layout.material_no_network_empty_view, null)
        retryView.findViewById<AppCompatButton>(R.id.btn_retry).setOnClickListener {
            adapter?.setEmptyView(R.layout.material_layout_list_empty_load_view)
            loadPage(pageNumber)
        }
        return retryView
    }

    private val importFontViewModel: ImportFontViewModel
        get() = importFontViewModelLazy

    val materialCenterViewModel: MaterialCenterViewModel?
        get() = materialCenterViewModelLazy

    /**
     * Before super.onDestroy it drops the ad receiver and destroys every non-null ad request held
     * by the list items.
     */
    override fun onDestroy() {
        unregisterAdReceiver()
        adapter?.data
            ?.filter { it.adRequest != null }
            ?.map { it.adRequest }
            ?.let {
                for (result in it) {
                    result?.let { AdLoad.destroy(it) }
                }
            }
        super.onDestroy()
    }

    private fun registerBackHomeAdListener() {
        // Drops any earlier receiver first, so only one close listener is registered at a time.
        unregisterAdReceiver()
        adReceiver = AdBroadcastReceiver.register(
            requireActivity(),
            "add_font_interstitial"
        )
        adReceiver?.addAdListener {
            onAdClose {
                // Continue flow after ad
                clickedEntity?.let { returnResultData(it) }
            }
        }
    }

    companion object {
        /**
         * Column count of the grid and the span used when an item has no gridSpan.
         */
        const val GRID_CELL = 6
    }

    /**
     * Maps a category id to the type code passed to startToVip. The three background categories
     * share one code, the two atmosphere categories share another, and unknown ids give 0.
     */
    fun mapCategoryToType(categoryId: Int): Int {
        return when (categoryId) {
            MaterialCategory.Sticker.categoryid -> 9800
            MaterialCategory.Font.categoryid -> 9801
            MaterialCategory.Filter.categoryid -> 9802
            MaterialCategory.BIG_BACKGROUND.categoryid,
            MaterialCategory.Background.categoryid,
            MaterialCategory.SMALL_BACKGROUND.categoryid -> 9803
            MaterialCategory.Frame.categoryid -> 9804
            MaterialCategory.ATMOSPHERE.categoryid,
            MaterialCategory.SMART_ATMOSPHERE.categoryid -> 9805
            MaterialCategory.PHOTO_MASK.categoryid -> 9806
            else -> 0
        }
    }
}
