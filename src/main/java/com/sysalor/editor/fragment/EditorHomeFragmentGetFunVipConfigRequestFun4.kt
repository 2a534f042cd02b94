/*
 * Works like the plain promotion path, except the Boolean callback also keeps the fragment and
 * position, so a false result falls back to a rewarded ad instead of giving up.
 */
package com.sysalor.editor.fragment

/*package*/ internal class EditorHomeFragmentGetFunVipConfigRequestFun4(
    private val fragment: EditorHomeFragment,
    private val clickPos: Int,
    private val tipsMsg: String,
    private val videoResId: Int,
    private val useFun: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        fragment.launchPromotionVip(
            clickPos,
            tipsMsg,
            videoResId,
            EditorHomeFragmentGetFunVipConfigRequestFun41(
                useFun = useFun,
                fragment = fragment,
                clickPos = clickPos,
            )
        )
    }
}
