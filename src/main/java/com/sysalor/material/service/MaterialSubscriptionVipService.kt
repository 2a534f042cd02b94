package com.sysalor.material.service

import androidx.fragment.app.Fragment

/**
 * Opens the VIP subscription page from a material list's VIP card, for a result to the fragment
 * (requestCode); type names the material kind the card stood for. Found with AutoServiceUtil.
 */
interface MaterialSubscriptionVipService {
    fun startToVip(fragment: Fragment, type: Int, requestCode: Int)
}
