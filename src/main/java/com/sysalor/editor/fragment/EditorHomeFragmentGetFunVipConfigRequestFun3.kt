/*
 * Defers a call to launchRewardedAd for the stored click position, along with a result callback
 * that decides whether useFun runs.
 */
package com.sysalor.editor.fragment

/*package*/ internal class EditorHomeFragmentGetFunVipConfigRequestFun3(
    private val fragment: EditorHomeFragment,
    private val clickPos: Int,
    private val useFun: () -> Unit,
) : () -> Unit {
    override fun invoke(
    ) {
        fragment.launchRewardedAd(
            clickPos,
            EditorHomeFragmentGetFunVipConfigRequestFun31(
                useFun = useFun
            )
        )
    }
}
