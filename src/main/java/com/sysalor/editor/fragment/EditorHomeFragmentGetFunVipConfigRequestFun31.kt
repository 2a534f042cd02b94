/*
 * Runs the wrapped callback when the rewarded result has hasRewarded or isVip set, and otherwise
 * does nothing.
 */
package com.sysalor.editor.fragment

import com.sysalor.component.bean.rewarded.RewardedResultBean

/*package*/ internal class EditorHomeFragmentGetFunVipConfigRequestFun31(
    private val useFun: () -> Unit
) : (RewardedResultBean) -> Unit {
    override fun invoke(it: RewardedResultBean) {
        if (it.hasRewarded || it.isVip) {
            useFun()
        }
    }
}
