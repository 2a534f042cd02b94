/*
 * Wraps a bean and its position as a no-argument callback that calls fragment.selectFrame with
 * them.
 */
package com.sysalor.editor.fragment.frame

import com.sysalor.editor.bean.MaterialDataItemBean

internal class ItemSelectAction(
    private val fragment: FrameFragment,
    private val bean: MaterialDataItemBean,
    private val position: Int
) : () -> Unit {
    override fun invoke() = fragment.selectFrame(bean, position)
}
