/*
 * Feeds a ViewPager2 from a list of ready-made fragments, hosted by either a parent fragment or an
 * activity. The page count is the list size, and createFragment hands back the list's own instance
 * at that position rather than building a new one.
 */
package com.sysalor.editor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentViewPager2Adapter<F : Fragment> : FragmentStateAdapter {
    var fragmentList: List<F>

    constructor(fragment: Fragment, fragments: List<F>) : super(fragment) {
        this.fragmentList = fragments
    }

    constructor(activity: FragmentActivity, fragments: List<F>) : super(activity) {
        this.fragmentList = fragments
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }
}
