package com.brarazo.gles;

import android.animation.ValueAnimator;

class GLImageView$3 implements ValueAnimator.AnimatorUpdateListener {

    public GLImageView view;

    public float ratioX;
    public float ratioY;

    public int targetHeight;
    public int targetWidth;

    /**
     * Width scales by ratioX * value and height by ratioY² / ratioX * value; both are truncated
     * toward zero by the int casts.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        float sh = ratioY / ratioX * value;
        view.getSurfaceView().getLayoutParams().width = (int) (targetWidth * ratioX * value);
        view.getSurfaceView().getLayoutParams().height = (int) (targetHeight * ratioY * sh);
        view.getSurfaceView().requestLayout();
    }
}
