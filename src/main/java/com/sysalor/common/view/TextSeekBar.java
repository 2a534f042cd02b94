/*
 * Draws a text label over a seek bar, by default the current progress number, placed along the bar
 * in proportion to the progress and optionally drawn over a background drawable. readAttributes
 * sets up the text paint once and reserves padding for the label. onDraw recomputes the text
 * through getTextLocation on every frame and mirrors its position for right-to-left layouts.
 * setOnSeekBarChangeListener wraps every listener in MyListener, so with autoShowText progress
 * changes set the text and touch start or stop run textAnim, whose animator writes the textAlpha
 * that onDraw uses.
 */
package com.sysalor.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sysalor.common.R;
import com.sysalor.common.util.AppUtil;

import timber.log.Timber;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class TextSeekBar extends AppCompatSeekBar {

    public float textSize;
    public int textColor;
    public float maxTextWidth;
    public float textWidth;
    public float textY;
    public int textOrientation;
    public Paint textPaint;
    public float textBgHeight;
    public String text;
    public int textPadding;
    /**
     * Starting at 0 keeps the label and its background invisible until textAnim raises the alpha.
     */
    public int textAlpha = 0;
    public Drawable textBackground;
    public boolean autoShowText = false;//是否自动对SeekBar进度进行显示
    public ValueAnimator textAnimator;
    public Rect textBgRect = new Rect();
    /**
     * When null or empty, the label falls back to the progress number.
     */
    public String customText;

    public TextSeekBar(Context context) {
        super(context);
        readAttributes(context.obtainStyledAttributes(null, R.styleable.TextSeekBar, 0, 0));
    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.TextSeekBar, 0, 0));
    }

    public TextSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.TextSeekBar, defStyle, 0));
    }

    /**
     * reading the attributes from XML or default values
     */
    @SuppressWarnings("deprecation")
    public final void readAttributes(TypedArray typedArray) {
        textColor = typedArray.getColor(R.styleable.TextSeekBar_textColor, 0xFFFFFFFF);
        // The defaults 15 and 50 are returned as given, so they act as pixels.
        textSize = typedArray.getDimension(R.styleable.TextSeekBar_textSize, 15);
        textBackground = typedArray.getDrawable(R.styleable.TextSeekBar_textBackground);
        textOrientation = typedArray.getInt(R.styleable.TextSeekBar_textOrientation, 1);
        textBgHeight = typedArray.getDimension(R.styleable.TextSeekBar_textBgHeight, 50);
        textPadding = (int) typedArray.getDimension(R.styleable.TextSeekBar_textPadding, 0f);
        autoShowText = typedArray.getBoolean(R.styleable.TextSeekBar_autoShowText, false);

        typedArray.recycle();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // The width of "100" is measured once at the configured size and sizes both the padding
        // and the label box, which is twice this wide.
        maxTextWidth = textPaint.measureText("100");
        getTextLocation();

        // A padding of 0 falls back to the background height rounded up, for example 50 gives 50.
        if (textPadding == 0) {
            textPadding = (int) Math.ceil(textBgHeight);
        }
        // Orientation 1 pads the left by the label width and the top and right by textPadding. Any
        // other value splits the label width between left and right and reserves the background
        // height plus 5 at the bottom, for example 55 for a height of 50.
        if (textOrientation == 1) {
            setPadding((int) Math.ceil(maxTextWidth), textPadding, textPadding, 0);
        } else {
            setPadding((int) Math.ceil(maxTextWidth) / 2, 0, (int) Math.ceil(maxTextWidth) / 2, (int) Math.ceil(textBgHeight) + 5);
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getTextLocation();
        Rect bounds = getProgressDrawable().getBounds();

        float bgX;
        // For example, bounds width 400, progress 25 and max 100 give x = 100.
        float x = bounds.width() * getProgress() * 1.0f / getMax();
        if (!AppUtil.INSTANCE.isRtl()) {
            bgX = x;
        } else {
            bgX = bounds.width() - x;
        }
        Timber.d("rtl: bgX:%s", bgX);
        // Orientation 2 moves the label down by the background height plus 10, otherwise it sits
        // at the top.
        float bgY = textOrientation == 2 ? textBgHeight + 10 : 0 + 0;

        // Centres the text in a box 2 × maxTextWidth wide starting at bgX. With maxTextWidth 30,
        // textWidth 20 and bgX 100, textX is 120.
        float textX = maxTextWidth - textWidth / 2f + bgX;
        float textY2 = (float) (textY + bgY + textBgHeight * 0.16 / 2);
        int l = (int) bgX;
        int r = ((int) maxTextWidth) * 2 + l;

        if (textBackground != null) {
            // The background is inset 10 px on each side and extends 10 px below the label height.
            textBgRect.set(l + 10, (int) bgY, r - 10, (int) (bgY + textBgHeight) + 10);
            textBackground.setBounds(textBgRect);
            textBackground.setAlpha(textAlpha);
            textBackground.draw(canvas);
        }

        textPaint.setAlpha(textAlpha);
        canvas.drawText(text, textX, textY2, textPaint);
    }

    /**
     * 得到所画文本在SeekBar上的位置
     */
    private void getTextLocation() {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        text = TextUtils.isEmpty(customText) ? String.valueOf(getProgress()) : customText;
        textWidth = textPaint.measureText(text);
        // The baseline that centres the glyphs vertically within textBgHeight: half that height,
        // plus half the ascent-to-descent span, minus the descent.
        textY = textBgHeight / 2f - fontMetrics.descent + ((fontMetrics.descent - fontMetrics.ascent) / 2);
    }

    public void setText(String text) {
        this.customText = text;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Forces a redraw on every touch so the label tracks the thumb.
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Wraps the caller's listener, which may be null to clear it. The caller is always notified
     * first, then the auto-text behaviour runs.
     */
    public class MyListener implements OnSeekBarChangeListener {
        public OnSeekBarChangeListener delegate;

        public MyListener(OnSeekBarChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
            if (delegate != null) delegate.onProgressChanged(seekBar, progress, fromTouch);
            if (isAutoShowText(TextSeekBar.this)) {
                // Once set, customText replaces the progress fallback for every later frame.
                setText("" + progress);
            }
        }

        private void fadeOutText() {
            textAnim(false, 500);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (delegate != null) delegate.onStartTrackingTouch(seekBar);
            if (isAutoShowText(TextSeekBar.this)) {
                textAnim(true, 500);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (delegate != null) delegate.onStopTrackingTouch(seekBar);
            if (isAutoShowText(TextSeekBar.this)) {
                // The fade-out starts 500 ms after release and then runs for 500 ms.
                postDelayed(() -> fadeOutText(), 500);
            }
        }
    }

    public static boolean isAutoShowText(TextSeekBar seekBar) {
        return seekBar.autoShowText;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Even a null listener gets a wrapper, so the auto-text behaviour still runs with no
        // caller listener.
        MyListener myListener = new MyListener(l);
        super.setOnSeekBarChangeListener(myListener);
    }

    /**
     * 透明动画效果
     */
    public void textAnim(boolean show) {
        textAnim(show, 800);
    }

    public void textAnim(boolean show, int duration) {
        int[] shows = new int[]{0, 255};
        int[] disappears = new int[]{255, 0};
        // Cancelling keeps two animators from writing textAlpha at once. The new one always starts
        // from its full endpoint, 0 or 255.
        if (textAnimator != null && textAnimator.isRunning())
            textAnimator.cancel();

        textAnimator = ValueAnimator.ofInt(show ? shows : disappears);
        textAnimator.setInterpolator(new FastOutSlowInInterpolator());
        textAnimator.setDuration(duration);
        textAnimator.addUpdateListener(valueAnimator -> {
            updateTextAlpha(valueAnimator);
        });
        textAnimator.start();
    }

    private void updateTextAlpha(ValueAnimator valueAnimator) {
        textAlpha = (int) valueAnimator.getAnimatedValue();
        // postInvalidate lets the update request a redraw without being on the UI thread.
        postInvalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }
}
