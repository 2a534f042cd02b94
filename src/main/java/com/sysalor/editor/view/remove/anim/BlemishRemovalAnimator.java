/*
 * Plays a tap feedback circle whose radius grows from a minimum to a maximum, after which its fill
 * and stroke colours fade to transparent together. playAnimation builds an AnimatorSet whose
 * update callbacks write radius, the animated colours and the expanding and fading flags, then
 * call animUpdateListener so the owner can redraw. drawAnimator paints from those fields. setPoint
 * places the circle, and start cancels a running set before building a new one.
 */
package com.sysalor.editor.view.remove.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import interpolator.SmoothInterpolator;

public class BlemishRemovalAnimator {
    public interface OnAnimUpdateListener {
        void update();
    }

    /**
     * Shared by both drawing phases; drawAnimator sets the style and colour again before every
     * circle.
     */
    public final Paint        paint = new Paint();
    public       AnimatorSet  animatorSet;
    /**
     * expanding and fading choose which colours drawAnimator uses; when both are false nothing is
     * drawn.
     */
    public boolean expanding;
    public float   radius;
    public float   centerX;
    public float   centerY;
    public boolean fading;
    public int     fillColor;
    public int     fillAnimColor;
    public int     strokeColor;
    public int     strokeAnimColor;

    public OnAnimUpdateListener animUpdateListener;

    public BlemishRemovalAnimator(int fillColor, int strokeColor) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setColor(this.fillColor);
    }

    private void onRadiusUpdate(ValueAnimator animation) {
        radius = (float) animation.getAnimatedValue();
        // Each radius step turns on the growth phase and asks the owner to redraw.
        expanding = true;
        if (animUpdateListener != null) {
            animUpdateListener.update();
        }
    }

    private void onStrokeColorUpdate(ValueAnimator animation) {
        // Only stores the colour. Redraws come from the fill animation, which runs at the same
        // time and for the same length.
        strokeAnimColor = (int) animation.getAnimatedValue();

    }

    private void onFillColorUpdate(ValueAnimator animation) {
        fillAnimColor = (int) animation.getAnimatedValue();
        // The first fill step switches drawing from the fixed colours to the fading ones. radius
        // keeps its final value from the growth phase.
        expanding = false;
        fading = true;
        if (animUpdateListener != null) {
            animUpdateListener.update();
        }
    }

    /**
     * Draws a filled circle and its outline with the same radius, using the fixed colours while
     * growing and the animated colours while fading.
     */
    public void drawAnimator(Canvas canvas) {
        if (expanding) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawCircle(centerX, centerY, radius, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }

        if (fading) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillAnimColor);
            canvas.drawCircle(centerX, centerY, radius, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeAnimColor);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }

    }

    public final void playAnimation(float minRadius, float maxRadius) {
        animatorSet = new AnimatorSet();
        ValueAnimator radiusValueAnimator = ValueAnimator.ofFloat(minRadius, maxRadius);
        radiusValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        radiusValueAnimator.setInterpolator(new SmoothInterpolator());
        radiusValueAnimator.addUpdateListener(this::onRadiusUpdate);
        radiusValueAnimator.addPauseListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expanding = false;
                fading = true;
            }
        });

        // ArgbEvaluator blends every channel, alpha included, toward 0, so the circle ends fully
        // transparent.
        ValueAnimator fillColorAnimation = ValueAnimator.ofObject(
                new ArgbEvaluator(),
                fillColor,
                0);
        fillColorAnimation.setRepeatMode(ValueAnimator.RESTART);

        ValueAnimator strokeColorAnimation = ValueAnimator.ofObject(
                new ArgbEvaluator(),
                strokeColor,
                0);
        strokeColorAnimation.setRepeatMode(ValueAnimator.RESTART);
        strokeColorAnimation.addUpdateListener(this::onStrokeColorUpdate);

        fillColorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clears both flags when the fade ends so drawAnimator stops painting the circle.
                fading = false;
                expanding = false;
            }
        });

        fillColorAnimation.addUpdateListener(this::onFillColorUpdate);

        // The 400 ms duration applies to each child animator. Both before calls attach to the
        // radius animator, so the two colour fades start together when growth ends, for 800 ms in
        // total.
        animatorSet.setDuration(400);
        animatorSet.play(radiusValueAnimator)
                .before(fillColorAnimation)
                .before(strokeColorAnimation);
        animatorSet.start();

    }

    public void setAnimUpdateListener(OnAnimUpdateListener animUpdateListener) {
        this.animUpdateListener = animUpdateListener;
    }

    public void setPoint(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void start(float minRadius, float maxRadius) {
        // Cancelling first stops the old set from writing the shared fields while the new one
        // runs.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        playAnimation(minRadius, maxRadius);
    }
}
