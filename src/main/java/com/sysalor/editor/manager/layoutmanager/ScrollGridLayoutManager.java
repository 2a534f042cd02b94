/*
 * Grid layout manager whose vertical scrolling can be switched off at runtime through
 * setCanScrollVertically. canScrollVertically reports the flag, which starts true.
 */
package com.sysalor.editor.manager.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public final class ScrollGridLayoutManager extends GridLayoutManager {
    public boolean verticalScrollEnabled = true;

    public ScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }


    @Override
    public boolean canScrollVertically() {
        // The flag replaces the orientation-based answer entirely, so the result depends only on
        // verticalScrollEnabled.
        return verticalScrollEnabled;
    }

    public final void setCanScrollVertically(boolean flag) {
        this.verticalScrollEnabled = flag;
    }
}
