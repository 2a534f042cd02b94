// Stand-in for com.brarazo.gles.interfaces.OnLongPressListener of the brarazo GL library (missing
// from the first commit): GLImageView reports a long press and its release with its image view.
package com.brarazo.gles.interfaces;

import androidx.appcompat.widget.AppCompatImageView;

public interface OnLongPressListener {
    void onLongPress(AppCompatImageView imageView);

    void onUpOrCancel(AppCompatImageView imageView);
}
