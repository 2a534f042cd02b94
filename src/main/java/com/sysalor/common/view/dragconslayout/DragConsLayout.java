/*
 * Lets the user drag the first child inside this ConstraintLayout and snap it to the top or bottom
 * edge, while the second child is laid out directly beneath it. Touch events go to a
 * ViewDragHelper, whose callback clamps the first child to the layout bounds and picks the snap
 * target on release. The settle animation advances frame by frame in computeScroll. Both a release
 * and setExpand update the shared expanded flag and report it to the listener.
 */
package com.sysalor.common.view.dragconslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import androidx.customview.widget.ViewDragHelper;

public class DragConsLayout extends ConstraintLayout {

    public ViewDragHelper dragHelper;

    /**
     * True once the drag view has been sent to the top edge, false when it was sent to the bottom;
     * set before the slide animation finishes.
     */
    public boolean expanded = false;

    public View dragView;
    public View followView;
    public OnExpandListener expandListener;

    public DragConsLayout(Context context) {
        this(context, null);
    }

    public DragConsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragConsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame moves the view one step of the pending smooth slide and schedules another
        // frame until the helper reports it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the child fully inside the layout; with a 1000 px tall layout and a 300 px
            // child, a requested top of 800 becomes 700 and -20 becomes 0.
            if (top < 0) {
                top = 0;
            } else if (top > getMeasuredHeight() - child.getMeasuredHeight()) {
                top = getMeasuredHeight() - child.getMeasuredHeight();
            }
            return top;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (left < 0) {
                left = 0;
            } else if (left > getMeasuredWidth() - child.getMeasuredWidth()) {
                left = getMeasuredWidth() - child.getMeasuredWidth();
            }
            return left;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be grabbed, and not while it is INVISIBLE.
            return child == dragView && dragView.getVisibility() != View.INVISIBLE;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range lets the helper treat vertical movement as a drag.
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            // Negative yvel means an upward fling, which snaps to the top; a zero or downward
            // velocity snaps to the bottom, so a slow release always collapses.
            if (yvel < 0) {
                dragHelper.smoothSlideViewTo(dragView, 0, 0);
            } else {
                dragHelper.smoothSlideViewTo(dragView, 0, getMeasuredHeight() - dragView.getMeasuredHeight());
            }

            ViewCompat.postInvalidateOnAnimation(DragConsLayout.this);

            expanded = yvel < 0;
            if (expandListener != null) {
                expandListener.onExpand(expanded);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);

            // Keep the follow view directly below the dragged view
            if (changedView == dragView) {
                // Places the second child's top at the drag view's bottom edge, at the same left,
                // using its measured size.
                followView.layout(left, top + dragView.getMeasuredHeight(), left + followView.getMeasuredWidth(), top + dragView.getMeasuredHeight() + followView.getMeasuredHeight());
            }
        }
    };

    public final void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Depends on child order: index 0 is the draggable view and index 1 follows it.
        dragView = getChildAt(0);
        followView = getChildAt(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(dragView, widthMeasureSpec, heightMeasureSpec);
        measureChild(followView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View touchView = dragHelper.findTopChildUnder((int) event.getX(), (int) event.getY());
            // A press outside the drag view while collapsed goes to the normal ConstraintLayout
            // handling; other presses, and all later events, are consumed so the helper keeps
            // receiving the gesture.
            if (touchView != dragView && !expanded) {
                return super.onTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * Performs the same snap as a release, so a programmatic change animates and notifies the
     * listener just as a fling does.
     */
    public void setExpand(boolean isExpand) {
        Log.e("setExpand", isExpand+"");
        expanded = isExpand;
        if (expanded) {
            dragHelper.smoothSlideViewTo(dragView, 0, 0);
        } else {
            dragHelper.smoothSlideViewTo(dragView, 0, getMeasuredHeight() - dragView.getMeasuredHeight());
        }

        ViewCompat.postInvalidateOnAnimation(DragConsLayout.this);

        if (expandListener != null) {
            expandListener.onExpand(expanded);
        }
    }

    public void setOnExpandListener(OnExpandListener expandListener) {
        this.expandListener = expandListener;
    }
}
