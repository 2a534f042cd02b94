/*
 * Builds a tab strip and a ViewPager2 whose pages come from a list of titles fetched for the
 * configured material type. initViews reads the options and subscribes to the title request. Only
 * on success does it refill titleBeans and build the adapter, tab mediator and page callback. On
 * error it only hides the loading view, so the pager gets no adapter. The subscription goes into
 * compositeDisposable, and subclasses can change the page type by overriding createChildFragment.
 */
package com.sysalor.material.ui.fragment.material.list.materialviewpager

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialTitleBean
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterListFragment
import com.sysalor.material.ui.fragment.material.base.BaseMaterialFragment
import com.sysalor.material.viewmodels.MaterialCenterViewModel
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.material_fragment_viewpager_main.*

open class MaterialViewPagerMainContentFragment : BaseMaterialFragment(R.layout.material_fragment_viewpager_main) {

    lateinit var materialOptions: MaterialOptions
    // The adapter, tab labels and page creation all index into this list, so it must hold the
    // titles before setupViewPager runs.
    private val titleBeans = mutableListOf<MaterialTitleBean>()

    private val viewModel by viewModels<MaterialCenterViewModel>()

    override fun initViews() {
        // Throws at the cast if no options were passed; newInstance writes this key.
        materialOptions = arguments?.getSerializable("material_options") as MaterialOptions
        viewModel?.loadMaterialTitles(materialOptions.materialTypeApi)
            ?.subscribe({
                cl_loading.visibility = View.GONE
                titleBeans.clear()
                titleBeans.addAll(it)

                // 刷新viewpager
                setupViewPager()
            }, {
                cl_loading.visibility = View.GONE
            })
            ?.let { compositeDisposable.add(it) }
    }

    private fun setupViewPager() {
        viewpager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Passing this fragment makes the pages child fragments of it. The count and the pages are
        // read live from titleBeans.
        viewpager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return createChildFragment(materialOptions, titleBeans[position])
            }

            override fun getItemCount(): Int {
                return titleBeans.size
            }
        }

        // tablayout和viewpage绑定
        TabLayoutMediator(tab_layout, viewpager) { tab, position ->
            tab.text = titleBeans[position].titleName
        }.attach()

        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // With default item ids, FragmentStateAdapter tags each page "f" plus its
                // position, so "f2" is the third page. If that page is not created yet or is
                // another type, the safe cast gives null and nothing is removed.
                val baseMaterialCenterListFragment =
                    childFragmentManager.findFragmentByTag("f${viewpager.currentItem}") as? BaseMaterialCenterListFragment

                baseMaterialCenterListFragment?.removeVipCards()
            }
        })
    }

    // Override point: each page receives the shared options and its own title bean.
    open fun createChildFragment(materialOptions: MaterialOptions, materialTitleBean: MaterialTitleBean): MaterialViewPagerChildListFragment {
        return MaterialViewPagerChildListFragment.newInstance(materialOptions, materialTitleBean)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Only the options are stored here; each page's title bean is added later, in
         * createChildFragment.
         */
        fun newInstance(materialResult: MaterialOptions): MaterialViewPagerMainContentFragment {
            val fragment = MaterialViewPagerMainContentFragment()
            val bundle = Bundle()
            bundle.putSerializable("material_options", materialResult)
            fragment.arguments = bundle
            return fragment
        }
    }
}
