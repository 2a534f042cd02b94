package com.sysalor.common.view.dragconslayout;

/**
 * Told by DragConsLayout whether its drag view was released or set expanded (true) or collapsed.
 */
public interface OnExpandListener {
    void onExpand(boolean expanded);
}
