/*
 * Linear layout manager whose smooth scrolling moves at a fixed, density-based speed and caps the
 * time spent on long distances. Each smoothScrollToPosition call builds a fresh scroller, sets its
 * target and starts it.
 */
package com.sysalor.editor.manager.layoutmanager;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollDurationLinearLayoutManager extends LinearLayoutManager {


    public ScrollDurationLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollDurationLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    //通过滑动的方式实现智能定位
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel: at 480 dpi this is 100 / 480 ≈ 0.208 ms, so
                        // scrolling 1000 pixels takes about 208 ms, and the same physical distance
                        // takes the same time on any density.
                        return 100f / displayMetrics.densityDpi;
                    }

                    @Override
                    public int calculateTimeForScrolling(int dx) {
                        // Distances over 3000 pixels are timed as 3000. At 480 dpi any longer jump
                        // is therefore budgeted about 3000 × 0.208 ≈ 625 ms.
                        if (dx > 3000) {
                            dx = 3000;
                        }
                        return super.calculateTimeForScrolling(dx);
                    }

                    @Nullable
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates to the enclosing layout manager, so the scroller's direction
                        // follows its orientation and reverse-layout setting.
                        return ScrollDurationLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
