/*
 * Shows a pager of material list fragments with one page per tab option and a back button and a
 * manager button. init reads the intent. A single MaterialOptions extra becomes the only tab, and
 * its category id may be fetched first. Without that extra, the tab list comes from the view model
 * for the configured center types. setupViewPager builds the adapter over tabOptions, so
 * tabOptions must be filled before it runs. Page changes and closing the activity send analytics
 * events only when there is more than one tab.
 */
package com.sysalor.material.ui.activity

import app.analytics.MaterialAnalytics
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.material.MaterialManager
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.ui.fragment.MultipleTypeMaterialManagerFragment
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterListFragment
import com.sysalor.common.util.ToastUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.MaterialListFragmentFactory
import com.sysalor.material.viewmodels.MultipleTypeMaterialCenterViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import common.AppConfig
import common.MaterialActivityHost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

//复合素材集合(背景、贴纸、边框、氛围)
open class MultipleTypeMaterialCenterActivity : BaseMaterialActivity(), MaterialActivityHost {
    override fun isNavigationEnabled() = false
    /**
     * Holds the option passed in the intent; it stays null in the multi-tab path, so the
     * empty-list check in onBackPressed never fires there.
     */
    private var materialOptions: MaterialOptions? = null
    /**
     * Backs the pager adapter and tab titles by position, so it must not change between adapter
     * creation and page lookups without rebuilding the pager.
     */
    private var tabOptions: MutableList<MaterialOptions> = ArrayList()
    private val viewModel: MultipleTypeMaterialCenterViewModel by viewModels()

    /**
     * Starts at -1 so the first selected page, even position 0, differs from it and is recorded.
     */
    private var currentPage: Int = -1

    /**
     * Stays an empty list when the intent carries no manageable ids, and is passed as is to the
     * manager fragment.
     */
    override var categoryIds = ArrayList<Int>()

    companion object {}

    override fun initLayout() {
        setContentView(R.layout.material_activity_multiple_type_material_center)
    }

    override fun loadTabOptions(): List<MaterialOptions> {
        // The view model turns the configured center type list into one option per tab.
        return viewModel.getMaterialOptions(AppConfig.getMaterialCenterTypes())
    }

    private fun bindClickListeners() {
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<AppCompatImageView>(R.id.iv_manager).setOnClickListener {
            openMaterialManager()
        }
    }

    private fun addOptionTab(c: MaterialOptions?) {
        // 已有分类id且第一个不为0时直接添加，否则先请求获取分类
        if (c == null || c.categoryIds.isNullOrEmpty() || c.categoryIds?.get(0) == 0) {
            // With no usable category id (none, or the first one is 0), the id is fetched first.
            // The tab is only added, and the pager only rebuilt, once the flow emits on the main
            // thread. A failed request adds no tab and closes the center with a short message.
            compositeDisposable.add(
                viewModel
                    .getMaterialCountFlow(c!!.materialTypeApi)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A null id from the flow is stored as 0, so the tab still gets a
                        // one-element id list.
                        c?.categoryIds = arrayListOf(it ?: 0)
                        // 个性文字和标签文字的模版不打开单个素材详情
                        if (it == MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid ||
                            it == MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid
                        ) {
                            // The early return keeps the tab from being added and the pager from
                            // being rebuilt a second time by the lines below.
                            c?.singleMaterialOpenDetail = false
                            tabOptions.add(c)
                            setupViewPager()
                            return@subscribe
                        }
                        tabOptions.add(c)
                        setupViewPager()
                    }, {
                        ToastUtil.longBottom(R.string.download_fail_tips)
                        finish()
                    }))
        } else {
            tabOptions.add(c)
            setupViewPager()
        }
    }

    private fun setupViewPager() {
        // Each call installs a new adapter over the current tabOptions, so the pages are recreated
        // to match the list at that moment.
        val viewPager = findViewById<ViewPager2>(R.id.viewpager)
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment =
                MaterialListFragmentFactory().getMaterialListFragment(tabOptions[position])

            override fun getItemCount(): Int = tabOptions.size
        }

        // With one tab or none the strip is hidden; this overrides the VISIBLE set in showTabs,
        // since showTabs runs first.
        findViewById<TabLayout>(R.id.tab_layout).visibility =
            if (tabOptions.size > 1) View.VISIBLE else View.GONE
        findViewById<TabLayout>(R.id.tab_layout).tabMode = TabLayout.MODE_AUTO
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_layout),
            findViewById<ViewPager2>(R.id.viewpager)
        ) { tab: TabLayout.Tab, position: Int -> tab.text = tabOptions[position].toolBarTitle }
            .attach()
        findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 1
        findViewById<ViewPager2>(R.id.viewpager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // FragmentStateAdapter tags each fragment "f" plus its item id, which by default
                // is the position, so this finds the page currently shown.
                val fragment =
                    supportFragmentManager.findFragmentByTag("f${findViewById<ViewPager2>(R.id.viewpager).currentItem}") as? BaseMaterialCenterListFragment
                fragment?.removeVipCards()
                // The VIP cards are removed on every selection, but the analytics below run only
                // when the page actually changes.
                if (currentPage == position) return
                if (tabOptions.size > 1) {
                    // 切换大类统计
                    when (position) {
                        0 -> MaterialAnalytics.analysisStringRes(
                            this@MultipleTypeMaterialCenterActivity,
                            R.string.material_anal_shop_bg,
                            R.string.material_anal_page_start
                        )
                        1 -> MaterialAnalytics.analysisStringRes(
                            this@MultipleTypeMaterialCenterActivity,
                            R.string.material_anal_shop_frame,
                            R.string.material_anal_page_start
                        )
                        2 -> MaterialAnalytics.analysisStringRes(
                            this@MultipleTypeMaterialCenterActivity,
                            R.string.material_anal_shop_sticker,
                            R.string.material_anal_page_start
                        )
                        3 -> MaterialAnalytics.analysisStringRes(
                            this@MultipleTypeMaterialCenterActivity,
                            R.string.material_anal_shop_atmosphere,
                            R.string.material_anal_page_start
                        )
                        4 -> MaterialAnalytics.analysisStringRes(
                            this@MultipleTypeMaterialCenterActivity,
                            R.string.material_anal_shop_filter,
                            R.string.material_anal_page_start
                        )
                    }
                }

                // Updated only after a real page change, including the single-tab case where no
                // event is sent.
                currentPage = position
            }
        })
    }

    private fun openMaterialManager() {
        // The manager gets the manageable category ids taken from the intent in init.
        val materialManagerFragment =
            MultipleTypeMaterialManagerFragment.newInstance(categoryIds)
        // TODO 何时销毁？
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.material_slide_in,
                0,
                0,
                R.anim.material_slide_out
            )
            .add(
                R.id.fl_detail_content,
                materialManagerFragment, "singleFragment"
            )
            .addToBackStack(materialManagerFragment.javaClass.simpleName)
            .commit()
    }

    private fun showTabs() {
        // Replaces, rather than appends to, whatever tabOptions held.
        tabOptions = loadTabOptions().toMutableList()
        findViewById<TabLayout>(R.id.tab_layout).visibility = View.VISIBLE
        findViewById<ViewPager2>(R.id.viewpager).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.iv_manager).visibility = View.VISIBLE
    }

    override fun init() {
        //支持管理的素材分类id 列表
        intent.getIntegerArrayListExtra("support_manage_material_categories")
            ?.let { ids ->
                categoryIds = ids
            }
        // The tab strip and the manager button start hidden. Only the multi-tab path shows them
        // again, so a single-option center never offers the manager.
        findViewById<TabLayout>(R.id.tab_layout).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.iv_manager).visibility = View.GONE
        tabOptions.clear()
        // Sets a fixed prefix on the shared manager instance, presumably applied by
        // MaterialManager to later analytics names.
        MaterialManager.instance.analPrefix = "商城"
        materialOptions =
            intent.getSerializableExtra("MATERIAL_RESULT") as? MaterialOptions
        findViewById<FrameLayout>(R.id.fragment_content).visibility = View.GONE
        // Either path ends in setupViewPager, but the single-option path may do so only later,
        // once the category id request completes.
        materialOptions?.let {
            addOptionTab(it)
        } ?: run {
            showTabs()
            setupViewPager()
        }
        // The listeners are bound last, after the pager setup has started.
        bindClickListeners()
    }

    override fun onBackPressed() {
        // A non-empty back stack means an added fragment such as the manager is on top of the
        // pager.
        if (supportFragmentManager.backStackEntryCount > 0) {
            val fragment =
                supportFragmentManager.findFragmentByTag("f${findViewById<ViewPager2>(R.id.viewpager).currentItem}") as? BaseMaterialCenterListFragment
            fragment?.let {
                // Only a list whose data is present and empty counts; a null adapter or null data
                // falls through to the normal back handling.
                if (it.adapter?.data?.size == 0) {
                    // 当前列表没有素材且为单个素材打开详情时直接关闭素材中心
                    if (materialOptions?.singleMaterialOpenDetail == true) {
                        finish()
                        return
                    }
                }
            }

            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // A close event is sent only for a center that had more than one tab, matching the
        // per-page events.
        if (tabOptions.size > 1) {
            MaterialAnalytics.analysisStringRes(
                this@MultipleTypeMaterialCenterActivity,
                R.string.material_anal_shop,
                R.string.material_anal_page_close
            )
        }
        super.onDestroy()
    }

    override fun getPageNameRes(): Int =
        R.string.material_page_multiple_type_material_center
}
