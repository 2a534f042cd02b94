/*
 * No-argument callback that opens the rewarded flow through the fragment's launcher and selects
 * the frame when the result allows it.
 */
package com.sysalor.editor.fragment.frame

import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.editor.bean.MaterialDataItemBean

internal class RewardedSelectAction(
    private val fragment: FrameFragment,
    private val bean: MaterialDataItemBean,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        // If no launcher is set, nothing happens and the frame is not selected.
        fragment.rewardedLauncher?.launch(
            AdServiceWrap.getMaterialRewardedAdInfoBean(10078)
        ) { rewardedResultBean ->
            if (rewardedResultBean.isVip) {
                fragment.selectFrame(bean, position)
            }
            // This is checked separately from isVip, so a result with both flags true calls
            // selectFrame twice; here the free date is updated first.
            if (rewardedResultBean.hasRewarded) {
                fragment.launch {
                    fragment.viewModel.updateMaterialFreeDate(bean)
                    fragment.selectFrame(bean, position)
                }
            }
        }
    }
}
