// Stand-in for com.brarazo.gles.gesture.ITouchDetector of the brarazo GL library (missing from the
// first commit): anything a view can hand its touch events to.
package com.brarazo.gles.gesture;

import android.view.MotionEvent;

public interface ITouchDetector {
    boolean onTouchEvent(MotionEvent event);
}
