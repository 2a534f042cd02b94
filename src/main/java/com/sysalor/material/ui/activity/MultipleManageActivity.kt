/*
 * Material screen that only sets its layout and analytics page name; its init does nothing.
 */
package com.sysalor.material.ui.activity

import com.sysalor.material.R

class MultipleManageActivity : BaseMaterialActivity() {
    override fun getPageNameRes(): Int {
        return R.string.material_anal_multiple_manage
    }

    override fun initLayout() {
        setContentView(R.layout.material_activity_multiple_manage)
    }

    override fun init() {
    }
}
