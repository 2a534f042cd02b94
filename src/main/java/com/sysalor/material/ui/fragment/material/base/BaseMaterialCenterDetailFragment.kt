/*
 * Shows the detail screen for one material package: a subclass supplies the package and its body
 * view, and a progress-bar button either downloads the package or applies it. initViews stores the
 * package in themeListLiveData, and every later step reads it from there. observeAdVisibility
 * watches the ViewModel's record for that themeId and turns it into STATE_DOWNLOADED or
 * STATE_FAILED in taskStateLiveData, which sets the button label and what a click does. A running
 * task (subscribeDownloadTask) and a new download (startDownload) both feed the shared
 * progressObserver, whose subscriptions are disposed in onDestroy. A banner ad and an optional
 * native-ad dialog are loaded next to the download flow.
 */
package com.sysalor.material.ui.fragment.material.base

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.material.MaterialManager
import com.sysalor.material.R
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.ui.dialog.DownloadMaterialAdDialog
import com.sysalor.material.ui.dialog.MaterialReportDialog
import com.sysalor.material.util.ResultData
import com.sysalor.material.util.download.MaterialDownloadManager
import com.sysalor.material.util.log
import com.sysalor.material.util.resultData
import com.sysalor.material.view.TextProgressBar
import com.sysalor.material.viewmodels.MaterialCenterViewModel
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Covers the deprecated framework calls used below, such as onActivityResult and onBackPressed.
 */
@Suppress("DEPRECATION")
abstract class BaseMaterialCenterDetailFragment :
    BaseMaterialFragment(R.layout.material_fragment_material_center_detail), View.OnClickListener {
    companion object

    /**
     * Only compared in onActivityResult; a RESULT_OK with this code re-runs observeAdVisibility
     * when the user is now VIP.
     */
    private val vipRequestCode = 1223

    /**
     * Set only when showDownloadAdDialog finds a usable cached ad; otherwise null, so the progress
     * calls to it are skipped.
     */
    private var downloadAdDialog: DownloadMaterialAdDialog? = null

    /**
     * 直接获取ViewModel
     */
    val viewModel by viewModels<MaterialCenterViewModel>()

    /**
     * Called once in initViews; its result becomes themeListLiveData's value.
     */
    abstract fun getMaterialPackage(): MaterialPackageBean

    open val themeListLiveData: MutableLiveData<MaterialPackageBean> = MutableLiveData()

    /**
     * Holds STATE_DOWNLOADED, STATE_FAILED or the initial null; null or any other value leaves the
     * label unchanged and makes clicks do nothing.
     */
    open val taskStateLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * If a subclass overrides these, they must stay distinct, because every when here takes the
     * STATE_DOWNLOADED branch first.
     */
    open val STATE_DOWNLOADED = 1

    open val STATE_FAILED = 2

    //是否有广告
    private var adResult: AdResult.SuccessAdResult? = null

    override fun initViews() {
        // Preloads both placements used later, by loadBannerAd and showDownloadAdDialog, without
        // blocking view setup.
        lifecycleScope.launch {
            AdManager.getInstance().preloadAd("md_ad_banner")
            AdManager.getInstance().preloadAd("materialdownload_ad_native")
        }
        // 初始化详情内容
        requireView().findViewById<FrameLayout>(R.id.fl_detail_content).removeAllViews()
        // Clearing first keeps a repeated initViews from stacking two detail views.
        requireView().findViewById<FrameLayout>(R.id.fl_detail_content).addView(createDetailView())

        // Bound to viewLifecycleOwner, so label updates stop once the view is destroyed.
        taskStateLiveData.observe(viewLifecycleOwner) { state ->
            when (state) {
                STATE_DOWNLOADED -> {
                    // 已下载，应用素材

                    requireView().findViewById<TextProgressBar>(R.id.text_progress_bar)
                        .setText(getString(R.string.a066))
                    requireView().findViewById<TextProgressBar>(R.id.text_progress_bar)
                        .setShowIcon(false)
                }

                STATE_FAILED -> {
                    // 未下载, 下载

                    requireView().findViewById<TextProgressBar>(R.id.text_progress_bar)
                        .setText(getString(R.string.a067))
                    requireView().findViewById<TextProgressBar>(R.id.text_progress_bar)
                        .setShowIcon(false)
                }
            }
        }

        // Must come before observeAdVisibility, subscribeDownloadTask and any click, because all
        // of them read this value.
        themeListLiveData.value = getMaterialPackage()

        observeAdVisibility()

        requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = ""
        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_report).setOnClickListener(this)

        requireView().findViewById<TextProgressBar>(R.id.text_progress_bar).setOnClickListener(this)

        // Reattaches to a download already running for this theme, so reopening the screen shows
        // its progress.
        subscribeDownloadTask()
        loadBannerAd()
    }

    abstract fun createDetailView(): View

    /**
     * Shared by subscribeDownloadTask and startDownload; each item is cast to Int, so a non-Int
     * item throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    private val progressObserver = object : Observer<Any> {
        override fun onNext(it: Any) {
            onProgress(it as Int)
        }

        private fun onProgress(it: Int) {
            // view? makes updates that arrive after the view is gone a no-op; e.g. 45 disables the
            // button, shows "45%" and sets progress 45, also in the dialog.
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.setShowIcon(false)
            log(string = "素材详情进度:$it")
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)
                ?.isEnabled = false
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.setText("$it%")
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.progress = it
            downloadAdDialog?.setProgress(it)
        }

        // Only re-enables the button; the label keeps the last percentage until taskStateLiveData
        // changes.
        override fun onComplete() {
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)
                ?.isEnabled = true
        }

        override fun onError(e: Throwable) {
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)
                ?.isEnabled = true
        }

        // Collected so onDestroy can dispose every download subscription.
        override fun onSubscribe(d: Disposable) {
            compositeDisposable.add(d)
        }
    }

    /**
     * 订阅下载任务
     */
    fun subscribeDownloadTask() {
        // Does nothing when there is no package or no task for this themeId.
        themeListLiveData.value?.themeId?.let {
            MaterialDownloadManager.getTaskByThemeId(it)?.subscribe(progressObserver)
        }
    }

    /**
     * 开始下载
     */
    open fun startDownload(materialPackageBean: MaterialPackageBean) {
        // A null result from downloadPackage skips the whole chain; doOnSubscribe runs before any
        // progress, resetting the bar to 0% and opening the ad dialog.
        viewModel.downloadPackage(
            materialPackageBean
        )?.doOnSubscribe { // 组件：每次订阅前都会回调该方法
            val progressBar = requireView().findViewById<TextProgressBar>(R.id.text_progress_bar)
            progressBar.isEnabled = false
            Log.e("素材下载", "开始")
            progressBar.progress = 0
            progressBar.setText("0%")
            showDownloadAdDialog()
            downloadAdDialog?.setProgress(0)
        }?.subscribe(progressObserver)
    }

    /**
     * 确认
     */
    open fun handleDownloadClick() {
        // Nothing happens if the package was never set.
        val materialPackage = themeListLiveData.value ?: return
        val taskState = taskStateLiveData.value

        // Clicks before observePackage first emits match no branch and are ignored.
        when (taskState) {
            STATE_DOWNLOADED -> {
                // 已下载，应用素材
                MaterialManager.getInstance().analytics?.analysisMaterial(materialPackage.themeId, 4)

                // Adds the package to ResultData with type 2 before resultData() is called on the
                // host activity.
                ResultData.addResultData(2, materialPackage)
                requireActivity().resultData()
            }

            STATE_FAILED -> {
                // 未下载, 下载
                startDownload(materialPackage)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on RESULT_OK, with vipRequestCode, when the user is now VIP.
        if (resultCode == Activity.RESULT_OK){
                when (requestCode) {
                    vipRequestCode -> {
                        if (MaterialManager.getInstance().isVip()) {
                            observeAdVisibility()
                        }
                    }
                }
        }
    }

    /**
     * A null view matches no id and is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                activity?.onBackPressed()
            }
            R.id.iv_report -> {
                // The report dialog opens only when a package is known.
                themeListLiveData.value?.let {
                    MaterialReportDialog.newInstance(it.themeId)
                        .show(parentFragmentManager, "reportDialog")
                }
            }
            R.id.text_progress_bar -> {
                handleDownloadClick()
            }
        }
    }

    override fun onDestroy() {
        // Destroys the loaded banner ad once and clears the reference, then disposes all progress
        // subscriptions.
        adResult?.let {
            AdLoad.destroy(it)
            adResult = null
        }
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Runs before super so the banner container can still be found; view? tolerates a missing
        // view.
        AdLoad.removeAdView(view?.findViewById<FrameLayout>(R.id.fl_banner_ad_content))
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a user who became VIP on another screen loses the banner on
        // return.
        if (MaterialManager.getInstance().isVip()) {
            requireView().findViewById<FrameLayout>(R.id.fl_banner_ad_content).removeAllViews()
            requireView().findViewById<FrameLayout>(R.id.fl_banner_ad_content).visibility = View.GONE
        }
    }

    /**
     * 观察素材包是否已下载
     */
    fun observeAdVisibility() {
        themeListLiveData.value?.let {
            // A null record means not downloaded (STATE_FAILED), any record means
            // STATE_DOWNLOADED; postValue applies it later on the main thread.
            viewModel.observePackage(it.themeId)?.observe(viewLifecycleOwner) { item ->
                taskStateLiveData.postValue(
                    if (item == null) {
                        STATE_FAILED
                    } else {
                        STATE_DOWNLOADED
                    }
                )
            }
        }
    }

    /**
     * 加载banner广告
     */
    fun loadBannerAd() {
        // 使用协程加载广告 Flow（流）
        lifecycleScope.launch {
            // 检查广告位是否配置
            if (!com.sysalor.ad.AdLoad.isConfigured("md_ad_banner")) {
                // Skips loading entirely for an unconfigured placement.
                return@launch
            }
            // Every result is collected; only successes are kept and added to the banner
            // container, and view? skips this if the view is gone.
            AdLoad.loadAd(placement = "md_ad_banner").collect { result ->
                if (result is AdResult.SuccessAdResult) {
                    adResult = result

                    AdLoad.getAdView(adResult!!, AdContentView()).let {
                        AdLoad.addAdView(
                            view?.findViewById<FrameLayout>(R.id.fl_banner_ad_content),
                            it
                        )
                    }
                }
            }
        }
    }

    /**
     * 广告弹窗
     */
    fun showDownloadAdDialog() {
        // The dialog opens only when a cached native ad can be used; its listener re-runs
        // handleDownloadClick, which applies or downloads depending on the current state.
        if (AdManager.getInstance().canUseCachedAd("materialdownload_ad_native")) {
            downloadAdDialog =
                DownloadMaterialAdDialog.newInstance("materialdownload_ad_native")
            downloadAdDialog?.setListener {
                handleDownloadClick()
            }
            downloadAdDialog?.show(parentFragmentManager, "downloadAdDialog")
        }
    }
}
