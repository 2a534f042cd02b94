// Stand-in for com.brarazo.gles.gesture.TouchGestureDetector of the brarazo GL library (missing
// from the first commit): one detector for taps, long press, scroll (with begin/end) and pinch,
// built on android.view.GestureDetector and ScaleGestureDetectorApi. While a pinch is in progress
// scroll events are not delivered; up and cancel always reach onUpOrCancel.
package com.brarazo.gles.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class TouchGestureDetector {
    public interface IOnTouchGestureListener extends GestureDetector.OnGestureListener,
            GestureDetector.OnDoubleTapListener, ScaleGestureDetectorApi.OnScaleGestureListener {
        void onScrollBegin(MotionEvent e);

        void onScrollEnd(MotionEvent e);

        void onUpOrCancel(MotionEvent e);
    }

    /** All callbacks do nothing by default; subclasses override the ones they need. */
    public abstract static class OnTouchGestureListener implements IOnTouchGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScale(ScaleGestureDetectorApi detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetectorApi detector) {
        }

        /** Pinch start with the touch event that began it; by default the one-argument form. */
        public boolean onScaleBegin(ScaleGestureDetectorApi detector, MotionEvent e) {
            return onScaleBegin(detector);
        }

        /** Pinch step with the current touch event; by default the one-argument form. */
        public boolean onScale(ScaleGestureDetectorApi detector, MotionEvent e) {
            return onScale(detector);
        }

        @Override
        public void onScrollBegin(MotionEvent e) {
        }

        @Override
        public void onScrollEnd(MotionEvent e) {
        }

        @Override
        public void onUpOrCancel(MotionEvent e) {
        }
    }

    private final IOnTouchGestureListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetectorApi scaleDetector;
    private boolean scrolling;
    private MotionEvent lastScrollEvent;
    private MotionEvent currentEvent;

    public TouchGestureDetector(Context context, final IOnTouchGestureListener listener) {
        this.listener = listener;
        GestureDetector.SimpleOnGestureListener inner = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return listener.onDown(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                listener.onShowPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    listener.onScrollBegin(e2);
                }
                lastScrollEvent = e2;
                return listener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return listener.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return listener.onDoubleTapEvent(e);
            }
        };
        gestureDetector = new GestureDetector(context, inner);
        scaleDetector = new ScaleGestureDetectorApi(context, !(listener instanceof OnTouchGestureListener) ? listener
                : new ScaleGestureDetectorApi.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetectorApi d) {
                return ((OnTouchGestureListener) listener).onScale(d, currentEvent);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetectorApi d) {
                return ((OnTouchGestureListener) listener).onScaleBegin(d, currentEvent);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetectorApi d) {
                listener.onScaleEnd(d);
            }
        });
    }

    public void setIsLongpressEnabled(boolean enabled) {
        gestureDetector.setIsLongpressEnabled(enabled);
    }

    public boolean isLongpressEnabled() {
        return gestureDetector.isLongpressEnabled();
    }

    private void endScroll(MotionEvent e) {
        if (scrolling) {
            scrolling = false;
            listener.onScrollEnd(e);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        currentEvent = event;
        boolean ret = scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
            endScroll(event);
        } else {
            ret |= gestureDetector.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            endScroll(event);
            listener.onUpOrCancel(event);
        }
        return ret || action == MotionEvent.ACTION_DOWN;
    }
}
