// Stand-in for com.brarazo.gles.gesture.TouchDetector of the brarazo GL library (missing from the
// first commit): the TouchGestureDetector the library's views install by default.
package com.brarazo.gles.gesture;

import android.content.Context;

public class TouchDetector extends TouchGestureDetector implements ITouchDetector {
    public TouchDetector(Context context, IOnTouchGestureListener listener) {
        super(context, listener);
    }
}
