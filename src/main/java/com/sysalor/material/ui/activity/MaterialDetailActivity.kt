/*
 * Shows the detail of one MaterialPackageBean. init reads the bean from the intent and places the
 * factory's detail fragment in fl_detail_content. A field read from the intent, true by default,
 * decides whether swipe back is enabled. Back plays a slide-out animation.
 */
package com.sysalor.material.ui.activity

import com.sysalor.material.R
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.util.MaterialListFragmentFactory
import swipeback.MaterialActivityHost

open class MaterialDetailActivity : BaseMaterialActivity(), MaterialActivityHost {

    private var swipeBack = true

    /**
     * Zero makes the base class skip page analytics for this screen.
     */
    override fun getPageNameRes(): Int {
        return 0
    }

    override fun initLayout() {
        setContentView(R.layout.material_detail_activity)
    }

    override fun isSwipeBackEnabled(): Boolean {
        return swipeBack
    }

    open fun showDetailFragment(materialPackageBean: MaterialPackageBean) {
        // When the factory returns null, no fragment is shown.
        MaterialListFragmentFactory().getMaterialDetailFragment(materialPackageBean)?.let {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_detail_content, it)
                .commit()
        }
    }

    override fun init() {
        swipeBack = intent.getBooleanExtra("", true)
        // The non-null cast throws if the intent lacks this extra.
        val bean = intent.getSerializableExtra("material_package_bean") as MaterialPackageBean
        showDetailFragment(bean)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Sets the exit animation for the transition that super.onBackPressed has just started.
        overridePendingTransition(R.anim.material_slide_default, R.anim.material_slide_out)
    }
}
