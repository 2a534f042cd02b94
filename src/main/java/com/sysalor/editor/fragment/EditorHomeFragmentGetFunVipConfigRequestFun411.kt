/*
 * Last step of the promotion-then-ad chain: runs useFun when the ad result has hasRewarded or
 * isVip set.
 */
package com.sysalor.editor.fragment

import com.sysalor.component.bean.rewarded.RewardedResultBean

/*package*/ internal class EditorHomeFragmentGetFunVipConfigRequestFun411(
    private val useFun: () -> Unit
) : (RewardedResultBean) -> Unit {
    override fun invoke(it: RewardedResultBean) {
        if (it.hasRewarded || it.isVip) {
            useFun()
        }
    }
}
