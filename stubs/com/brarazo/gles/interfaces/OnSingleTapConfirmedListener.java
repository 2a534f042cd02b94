// Stand-in for com.brarazo.gles.interfaces.OnSingleTapConfirmedListener of the brarazo GL library
// (missing from the first commit).
package com.brarazo.gles.interfaces;

public interface OnSingleTapConfirmedListener {
    void onSingleTapConfirmed();
}
