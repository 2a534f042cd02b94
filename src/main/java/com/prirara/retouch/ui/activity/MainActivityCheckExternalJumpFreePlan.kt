/*
 * Suspends until the activity's free-plan view model returns its info bean, which may be null.
 */
package com.prirara.retouch.ui.activity

import com.prirara.retouch.db.bean.FreePlanInfoBean

suspend fun MainActivity.loadFreePlanInfo(): FreePlanInfoBean? {
    return freePlanViewModel.getFreePlanInfoBean()
}
