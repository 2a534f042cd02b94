/*
 * Defers a call to launchPromotionVip with the stored position, message and resource id, so useFun
 * is handed on only inside a Boolean result callback.
 */
package com.sysalor.editor.fragment

/*package*/ internal class EditorHomeFragmentGetFunVipConfigRequestFun2(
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
            EditorHomeFragmentGetFunVipConfigRequestFun21(useFun = useFun)
        )
    }
}
