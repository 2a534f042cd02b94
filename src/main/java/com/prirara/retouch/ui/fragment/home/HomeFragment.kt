/*
 * Runs the home screen: a list of project drafts, a status area that is either a no-network panel
 * with a retry button, a free-use counter or a VIP panel, and a select mode for deleting, sharing
 * or downloading several drafts at once. On each resume, loadData fills ProjectDraftAdapter from
 * projectDraftViewModel. switchVipInfoContent then works out a state number (1, 2 or 3) from the
 * free-plan record, the draft list, VIP status and connectivity, and hands it to
 * homeFragmentViewModel. The value observed from getIsTipsType comes back through
 * onTipsTypeChanged into updateViewState, which sets visibility. Free-plan LiveData, the
 * remote-config flow, connectivity broadcasts and results from the VIP screens all end in
 * switchVipInfoContent. Scan and gallery requests go through runtime permission requests and then
 * through the gating in startToScan. The selectMode flag is shared by setSelectMode, loadData and
 * the item click handlers.
 */
package com.prirara.retouch.ui.fragment.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sysalor.common.analytics.analysis
import com.sysalor.common.ui.dialog.RatingFilterDialog
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.NetworkUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.launcher.contractInputValues
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.adapter.home.ProjectDraftAdapter
import com.prirara.retouch.adapter.home.ProjectDraftDiffCallback
import com.prirara.retouch.bean.gallery.GalleryOptions
import com.prirara.retouch.bean.home.ProjectDraftBean
import com.prirara.retouch.db.bean.FreePlanInfoBean
import com.prirara.retouch.extension.launchInLifecycleScope
import com.prirara.retouch.extension.requestPermission
import com.prirara.retouch.project.Project
import com.prirara.retouch.repository.firebase.FirebaseRemoteConfig
import com.prirara.retouch.service.NetworkConnectChangedReceiver
import com.prirara.retouch.ui.activity.gallery.GalleryActivity
import com.prirara.retouch.ui.activity.scan.CameraPreviewActivity
import com.prirara.retouch.ui.activity.settings.SettingsActivity
import com.prirara.retouch.ui.activity.vip.VipMainSubscriptionActivity
import com.prirara.retouch.ui.activity.vip.VipPromotionActivity
import com.prirara.retouch.ui.activity.vip.VipPropagandaActivity
import com.prirara.retouch.ui.base.BaseFragment
import com.prirara.retouch.ui.dialog.AppSettingsDialog
import com.prirara.retouch.ui.dialog.TipsDialog
import com.prirara.retouch.ui.fragment.home.showRatingFilterDialog as showRatingSecondaryFilterDialog
import com.prirara.retouch.viewmodels.freeplan.FreePlanViewModel
import com.prirara.retouch.viewmodels.home.HomeFragmentViewModel
import com.prirara.retouch.viewmodels.home.HomeProjectDraftViewModel
import ui.contract.VipActivityContract
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.NetworkChangeListener
import logging.AppLogger
import permission.AppSettingsLauncher
import share.usage.ShareUsageTracker
import java.io.File

/**
 * 首页
 * */
class HomeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Supplies the draft list and keeps its own record of selected drafts through
     * toggleProjectDraft and clearProjectDrafts. It also downloads drafts and converts them to
     * URIs for sharing.
     */
    private val projectDraftViewModel by viewModels<HomeProjectDraftViewModel>()

    /**
     * Receives the state numbers from switchVipInfoContent and exposes the observed value read in
     * initView. It also answers isNeedLimitedFree and can fetch remote config.
     */
    private val homeFragmentViewModel by viewModels<HomeFragmentViewModel>()

    //免费方案次数
    private val freePlanViewModel by viewModels<FreePlanViewModel>()

    //草稿的适配器实例对象
    private var projectDraftAdapter: ProjectDraftAdapter? = null

    //网络连接变化的监听器
    private var networkReceiver: NetworkConnectChangedReceiver? = null

    /**
     * True while batch selection is active and written only by setSelectMode. loadData reads it to
     * flag freshly loaded beans, so a reload during selection keeps the rows in selection style.
     */
    internal var selectMode = false

    /**
     * Layout inflated by BaseFragment; the synthetic view properties used below all come from this
     * layout.
     */
    override fun getLayoutId() = R.layout.fragment_home

    //为false时，onResume中请求评分提示
    var launchHandled = true

    //常量
    private val galleryAction = 1
    /**
     * Action codes carried through startToScan into handleAction; any other value makes
     * handleAction do nothing.
     */
    private val scanAction = 2

    //订阅和付费推广界面
    private val promotionLauncher = registerForActivityResult(VipActivityContract(VipPromotionActivity::class.java)) {
        // Registered in a property initializer because registerForActivityResult must be called
        // before the fragment is created. The Boolean result is not read, and the status area is
        // recomputed either way.
        onPromotionResult(it)
    }

    /**
     * Same pattern as promotionLauncher, for the main subscription screen; its result also only
     * triggers a status refresh.
     */
    private val subscriptionLauncher = registerForActivityResult(VipActivityContract(VipMainSubscriptionActivity::class.java)) {
        onSubscriptionResult(it)
    }

    /**
     * Plain getter for selectMode, for callers outside this class.
     */
    fun isSelectMode(): Boolean = selectMode

    /**
     * 该函数用于在界面初始化时创建监听器
     * */
    fun onCreateListeners() {
        //设置图标的点击事件
        iv_setting.setOnClickListener(this)

        //重试按钮
        btn_retry.setOnClickListener(this)

        //选择图标点击
        iv_select.setOnClickListener(this)

        //点击关闭图片
        iv_image_close.setOnClickListener(this)

        //点击删除图片
        iv_image_delete.setOnClickListener(this)

        //点击分享图片
        iv_image_share.setOnClickListener(this)

        //点击下载图片
        iv_image_download.setOnClickListener(this)

        //点击底部扫描的图标
        iv_bottom_scan.setOnClickListener(this)

        //点击免费的次数设置
        cl_free_plan.setOnClickListener(this)

        //点击VIP图标
        cl_vip.setOnClickListener(this)

        //点击VIP的背景图标
        cl_vip_bg.setOnClickListener(this)
    }

    /**
     * 该函数用于初始化视图
     * */
    override fun initView(rootView: View) {
        //加载监听
        onCreateListeners()

        //初始化当前的适配器对象
        initProjectDraftAdapter()

        //观察免费次数信息
        freePlanViewModel.getFreePlanInfo()
            .observe(viewLifecycleOwner, { freePlanInfoBean ->
                onFreePlanChanged(freePlanInfoBean)
            })

        // Every new state number re-runs updateViewState, so visibility changes always happen on
        // the observer side.
        homeFragmentViewModel.getIsTipsType().observe(viewLifecycleOwner, { isTipsType ->
            onTipsTypeChanged(isTipsType)
        })

        // Each emission of the app-level remote-config flow re-evaluates the status area, so newly
        // fetched config can move the screen out of the no-network state.
        launchInLifecycleScope {
            App.app.getFirebaseConfigFlow().collect {
                switchVipInfoContent()
            }
        }
    }

    /**
     * 该函数用于更新免费额度
     *
     * */
    private fun updateFreePlanTitle(freePlanInfoBean: FreePlanInfoBean) {
        //剩余的免费次数
        val availableCount = freePlanInfoBean.availableCount()
        // Weekly and non-weekly plans use different string pairs, and a count of 1 or less picks
        // the first string of the pair. For example, a weekly plan with 3 uses left formats a085
        // with 3, while 0 left formats z150 with 0.
        if (freePlanInfoBean.isWeek()) {
            if (availableCount <= 1) {
                tv_free_plan_title.text = getString(R.string.z150, availableCount)
            } else {
                tv_free_plan_title.text = getString(R.string.a085, availableCount)
            }
        } else {
            if (availableCount <= 1) {
                tv_free_plan_title.text = getString(R.string.z151, availableCount)
            } else {
                tv_free_plan_title.text = getString(R.string.a102, availableCount)
            }
        }
        // The selected state follows availableStatus rather than the count, so drawable selectors
        // on the title can differ from the background choice below.
        tv_free_plan_title.isSelected = freePlanInfoBean.availableStatus()
        // Any positive count gets bg_no_vip_num; zero or a negative count gets bg_free_plan_0.
        if (availableCount > 0) {
            cl_free_plan_bg.setBackgroundResource(R.drawable.bg_no_vip_num)
        } else {
            cl_free_plan_bg.setBackgroundResource(R.drawable.bg_free_plan_0)
        }
    }

    /**
     * Relay from the LiveData observer to the visibility logic, which is kept in updateViewState.
     */
    private fun onTipsTypeChanged(isTipsType: Int) {
        updateViewState(isTipsType)
    }

    /**
     * 该函数用于创建草稿箱的空视图
     * */
    private fun createEmptyView(): View? {
        // If inflating or binding fails, null is returned, and callers in updateViewState then
        // skip setEmptyView, so any earlier empty view stays in place.
        try {
            //渲染布局视图
            val emptyView = LayoutInflater.from(context).inflate(
                R.layout.layout_draft_empty_view,
                null
            )

            //显示文本
            val showTipsTv = emptyView?.findViewById<TextView>(R.id.tv_show_tips)
            // Formats z102 with another string resource as its argument.
            showTipsTv?.text = getString(R.string.z102, getString(R.string.g106))

            //扫描点击的事件
            emptyView?.findViewById<ConstraintLayout>(R.id.cl_scan_image)?.setOnClickListener {
                // Leads to the same camera-then-storage permission chain as the bottom scan icon.
                onScanClick(it)
            }

            //点击添加照片
            emptyView?.findViewById<ConstraintLayout>(R.id.cl_add_photos)?.setOnClickListener {
                // Asks only for storage, then goes through startToScan with the gallery action.
                onAddPhotosClick(it)
            }

            //返回结果
            return emptyView
        } catch (e: Exception) {
        }
        return null
    }

    // 空视图中点击扫描
    private fun onScanClick(view: View) {
        // Debounced without a view id, so it shares the default debounce key with other calls that
        // pass no id.
        if (ClickUtil.isFastDoubleClick()) return
        context?.analysis(R.string.anal_home, R.string.anal_scan, R.string.anal_click)
        // Permissions are chained: storage is requested only after camera is granted, and
        // startToScan runs only after both.
        requestPermission(Manifest.permission.CAMERA, {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                startToScan(scanAction)
            })
        })
    }

    // 空视图中点击添加照片
    private fun onAddPhotosClick(view: View) {
        if (ClickUtil.isFastDoubleClick()) return
        // The gallery path needs storage only; the camera permission is not requested here.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
            startToScan(galleryAction)
        })
    }

    /**
     * 该函数用于初始化草稿箱的适配器
     * */
    private fun initProjectDraftAdapter() {
        //创建ProjectDraftAdapter的适配器对象
        val adapter = ProjectDraftAdapter(null)
        //设置数据对比类
        adapter.setDiffCallback(ProjectDraftDiffCallback())
        //赋值到当前的projectDraftAdapter属性
        projectDraftAdapter = adapter

        //点击事件和长点击事件
        adapter.addChildClickViewIds(
            R.id.card_item,
            R.id.iv_choose,
        )
        // Long press is wired only on card_item, so long-pressing the iv_choose checkbox does
        // nothing.
        adapter.addChildLongClickViewIds(R.id.card_item)
        // The adapter starts with no data; rows arrive from loadData on the first onResume.
        rv_project_draft.adapter = adapter

        //列表项单击事件
        adapter.setOnItemChildClickListener { a, view, i ->
            onItemChildClick(a, view, i)
        }

        //列表项长点击事件
        adapter.setOnItemChildLongClickListener { a, view, i ->
            onItemChildLongClick(a, view, i)
        }
    }

    /**
     * Left empty; all loading happens in initView and onResume.
     */
    override fun initData() {

    }

    /**
     * 该函数用于销毁视图时清理资源
     * */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the synthetic-view cache so that references to the destroyed view hierarchy are
        // not reused after the view is recreated.
        `_$_clearFindViewByIdCache`()
    }

    /**
     * 该函数用于暂停时注销网络广播
     * */
    override fun onPause() {
        // The receiver object is kept in networkReceiver and registered again in onResume, so
        // registration always pairs resume with pause.
        super.onPause()
        //解除注册
        networkReceiver?.let {
            activity?.unregisterReceiver(it)
        }

        //同步免费次数
        launchInLifecycleScope {
            // Copies the current available count onto App when the fragment pauses; a missing
            // free-plan record leaves the App value unchanged.
            val freePlanInfoBean = freePlanViewModel.queryFreePlanInfo()
            if (freePlanInfoBean != null) {
                App.app.setFreePlanCount(freePlanInfoBean.availableCount())
            }
        }
    }

    /**
     * 该函数用于恢复时注册网络注册状态
     * */
    override fun onResume() {
        super.onResume()
        // Registration happens before loadData, so connectivity changes during the load already
        // trigger status refreshes.
        registerNetworkReceiver()
        //加载数据
        loadData()

        // A rating prompt is requested at most once per time launchHandled is set to false.
        // Flipping it back to true stops later resumes from repeating the prompt.
        if (!launchHandled) {
            requestRatingPrompt()
            launchHandled = !launchHandled
        }
    }

    /**
     * 该函数用于注册广播
     * */
    private fun registerNetworkReceiver() {
        // The receiver is created lazily once and reused. Its listener ignores the connected flag
        // and simply recomputes the status area, which checks connectivity itself.
        if (networkReceiver == null) {
            networkReceiver = NetworkConnectChangedReceiver().apply {
                registerNetworkChangeReceiver(object : NetworkChangeListener {
                    override fun onNetworkChanged(isNetConnected: Boolean) {
                        switchVipInfoContent()
                    }
                })
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered with a CONNECTIVITY_ACTION filter on every resume; it is skipped silently if
        // the fragment is not attached to an activity.
        activity?.registerReceiver(networkReceiver, intentFilter)
    }

    /**
     * 该函数用于获取项目草稿的数据
     * */
    private fun loadData() {
        // Loads drafts in a coroutine, then fills the adapter and may refresh the free-plan count.
        launchInLifecycleScope {
            //获取到数据
            val projectDraftList = projectDraftViewModel.getProjectDraftList()
            // A null or empty list is passed straight to setNewInstance. The status area is
            // refreshed here only when no free-plan record exists; otherwise the free-plan
            // observer handles it.
            if (projectDraftList.isNullOrEmpty()) {
                projectDraftAdapter?.setNewInstance(projectDraftList)

                //判断FreePlan是否为空
                val freePlanInfo = freePlanViewModel.queryFreePlanInfo()
                if (freePlanInfo == null) {
                    switchVipInfoContent()
                }
            } else {
                // With drafts present, the menu and scan button are shown only outside select
                // mode, and the adapter's empty view is turned off.
                cl_image_menu.isVisible = !selectMode
                fl_scan.isVisible = !selectMode
                projectDraftAdapter?.setUseEmpty(false)
                // In select mode each bean is flagged in place through apply; map only builds a
                // new list around the same bean objects.
                val newList = if (selectMode) {
                    projectDraftList.map { bean ->
                        bean.apply {
                            isSelectMode = selectMode
                        }
                    }.toMutableList()
                } else {
                    projectDraftList
                }
                //结果集
                val projectDraftAdapterData = projectDraftAdapter?.data
                // An empty or missing adapter list is replaced outright. Otherwise setDiffNewData
                // compares against the current rows using ProjectDraftDiffCallback, so only
                // changed rows update.
                if (projectDraftAdapter == null
                    || projectDraftAdapterData == null
                    || projectDraftAdapterData.isNullOrEmpty()
                ) {
                    projectDraftAdapter?.setNewInstance(newList)
                } else {
                    projectDraftAdapter?.setDiffNewData(newList)
                }
                switchVipInfoContent()
            }

            // Runs after both branches, so the free count is refreshed whether or not drafts
            // exist.
            if (freePlanViewModel.isNeedFreePlanUpdate()) {
                freePlanViewModel.updateFreeCount()
            }
        }
    }

    /**
     * 该函数用于处理点击事件
     * */
    override fun onClick(v: View?) {
        // Each branch uses its own view id as the debounce key, except the VIP branch, which uses
        // the default key.
        when (v?.id) {
            // 处理设置图标点击，启动SettingsActivity
            R.id.iv_setting -> {
                if (ClickUtil.isFastDoubleClick(R.id.iv_setting)) return
                SettingsActivity.start(requireContext())
            }

            // 处理重试按钮点击，模拟重试过程
            R.id.btn_retry -> {
                if (ClickUtil.isFastDoubleClick(R.id.btn_retry)) return
                //判断获取FreePlan是否为空
                launchInLifecycleScope {
                    // If a free-plan record now exists, only the status area is refreshed.
                    // Otherwise a spinner replaces the button, both remote-config fetches start,
                    // and after a fixed 5000 ms the button comes back and the status is
                    // re-evaluated. The wait does not depend on whether the fetches have finished.
                    val freePlanInfo = freePlanViewModel.queryFreePlanInfo()
                    if (freePlanInfo != null) {
                        switchVipInfoContent()
                        return@launchInLifecycleScope
                    }

                    // Safe calls are used because the synthetic lookup returns null if the view
                    // has been destroyed during the five-second wait.
                    btn_retry?.visibility = View.INVISIBLE
                    retry_progress_bar?.visibility = View.VISIBLE
                    FirebaseRemoteConfig.getInstance().fetchRemoteConfig()
                    homeFragmentViewModel.fetchRemoteConfig()
                    delay(5000)
                    btn_retry?.visibility = View.VISIBLE
                    retry_progress_bar?.visibility = View.INVISIBLE
                    switchVipInfoContent()
                }
            }

            // 处理选择图片点击，分析用户行为
            R.id.iv_select -> {
                if (ClickUtil.isFastDoubleClick(R.id.iv_select)) return
                context?.analysis(R.string.anal_home_1)
                // With no drafts, a toast is shown and select mode is not entered.
                if (projectDraftAdapter != null && projectDraftAdapter?.isDraftEmpty() == true) {
                    ToastUtil.shortTop(R.string.a113)
                    return
                }
                toggleSelectMode(true)
            }

            // 处理关闭图片点击，退出选择模式
            R.id.iv_image_close -> {
                if (ClickUtil.isFastDoubleClick(R.id.iv_image_close)) return
                context?.analysis(R.string.anal_home_7)
                toggleSelectMode(false)
            }

            // 处理删除图片点击，确认后删除选中图片
            R.id.iv_image_delete -> {
                if (ClickUtil.isFastDoubleClick(R.id.iv_image_delete)) return
                context?.analysis(R.string.anal_home_6)

                // If the adapter data is null, the else branch runs with a null selection, and
                // showDeleteConfirm then does nothing.
                val allData = projectDraftAdapter?.data
                if (allData != null && allData.none { it.select }) {
                    ToastUtil.longBottom(R.string.no_selected_photos)
                } else {
                    val selectData = allData?.filter { it.select }
                    showDeleteConfirm(selectData)
                }
            }

            // 处理分享图片点击，分享选中图片
            R.id.iv_image_share -> {
                if (ClickUtil.isFastDoubleClick(R.id.iv_image_share)) return
                context?.analysis(R.string.anal_home_2)

                // A null adapter or an empty selection both lead to the toast, because
                // isNullOrEmpty covers both cases.
                val value = projectDraftAdapter?.data?.filter {
                    it.select
                }
                if (value.isNullOrEmpty()) {
                    ToastUtil.longBottom(R.string.no_selected_photos)
                } else {
                    shareDrafts(value)
                }
            }

            // 处理下载图片点击，下载选中图片
            R.id.iv_image_download -> {
                if (ClickUtil.isFastDoubleClick(R.id.iv_image_download)) return
                context?.analysis(R.string.anal_home_5)

                // The selection is checked here and read again inside the coroutine; the
                // result-handling object is given this fragment.
                val data = projectDraftAdapter?.data
                if (data != null && data.none { it.select }) {
                    ToastUtil.longBottom(R.string.no_selected_photos)
                } else {
                    launchInLifecycleScope {
                        val selectData = projectDraftAdapter?.data?.filter { it.select }
                        projectDraftViewModel.downloadImageToPublicDirectory(selectData, ToastAndRatingPromptAction(this@HomeFragment))
                    }
                }
            }

            // 处理底部扫描图标点击，启动扫描流程
            R.id.iv_bottom_scan -> {
                // Same analytics and camera-then-storage permission chain as the empty-view scan
                // button.
                if (ClickUtil.isFastDoubleClick(R.id.iv_bottom_scan)) return
                context?.analysis(R.string.anal_home, R.string.anal_scan, R.string.anal_click)
                requestPermission(Manifest.permission.CAMERA, {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                        startToScan(scanAction)
                    })
                })
            }

            // 处理免费计划点击，启动订阅活动
            R.id.cl_free_plan,
            R.id.cl_vip_bg,
            R.id.cl_vip -> {
                // All three VIP-related views open the subscription screen with the same
                // click-position value.
                if (ClickUtil.isFastDoubleClick()) return
                subscriptionLauncher.launch(
                    contractInputValues(
                        "intent_click_position" to 101142,
                    )
                )
            }
        }
    }

    // 切换选择模式，更新UI和适配器状态  UI和数据
    internal fun toggleSelectMode(isSelectMode: Boolean) {
        // setSelectMode runs first, which clears the view model's selection and toggles the menus;
        // only then are the adapter rows switched.
        setSelectMode(isSelectMode)
        projectDraftAdapter?.switchSelectMode(rv_project_draft, isSelectMode)
    }

    // 启动图库活动，传递选项数据
    private fun openGallery() {
        // Opens the gallery with a default GalleryOptions instance under the extra_gallery_options
        // key.
        val intent = Intent(context, GalleryActivity::class.java)
        intent.putExtra("extra_gallery_options", GalleryOptions())
        startActivity(intent)
    }

    // 启动扫描流程，根据条件检查权限和用户状态
    private fun startToScan(action: Int) {
        // The checks run in order. The limited-free check comes first and applies even before the
        // VIP check. VIP users then act at once. A non-VIP user without a free-plan record gets a
        // toast, and one with a record goes through an interstitial before the action.
        lifecycleScope.launch {
            // A non-VIP whose free uses are spent sees the promotion screen instead of the action.
            if (homeFragmentViewModel.isNeedLimitedFree()) {
                promotionLauncher.launch(
                    contractInputValues(
                        "show_free_plan_ad" to true,
                        "intent_click_position" to 101143,
                        "show_free_reset_time" to true
                    )
                )
                // Stops here so the action does not also start behind the promotion screen.
                return@launch
            }
            if (App.app.isVip()) {
                handleAction(action)
                return@launch
            }
            // The record is only checked for presence here; no count is consumed on this path.
            val freePlanInfo = freePlanViewModel.queryFreePlanInfo()
            if (freePlanInfo == null) {
                ToastUtil.shortTop(R.string.a122)
            } else {
                showInterstitial("main_ad", "main_ad", HomeFragmentStartToScanLambda(this@HomeFragment, action))
            }
        }
    }

    // 处理图库和扫描操作
    internal fun handleAction(action: Int) {
        // Maps an action code to an activity; startToScan and the interstitial callback both end
        // here.
        when (action) {
            galleryAction->{
                // 打开图库活动
                openGallery()
            }

            scanAction->{
                // 启动扫描预览活动
                val intent = Intent(context, CameraPreviewActivity::class.java)
                startActivity(intent)
            }
        }
    }

    // 请求评分提示，根据条件显示对话框或推广VIP
    internal fun requestRatingPrompt() {
        // A show is recorded on every call before either check. The rating filter dialog takes
        // priority. Otherwise the VIP screen opens only when the stored five_stars flag is set,
        // the tracker reports a prompt is due, and the user is not VIP.
        val instance: ShareUsageTracker = ShareUsageTracker
        instance.recordShow()
        if (instance.shouldShowRatePrompt()) {
            showRatingFilterDialog()
            return
        }
        if (SPUtil.getSP("five_stars", false) && instance.isRatePromptDue() && !App.app.isVip()) {
            openVipPropaganda(requireContext())
        }
    }

    // 打开VIP推广活动
    private fun openVipPropaganda(context: Context) {
        val intent = Intent(context, VipPropagandaActivity::class.java)
        context.startActivity(intent)
    }

    // 显示评分过滤对话框
    private fun showRatingFilterDialog() {
        // Only a tv_like click leads on, to the secondary rating dialog imported under an alias
        // from this package; any other id does nothing here.
        val dialog = RatingFilterDialog()
        dialog.onClickListener = { id ->
            if (id == R.id.tv_like) {
                launchInLifecycleScope {
                    showRatingSecondaryFilterDialog()
                }
            }
        }
        // Shown on the parent fragment manager under a fixed tag.
        dialog.show(parentFragmentManager, "RatingFilterDialog")
    }

    // 分享选中的草稿
    private fun shareDrafts(list: List<ProjectDraftBean>) {
        // URIs are built synchronously before the coroutine. The chooser intent sends them as
        // multiple image streams and grants read permission so the receiving app can open content
        // URIs.
        val uris = projectDraftViewModel.toUriList(list)
        launchInLifecycleScope {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.type = "image/*"
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(intent, null))
        }
    }

    // 处理订阅结果并切换VIP信息内容
    private fun onSubscriptionResult(isSuccess: Boolean) {
        // The result flag is not used; the status area is recomputed so a completed purchase can
        // switch to the VIP panel.
        switchVipInfoContent()
    }

    // 处理推广结果并切换VIP信息内容
    private fun onPromotionResult(isSuccess: Boolean) {
        // As with subscriptions, the flag is not used and only the status refresh runs.
        switchVipInfoContent()
    }

    /**
     * 该函数用于删除选中的草稿
     * */
    private fun deleteSelectedDrafts(project: List<ProjectDraftBean>?, it: View) {
        // Demo drafts (itemType 3) clear a preference flag first: a path containing projectDemo1
        // clears sp_demo_project_one, and any other demo path clears sp_demo_project_two. Each
        // draft's directory is then deleted recursively and its row removed. Afterwards select
        // mode is left, and the status area is refreshed only if no drafts remain.
        project?.forEach { projectData ->
            if (projectData.itemType == 3) {
                if (projectData.path.contains("projectDemo1")) {
                    SPUtil.setSP("sp_demo_project_one", false)
                } else {
                    SPUtil.setSP("sp_demo_project_two", false)
                }
            }
            FileUtil.deleteDir(File(projectData.path), true)
            projectDraftAdapter?.remove(projectData)
        }
        toggleSelectMode(false)
        if (projectDraftAdapter?.isDraftEmpty() == true) {
            switchVipInfoContent()
        }
    }

    /**
     * 该函数用于显示一个用于确认删除操作的提示框
     * */
    private fun showDeleteConfirm(project: List<ProjectDraftBean>?) {
        // A null selection shows no dialog; deletion runs only from the dialog's click listener.
        if (project != null) {
            val dialog: TipsDialog = TipsDialog.newInstance(getString(R.string.works_4))
            dialog.setOnClickListener {
                deleteSelectedDrafts(project, it)
            }
            dialog.show(parentFragmentManager, "tips")
        }
    }

    /**
     * 处理免费计划信息变化的回调函数。
     *
     * @param freePlanInfoBean 包含免费计划信息的 Bean 对象，若为 null 则不处理。
     */
    private fun onFreePlanChanged(freePlanInfoBean: FreePlanInfoBean?) {
        // A null record is ignored. For VIP users, state 3 is pushed directly and the free-use
        // title is not updated. Otherwise the status is recomputed and the title redrawn.
        freePlanInfoBean?.let {
            AppLogger.tag("homeFragment").log("liveData：" + freePlanInfoBean.availableCount())
            if (App.app.isVip()) {
                homeFragmentViewModel.updateViewState(3)
                return
            }

            switchVipInfoContent()
            updateFreePlanTitle(freePlanInfoBean)
        }
    }

    // 处理项目草稿项的单一点击事件
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item is looked up by adapter position; a position with no item does nothing.
        val projectData = projectDraftAdapter?.getItem(position)
        projectData?.let { project ->
            when (project.itemType) {
                // 处理新增项目的点击，申请写存储权限
                1 -> {
                    // The add tile reacts only outside select mode and asks only for storage
                    // before the gallery path.
                    if (!project.isSelectMode) {
                        if (ClickUtil.isFastDoubleClick(view.id)) return
                        context?.analysis(R.string.anal_home, R.string.anal_add, R.string.anal_click)
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                            startToScan(galleryAction)
                        })
                    }
                }

                // 处理普通和队列项目的点击，根据选择模式执行不同操作
                2, 3 -> {
                    // The adapter's check mark and the view model's selection are toggled together
                    // so that both records stay in step.
                    if (project.isSelectMode) {
                        projectDraftAdapter?.toggleItemSelect(rv_project_draft, position) {
                        }
                        projectDraftViewModel.toggleProjectDraft(project)
                    } else {
                        if (ClickUtil.isFastDoubleClick(view.id)) return
                        // Opening a draft needs storage permission; the action object built from
                        // this fragment and the project runs once it is granted.
                        requestPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            OpenDraftAfterInterstitialAction(this, project)
                        )
                    }
                }
            }
        }
    }

    // 处理项目草稿项的长按事件
    private fun onItemChildLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        // Always returns true, so the long press counts as handled even when it is debounced or
        // ignored.
        if (ClickUtil.isFastDoubleClick()) return true
        val projectData = projectDraftAdapter?.getItem(position)
        projectData?.let { project ->
            when (project.itemType) {
                // 对于普通和队列项目，执行相应的长按操作
                2, 3 -> {
                    // A long press outside select mode first enters select mode for the whole
                    // list.
                    if (!project.isSelectMode) {
                        // 执行长按操作，分析用户行为并进入选择模式
                        context?.analysis(
                            R.string.anal_home,
                            R.string.anal_draft,
                            R.string.anal_long_click
                        )
                        setSelectMode(true)
                        projectDraftAdapter?.switchSelectMode(rv_project_draft, true)
                    }

                    // The bean is read again after switchSelectMode, so the pressed item is
                    // toggled only if that switch marked the bean as being in select mode.
                    if (project.isSelectMode) {
                        projectDraftAdapter?.toggleItemSelect(rv_project_draft, position) {
                        }
                        projectDraftViewModel.toggleProjectDraft(project)
                    }
                }
            }
        }
        return true
    }

    /**
     * 该函数根据传入的提示类型，
     * 更新无网络、免费次数、VIP区域的显示，
     * 以及草稿为空时是否显示空视图。
     * */
    private fun updateViewState(position: Int) {
        // State 1 shows the no-network panel with the retry button; state 2 shows the free-use
        // counter; state 3 shows the VIP panel; any other value hides all three. States 2 and 3
        // also show the empty view and hide the menu and scan button when no drafts exist. For
        // example, state 2 with an empty list shows the empty view and cl_free_plan only.
        when (position) {
            1 -> {
                // The empty view is removed so the no-network panel is not shown on top of the
                // scan and add-photo buttons.
                projectDraftAdapter?.setUseEmpty(false)
                projectDraftAdapter?.removeEmptyView()
                btn_retry?.visibility = View.VISIBLE
                retry_progress_bar?.visibility = View.INVISIBLE
                cl_no_net?.visibility = View.VISIBLE
                cl_free_plan?.visibility = View.GONE
                cl_vip?.visibility = View.GONE
            }

            2 -> {
                //判断当前的数据是否为空
                if (projectDraftAdapter != null && projectDraftAdapter?.isDraftEmpty() == true) {
                    // The list is reset to an empty one before setUseEmpty(true) so the adapter
                    // can show the empty view.
                    projectDraftAdapter?.setNewInstance(ArrayList())
                    projectDraftAdapter?.setUseEmpty(true)
                    createEmptyView()?.let {
                        projectDraftAdapter?.setEmptyView(it)
                    }
                    cl_image_menu?.visibility = View.GONE
                    fl_scan?.visibility = View.GONE
                    cl_free_plan?.visibility = View.VISIBLE
                    cl_no_net?.visibility = View.GONE
                    cl_vip?.visibility = View.GONE
                } else {
                    cl_free_plan?.visibility = View.VISIBLE
                    cl_no_net?.visibility = View.GONE
                    cl_vip?.visibility = View.GONE
                }
            }

            3 -> {
                if (projectDraftAdapter != null && projectDraftAdapter?.isDraftEmpty() == true) {
                    projectDraftAdapter?.setNewInstance(ArrayList())
                    projectDraftAdapter?.setUseEmpty(true)
                    createEmptyView()?.let {
                        projectDraftAdapter?.setEmptyView(it)
                    }
                    cl_image_menu?.visibility = View.GONE
                    fl_scan?.visibility = View.GONE
                    cl_no_net?.visibility = View.GONE
                    cl_free_plan?.visibility = View.GONE
                    cl_vip?.visibility = View.VISIBLE
                } else {
                    cl_no_net?.visibility = View.GONE
                    cl_free_plan?.visibility = View.GONE
                    cl_vip?.visibility = View.VISIBLE
                }
            }

            else -> {
                cl_no_net?.visibility = View.GONE
                cl_free_plan?.visibility = View.GONE
                cl_vip?.visibility = View.GONE
            }
        }
    }

    // 根据免费次数信息、草稿数据、是否VIP和网络状态切换VIP信息区域
    private fun switchVipInfoContent() {
        launchInLifecycleScope {
            //判断获取FreePlan是否为空或者当前是否是VIP,并且当前的数据是空的
            val freePlanInfoBean = freePlanViewModel.queryFreePlanInfo()
            // Chooses state 1 only when there is no free-plan record, no drafts and no VIP. For
            // example, a first launch with no record and no drafts shows the retry panel. Having
            // drafts or VIP moves on to the network check.
            if (!(freePlanInfoBean != null || !projectDraftAdapter?.data.isNullOrEmpty() || App.app.isVip())) {
                homeFragmentViewModel.updateViewState(1)
                return@launchInLifecycleScope
            }

            //判断手机是否有网络连接
            if (!NetworkUtil.isNetWorkAvailable(App.app)) {
                // With no connection, the screen shows state 1 whatever the other inputs are.
                homeFragmentViewModel.updateViewState(1)
                return@launchInLifecycleScope
            }

            // VIP takes priority over the free-use counter once connectivity is confirmed;
            // everyone else falls through to state 2.
            if (App.app.isVip()) {
                homeFragmentViewModel.updateViewState(3)
                return@launchInLifecycleScope
            }
            homeFragmentViewModel.updateViewState(2)
        }
    }

    // 进入编辑器
    private fun enterEditor(project: ProjectDraftBean) {
        // Runs enterEditorClick in lifecycleScope.
        lifecycleScope.launch {
            enterEditorClick(project)
        }
    }

    /**
     * Module-visible entry point to the private enterEditor.
     */
    internal fun accessEnterEditor(bean: ProjectDraftBean) = enterEditor(bean)

    // 处理外部图片
    fun openExternalImage(externalUri: Uri) {
        // Shows the loading overlay, then decodes the URI on the IO dispatcher with orientation
        // correction. A null bitmap hides the overlay and stops. Otherwise a workspace is created
        // with the same bitmap for all three arguments, one free use is consumed, and the overlay
        // is hidden on the main thread after 500 ms.
        try {
            cl_loading?.visibility = View.VISIBLE
            lifecycleScope.launch(Dispatchers.IO) {
                // Stops early if the fragment has lost its context before the background work
                // begins.
                val fragmentContext = this@HomeFragment.context ?: return@launch
                val bitmap = BitmapUtil.createBitmap(
                    BitmapUtil.decodeAndCorrectDirection(fragmentContext, externalUri)
                )

                if (bitmap == null) {
                    withContext(Dispatchers.Main) {
                        cl_loading?.visibility = View.GONE
                    }
                    return@launch
                }

                Project.createWorkSpace(bitmap, bitmap, bitmap, true)

                freePlanViewModel.consumeFreePlan()
                delay(500)
                withContext(Dispatchers.Main) {
                    cl_loading?.visibility = View.GONE
                }
            }
        } catch (ig: Throwable) {
        }
    }

    // 请求指定权限，根据权限请求结果执行相应操作
    private fun requestPermission(
        permission: String,
        onGranted: (() -> Unit) = {},
        onComplete: (() -> Unit) = {}
    ) {
        // Does nothing without an activity. A plain refusal asks again with the same callbacks. A
        // permanent refusal shows a dialog whose text depends on the permission, with an empty
        // string for any other permission, and whose confirm button opens app settings with
        // request code 2000.
        activity?.let {
            val disPosable = it.requestPermission(
                permission,
                granted = {
                    onGranted.invoke()
                },
                refused = {
                    requestPermission(permission, onGranted, onComplete)
                },
                refusedForever = {
                    activity?.let { activity ->
                        val tips = when (permission) {
                            Manifest.permission.CAMERA -> activity.getString(R.string.a109)
                            Manifest.permission.WRITE_EXTERNAL_STORAGE -> activity.getString(R.string.a138)
                            else -> ""
                        }
                        val dialog: AppSettingsDialog = AppSettingsDialog.newInstance(tips)
                        dialog.setOnSureClick {
                            // 跳转到应用的权限设置界面
                            AppSettingsLauncher.openAppSettings(dialog.activity ?: return@setOnSureClick, 2000)
                        }
                        dialog.show(parentFragmentManager, "")
                    }
                },
            )
            // The returned disposable is added to compositeDisposable from BaseFragment.
            disPosable?.let {
                compositeDisposable.add(it)
            }
        }
    }

    // 设置选择模式，并更新菜单和状态栏的显示
    private fun setSelectMode(isSelectMode: Boolean) {
        // Selections tracked in the view model are cleared both on entering and on leaving select
        // mode. The menu and scan button are shown only outside select mode, and the close and
        // status views only inside it.
        selectMode = isSelectMode
        projectDraftViewModel.clearProjectDrafts()
        cl_image_menu.isVisible = !isSelectMode
        iv_image_close.isVisible = isSelectMode
        image_status_group.isVisible = isSelectMode
        cl_image_status?.isVisible = isSelectMode
        fl_scan?.isVisible = !isSelectMode
    }
}
