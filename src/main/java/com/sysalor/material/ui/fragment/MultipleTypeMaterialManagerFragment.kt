/*
 * Shows material options as swipeable tabs. initViews reads the allowed category ids from the
 * arguments. It then loads every manageable option through the view model inside a coroutine and
 * keeps those matching any allowed id. Only after that does it build the pager and tabs. The
 * adapter and the tab labels both index into the shared materialOptions list by position, so
 * setupViewPager must run only once that list is filled.
 */
package com.sysalor.material.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.ui.fragment.material.base.BaseMaterialFragment
import com.sysalor.material.viewmodels.MultipleTypeMaterialCenterViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

class MultipleTypeMaterialManagerFragment :
    BaseMaterialFragment(R.layout.material_activity_multiple_type_material_center) {
    private val viewModel: MultipleTypeMaterialCenterViewModel by viewModels()

    companion object {
        // The list is stored under the same key that initViews reads back.
        fun newInstance(supportManageMaterialCategories: ArrayList<Int>) =
            MultipleTypeMaterialManagerFragment().apply {
                arguments = Bundle().apply {
                    putIntegerArrayList(
                        "support_manage_material_categories",
                        supportManageMaterialCategories
                    )
                }
            }
    }

    /**
     * Stays empty when the arguments hold no list under that key, so the filter keeps every
     * option.
     */
    private var supportCategories = arrayListOf<Int>()
    private var materialOptions: List<MaterialOptions> = listOf()

    override fun initViews() {
        arguments?.getIntegerArrayList("support_manage_material_categories")
            ?.let { supportCategories = it }

        // The manager button is hidden on this screen; only the back button stays active.
        requireView().findViewById<AppCompatImageView>(R.id.iv_manager).visibility = View.GONE

        // An empty category list means every category is shown
        launch {
            val isAllSupportCategories = supportCategories.isEmpty()
            // Example: with supportCategories [3], an option with categoryIds [1, 3] is kept and
            // one with [2] is dropped.
            materialOptions = viewModel.getAllManageMaterialOptions().filter {
                (isAllSupportCategories || it.categoryIds.any { category ->
                    supportCategories.contains(category)
                })
            }.toList()
            setupViewPager()
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { activity?.onBackPressed() }
    }

    private fun setupViewPager() {
        requireView().findViewById<ViewPager2>(R.id.viewpager).orientation =
            ViewPager2.ORIENTATION_HORIZONTAL

        requireView().findViewById<ViewPager2>(R.id.viewpager).isUserInputEnabled = true
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return materialOptions.size
                }

                // Each page gets the option's full category id list, not only the ids that matched
                // the filter.
                override fun createFragment(position: Int): Fragment {
                    return MaterialCenterManagerFragment.newInstance(
                        materialOptions[position].categoryIds,
                        true,
                        false
                    )
                }
            }
        // The tabs are linked only after the adapter is set, because TabLayoutMediator.attach
        // throws if the ViewPager2 has no adapter.
        setupTabLayout()
    }

    private fun setupTabLayout() {
        // Each tab takes its label from the toolBarTitle of the option at the same position as its
        // page.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tab_layout),
            requireView().findViewById<ViewPager2>(R.id.viewpager)
        ) { tab, position ->
            tab.text = materialOptions[position].toolBarTitle
        }.attach()
    }
}
