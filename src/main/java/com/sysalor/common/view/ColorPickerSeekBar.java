package com.sysalor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.common.R;

import timber.log.Timber;

/**
 * The gradient is painted once into an offscreen bitmap, and the picked colour is read back from
 * that bitmap at the indicator position rather than computed from the colour table.
 */
public class ColorPickerSeekBar extends View {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL,
    }

    public Orientation orientation;
    public int indicatorColor;
    public boolean indicatorEnable;
    public int maxValue;
    public boolean indicatorIsCircle;

    public int pickedColor;
    public OnColorPickerChangeListener listener;
    public float indicatorRadius = 28;
    // True from a down on the bar until the stop that ends that gesture is reported.
    public boolean tracking;

    public int curX; // coordonnées de l'indicateur
    public int curY;

    public int paddingTop, paddingLeft;

    public int barBottom, barRight;

    public int indicatorMargin;

    public final Paint gradientPaint;
    public final Paint indicatorPaint; // la couleur de l'indicateur (couleur sous le doigt)
    public Paint strokePaint; // contour blanc de l'indicateur
    public final Rect barRect = new Rect(); // rectangle dans lequel est dessiné le gradient
    public final Rect indicatorRect = new Rect();

    // LinearGradient gradient de couleur
    public LinearGradient gradient;
    // vrai si le gradient doit etre redessiné
    public boolean needsGradientRedraw = true;

    public int[] colors = null;

    public Bitmap colorBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Image

    public ColorPickerSeekBar(final Context context) {
        super(context);

        // The indicator stroke uses setShadowLayer, which on hardware-accelerated canvases only
        // applies to text, so this view renders in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(Color.WHITE);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setShadowLayer(3, 2, 2, 0x50000000);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFilterBitmap(true);

        // MAX_VALUE means "no position yet"; onLayout replaces it with a start position at the
        // left of the bar.
        curX = curY = Integer.MAX_VALUE;

        // The same defaults that the attribute constructor reads when no attribute is set.
        indicatorColor = Color.WHITE;
        orientation = Orientation.HORIZONTAL;
        indicatorEnable = true;
        maxValue = 100;
        indicatorIsCircle = true;
    }

    public ColorPickerSeekBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(Color.WHITE);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setShadowLayer(3, 2, 2, 0x50000000);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFilterBitmap(true);
        curX = curY = Integer.MAX_VALUE;

        final TypedArray attributes = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.ColorPickerSeekBar, defStyle, 0);
                //Retrieve tha attributes from the layout
        indicatorColor = attributes.getColor(R.styleable.ColorPickerSeekBar_indicatorColor, Color.WHITE);
        // An orientation attribute of 0 means horizontal; any other value means vertical.
        if (attributes.getInteger(R.styleable.ColorPickerSeekBar_orientation, 0) == 0) {
            orientation = Orientation.HORIZONTAL;
        } else {
            orientation = Orientation.VERTICAL;
        }
        indicatorEnable = attributes.getBoolean(R.styleable.ColorPickerSeekBar_indicatorEnable, true);
        maxValue = attributes.getInteger(R.styleable.ColorPickerSeekBar_maxValue, 100);
        indicatorIsCircle = attributes.getBoolean(R.styleable.ColorPickerSeekBar_indicatorIsCircle, true);
        attributes.recycle();
    }

    // récupère le couleur sous le doigt et applique ce couleur sur l'indicateur
    public final int pickColorAtIndicator() {
        int x, y;
        if (this.orientation == Orientation.HORIZONTAL) {
            // The colour bitmap has the same size as barRect, so view coordinates become bitmap
            // coordinates by subtracting the bar origin. For example, with barRect.left = 100 and
            // curX = 150, x is 50. The cross axis is fixed at the middle, and positions before the
            // bar, or at or after its end edge, are clamped to its ends.
            y = (barRect.bottom - barRect.top) / 2;
            if (curX < barRect.left) x = 1;
            else if (curX >= barRect.right) x = colorBitmap.getWidth() - 1;
            else x = curX - barRect.left;
        } else {
            x = (barRect.right - barRect.left) / 2;
            if (curY < barRect.top) y = 1;
            else if (curY >= barRect.bottom) y = colorBitmap.getHeight() - 1;
            else y = curY - barRect.top;
        }

        Timber.d("color x : %s", x);
        Timber.d("color y : %s", y);

        final int pixel = colorBitmap.getPixel(x, y);

        // Gradient colours are opaque and drawn over black, so the pixel keeps full alpha.
        pickedColor = withFullAlpha(pixel);
        setIndicatorColor(pickedColor);

        return pickedColor;
    }

    // détermine les coordonées du gradient (nouvelles si réorientation)
    public final void computeBarBounds() {
        // Worked example for horizontal with bW = 900 and bH = 90: length 90, cx 10,
        // indicatorMargin 35, lineHeight 15. The bar runs from paddingLeft+35 to barRight-35 and
        // is 30 px tall. When the bar is not longer than it is wide, the length becomes a sixth of
        // the short side.
        final int bH = (barBottom - paddingTop);
        final int bW = (barRight - paddingLeft);

        int gradientLength = Math.min(bW, bH);
        // réduit la taille du gradient pour être sur que l'on puisse caler l'indicateur à l'extrémité
        if (orientation == Orientation.HORIZONTAL) {
            gradientLength = bW > bH ? gradientLength : bW / 6;
        } else {
            gradientLength = bW < bH ? gradientLength : bH / 6;
        }

        int cx = gradientLength / 9;
        indicatorMargin = cx * 7 / 2;

        int lineHeight = cx * 3 / 2;

        int topMargin;
        int bottomMargin;
        int rightMargin;
        int leftMargin;

        if (orientation == Orientation.HORIZONTAL) {
            leftMargin = paddingLeft + indicatorMargin; // distance from start
            rightMargin = barRight - indicatorMargin;
            // The cross axis is centred on the whole view, not on the padded area.
            topMargin = getHeight() / 2 - lineHeight;
            bottomMargin = getHeight() / 2 + lineHeight;
        } else {
            topMargin = paddingTop + indicatorMargin;
            bottomMargin = barBottom - indicatorMargin;
            leftMargin = getWidth() / 2 - lineHeight;
            rightMargin = getWidth() / 2 + lineHeight;
        }
        barRect.set(leftMargin, topMargin, rightMargin, bottomMargin); //set rect
    }

    public final void recreateColorBitmap() {
        final int h = barRect.height();
        final int w = barRect.width();
        // The bitmap is sized from barRect, so this must run after computeBarBounds. A zero-width
        // or zero-height bar makes createBitmap throw IllegalArgumentException.
        if (colorBitmap != null && !colorBitmap.isRecycled()) {
            colorBitmap.recycle();
            colorBitmap = null;
        }
        colorBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    // renvoye un tableau couleur, ici 7 couleurs
    public int[] createDefaultColorTable() {

        int[] colors = new int[7];

        colors[0] = Color.rgb(255, 0, 0);
        colors[1] = Color.rgb(255, 255, 0);
        colors[2] = Color.rgb(0, 255, 0);
        colors[3] = Color.rgb(0, 255, 255);
        colors[4] = Color.rgb(0, 0, 255);
        colors[5] = Color.rgb(255, 0, 255);
        colors[6] = Color.rgb(255, 0, 0);

        return colors;
    }

    // dessine le gradient dans le bitmap
    public final void renderGradient() {
        // Un canevas par dessus le bitmap
        Canvas canvas = new Canvas(colorBitmap);
        RectF rectF = new RectF(0, 0, colorBitmap.getWidth(), colorBitmap.getHeight());

        int cx, cy;
        if (orientation == Orientation.HORIZONTAL) {
            cx = 0;
            cy = colorBitmap.getHeight() / 2;
        } else {
            cx = colorBitmap.getWidth() / 2;
            cy = 0;
        }

        //Draw a black background first

        gradientPaint.setColor(Color.BLACK);
        // The black fill comes first so every pixel of the bitmap is opaque, even where the
        // gradient is not.
        canvas.drawRect(rectF, gradientPaint);

        //Next, draw the gradient on top of it
        gradientPaint.setShader(gradient);
        canvas.drawRect(rectF, gradientPaint);

        // The same paint is used by onDraw to blit the bitmap. Leaving the shader on would draw
        // the gradient instead of the bitmap.
        gradientPaint.setShader(null); // Remove shader

        needsGradientRedraw = false; //Gradient has been drawn onto the bitmap
    }

    /**
     * Only the coordinate along the bar is tested, with strict bounds matching the inner edges of
     * barRect along that axis.
     */
    public final boolean isWithinBar(int x, int y) {
        if (orientation == Orientation.HORIZONTAL) {
            return (x > paddingLeft + indicatorMargin && x < barRight - indicatorMargin);
        } else {
            return (y > paddingTop + indicatorMargin && y < barBottom - indicatorMargin);
        }
    }

    public final int withFullAlpha(int color) {
        return Color.argb(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
    }

    public int getColor() {
        return pickColorAtIndicator();
    }

    public int getCurX() {
        return curX;
    }

    public int getCurY() {
        return curY;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (needsGradientRedraw) {
            renderGradient();
        }

        canvas.drawBitmap(colorBitmap, null, barRect, gradientPaint);

        if (indicatorEnable) {
            if (indicatorIsCircle) {
                int paddedX = curX;
                int paddedY = curY;

                //draw the indicator
                //draw a white stroke around the indicator paint ;)

                canvas.drawCircle(paddedX, paddedY, indicatorRadius, indicatorPaint);
                canvas.drawCircle(paddedX, paddedY, indicatorRadius, strokePaint);
            } else {
                indicatorPaint.setColor(Color.WHITE);
                // The rectangle indicator is 24 px wide and 2 × radius tall. It resets the paint
                // to white, so the picked colour shows only in circle mode.
                indicatorRect.set(curX - 12, (int) (curY - indicatorRadius), curX + 12, (int) (curY + indicatorRadius));
                canvas.drawRect(indicatorRect, indicatorPaint);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //Update padding
        paddingTop = getPaddingTop();
        paddingLeft = getPaddingLeft();
        barBottom = getMeasuredHeight() - getPaddingBottom();
        barRight = getMeasuredWidth() - getPaddingRight();

        // This also fires when both coordinates are still MAX_VALUE. The start x is half the
        // radius past the left padding.
        if (curX == curY || curY == Integer.MAX_VALUE) {
            curX = (int) (indicatorRadius / 2) + getPaddingLeft();
            curY = getHeight() / 2;
        }

        // Order matters: setColors builds the gradient from barRect, and recreateColorBitmap sizes
        // the bitmap from barRect. The new bitmap is blank until onDraw sees needsGradientRedraw
        // and paints it.
        computeBarBounds();

        if (colors == null) {
            setColors(createDefaultColorTable());
        } else {
            setColors(colors);
        }

        // Tout d'abord, le LinearGradient doit être calculé
        recreateColorBitmap();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        //Measured width
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
                break;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                height = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
                break;
        }

        // Calculate the final dimension
        setMeasuredDimension(Math.max(width, orientation == Orientation.HORIZONTAL ? 420 : 70), Math.max(height, this.orientation == Orientation.HORIZONTAL ? 70 : 420));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            final SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            curX = savedState.selX;
            curY = savedState.selY;
            colors = savedState.colors;

            // The restored bitmap is marked for repaint, so it is refilled from the current
            // gradient on the next draw.
            colorBitmap = savedState.color;
            needsGradientRedraw = true;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState state = new SavedState(superState);

        state.selX = curX;
        state.selY = curY;
        state.color = colorBitmap;
        state.colors = colors;

        return state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // The position along the bar is scaled to 0..maxValue over the full view width, or height
        // when vertical. For example, maxValue 100, width 500 and x 250 give 50. The clamp is to
        // 0..360 whatever maxValue is.
        int progress = orientation == Orientation.HORIZONTAL
                ? (int) (maxValue * x * 1.0f / getWidth()) : (int) (maxValue * y * 1.0f / getHeight());

        progress = Math.max(0, Math.min(progress, 360));

        // A touch outside the bar ends tracking without moving the indicator and, once per gesture
        // that started on the bar, reports the stop and the last picked colour.
        if (!isWithinBar(x, y)) {
            indicatorRadius = 28;
            if (listener != null && tracking) {
                listener.onStopTrackingTouch(this, progress);
                listener.onColorChanged(this, pickedColor, progress);
            }
            tracking = false;
            invalidate();
            return true;
        }

        if (orientation == Orientation.HORIZONTAL) {
            curX = x;
            curY = getHeight() / 2;
        } else {
            curX = getWidth() / 2;
            curY = y;
        }

        pickColorAtIndicator();

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The indicator grows while pressed; up, cancel or leaving the bar restores 28.
            indicatorRadius = 35;
            tracking = true;
            if (listener != null) {
                listener.onStartTrackingTouch(this, progress);
                listener.onColorChanged(this, pickedColor, progress);
            }

        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            indicatorRadius = 28;

            if (listener != null) {
                if (tracking) listener.onStopTrackingTouch(this, progress);
                listener.onColorChanged(this, pickedColor, progress);
            }
            tracking = false;

        } else {
            if (listener != null) {
                listener.onColorChanged(this, pickedColor, progress);
            }
        }
        invalidate();

        return true;
    }

    // set gradient colors, the min number of colors is two
    public void setColors(int... colors) {
        // At least two colours are required, or LinearGradient throws. The gradient spans the
        // colour bitmap, which is barRect's size with its origin at 0, so a call made before
        // layout uses an empty rect; onLayout rebuilds it from the stored colours.
        gradient = null;

        this.colors = colors;
        if (orientation == Orientation.HORIZONTAL) {
            gradient = new LinearGradient(0, 0, barRect.width(), 0, colors, null, Shader.TileMode.CLAMP);
        } else {
            gradient = new LinearGradient(0, 0, 0, barRect.height(), colors, null, Shader.TileMode.CLAMP);
        }

        needsGradientRedraw = true;
        invalidate();
    }

    public void setIndicatorColor(final int color) {
        indicatorColor = color;
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setOnColorPickerChangeListener(final OnColorPickerChangeListener picker) {
        listener = picker;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        needsGradientRedraw = true;
        // This triggers a relayout so the bar bounds, gradient and bitmap are all rebuilt for the
        // new axis.
        requestLayout();
    }

    // Good if you need to keep a specific position of the indicator after orientation change
    public void setPosition(final int x, final int y) {
        // Positions outside the bar are ignored.
        if (isWithinBar(x, y)) {
            curX = x;
            curY = y;
            invalidate(); // re-draw the new indicator
        }
    }

    public void setProgress(int progress) {
        // This is the inverse of the touch mapping plus a 12 px offset, along the bar's axis only.
        // For example, maxValue 100, width 500 and progress 50 give curX 262.
        if (orientation == Orientation.HORIZONTAL) {
            curX = (int) (progress * 1.0f / maxValue * getWidth()) + 12;
        } else {
            curY = (int) (progress * 1.0f / maxValue * getHeight()) + 12;
        }
        invalidate();
    }

    public void showDefaultColorTable() {
        setColors(createDefaultColorTable());
    }

    public static class SavedState extends BaseSavedState {

        public Bitmap color;
        public int selX;
        public int selY;
        public int[] colors;
        public Bitmap indicator = null;

        public SavedState(final Parcelable parcelable) {
            super(parcelable);
        }

        // Reads the fields in the order writeToParcel writes them; indicator is never set, so it
        // is never written.
        public SavedState(final Parcel source) {
            super(source);
            selX = source.readInt();
            selY = source.readInt();
            color = source.readParcelable(Bitmap.class.getClassLoader());
            colors = source.createIntArray();
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // The field order written here is the order a reader must follow; indicator is written
            // only when non-null.
            super.writeToParcel(dest, flags);

            dest.writeInt(selX);
            dest.writeInt(selY);
            dest.writeParcelable(color, flags);
            dest.writeIntArray(colors);

            if (indicator != null) {
                dest.writeParcelable(indicator, flags);
            }
        }
    }

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerSeekBar seekBar, int color, int progress);

        void onStartTrackingTouch(ColorPickerSeekBar seekBar, int progress);

        void onStopTrackingTouch(ColorPickerSeekBar seekBar, int progress);
    }
}
