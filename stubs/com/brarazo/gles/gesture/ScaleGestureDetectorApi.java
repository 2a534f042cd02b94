// Stand-in for com.brarazo.gles.gesture.ScaleGestureDetectorApi of the brarazo GL library (missing
// from the first commit): the library's pinch detector, here a thin wrapper over
// android.view.ScaleGestureDetector that hands itself to its own listener type.
package com.brarazo.gles.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ScaleGestureDetectorApi {
    public interface OnScaleGestureListener {
        boolean onScale(ScaleGestureDetectorApi detector);

        boolean onScaleBegin(ScaleGestureDetectorApi detector);

        void onScaleEnd(ScaleGestureDetectorApi detector);
    }

    private final ScaleGestureDetector detector;

    public ScaleGestureDetectorApi(Context context, final OnScaleGestureListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                return listener.onScale(ScaleGestureDetectorApi.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return listener.onScaleBegin(ScaleGestureDetectorApi.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd(ScaleGestureDetectorApi.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public boolean isInProgress() {
        return detector.isInProgress();
    }

    public float getFocusX() {
        return detector.getFocusX();
    }

    public float getFocusY() {
        return detector.getFocusY();
    }

    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    public float getCurrentSpan() {
        return detector.getCurrentSpan();
    }

    public float getPreviousSpan() {
        return detector.getPreviousSpan();
    }

    public long getTimeDelta() {
        return detector.getTimeDelta();
    }

    public long getEventTime() {
        return detector.getEventTime();
    }

    public void setQuickScaleEnabled(boolean enabled) {
        detector.setQuickScaleEnabled(enabled);
    }
}
