/*
 * On true, useFun runs at once; on false, a rewarded ad is launched for the same position, and its
 * callback runs useFun only if the user was rewarded or is VIP.
 */
package com.sysalor.editor.fragment

/*package*/ internal class EditorHomeFragmentGetFunVipConfigRequestFun41(
    private val useFun: () -> Unit,
    private val fragment: EditorHomeFragment,
    private val clickPos: Int,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            useFun()
        } else {
            fragment.launchRewardedAd(
                clickPos,
                EditorHomeFragmentGetFunVipConfigRequestFun411(useFun = useFun)
            )
        }
    }
}
