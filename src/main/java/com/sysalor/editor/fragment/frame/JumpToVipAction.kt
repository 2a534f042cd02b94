/*
 * Wraps a bean and its position as a no-argument callback that calls fragment.jumpToVip with them.
 */
package com.sysalor.editor.fragment.frame

import com.sysalor.editor.bean.MaterialDataItemBean

internal class JumpToVipAction(
    private val fragment: FrameFragment,
    private val bean: MaterialDataItemBean,
    private val position: Int
) : () -> Unit {
    override fun invoke() = fragment.jumpToVip(bean, position)
}
