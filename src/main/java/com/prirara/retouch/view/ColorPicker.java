/*
 * Draws an HSV colour picker: a hue ring around the view centre and, inside it, a square whose
 * horizontal axis is saturation and whose vertical axis is one minus value. The state is hue in
 * degrees, hueAngle as the handle's screen angle in radians, saturation and valueComplement.
 * onMeasure sizes the ring and square and drops the cached shaders, and onDraw rebuilds them on
 * demand. onTouchEvent and setColor change the state, recolour the swatch paint, notify
 * colorChangedListener and invalidate. The kind of drag is decided on ACTION_DOWN and held in
 * isDraggingHue or isDraggingSquare until UP or CANCEL.
 */
package com.prirara.retouch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    /**
     * Vertical white-to-black ramp over squareRect; it depends only on the square's position, so
     * it is cached and reset to null in onMeasure.
     */
    public Shader blackWhiteShader;
    public Shader saturationShader;
    public float hue = 0;
    public float saturation;
    /**
     * One minus HSV value: 0 at the top of the square (full brightness) and 1 at the bottom,
     * matching the white-to-black ramp.
     */
    public float valueComplement;
    // 色変更時に実行されるハンドラ
    public OnColorChangedListener colorChangedListener;
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
    public Paint squarePaint;
    public Paint squareCursorPaint;
    public Paint selectedColorPaint;
    public RectF squareRect = new RectF();
    public boolean isDraggingSquare;
    public float cursorRadius;

    //カラーホイール関係
    public int[] hueColors;
    /**
     * Angle in radians from atan2 on screen coordinates, where y grows downward, so positive
     * angles turn clockwise; hue holds the same direction in degrees.
     */
    public float hueAngle = 0;
    public Paint huePaint;
    public Paint ringPaint;
    public Shader hueSweepShader;
    public float hueRadius;
    public float ringWidth;
    public float handleRadius;
    public Paint ringOutlinePaint;
    public boolean isDraggingHue;
    /**
     * Finger offset from the handle centre at ACTION_DOWN, subtracted while moving so the handle
     * does not jump under the finger; zero after a tap on the ring itself.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public float viewWidth;
    public float viewHeight;
    /**
     * When false, a tap on the ring away from the handle is refused, but the handle itself can
     * still be grabbed.
     */
    public boolean ringTouchEnabled = true;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 色環の色を用意する。360度分
        initPaints();
    }

    //カラーホイールの色を構築
    public final int[] buildHueColors() {
        // The 361 entries run from hue 360 down to 0, so the first and last are both red and the
        // sweep closes without a seam. The reversed order makes hue fall as the clockwise sweep
        // angle grows, matching angleToHue.
        int[] hue = new int[361];
        int count = 0;
        for (int i = hue.length - 1; i >= 0; i--, count++) {
            hue[count] = Color.HSVToColor(new float[] {i, 1f, 1f});// [360, 1, 1] から [0, 1, 1] まで
        }
        return hue;
    }

    /**
     * 角度を単位円(数学上で使われる角度)に収まるように補正する。
     * @param angle 角度
     * @return -π, π の中に収まるように補正した角度（ラジアン）。
     */
    public final float normalizeAngle(float angle){
        // 度 → ラジアンへの変換
        float r = (float)(2 * Math.PI - (float) (((angle >= 0 && angle <= 180) ? angle : angle - 360) * Math.PI / 180.0)) % ((float)(2 * Math.PI));
        // 単位円の（-π、π）で正規化
        return (r >= Math.PI && r <= 2 * Math.PI) ? r - (float)(2 * Math.PI) : r;
    }

    /**
     * 色決めの四角形を描画する。
     * @param canvas キャンバス
     */
    public final void drawSquare(Canvas canvas) {
        RectF r = squareRect; // 四角形の領域
        // Built once per measure and reused, so it follows the current coordinates of squareRect.
        if (blackWhiteShader == null) {
            blackWhiteShader = new LinearGradient(r.left, r.top, r.left, r.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        }
        // 彩度を 0 → 1 に変化
        int colorPicked = Color.HSVToColor(new float[]{hue, 1f, 1f});
        // Rebuilt on every draw because it depends on the current hue: white on the left to the
        // fully saturated hue on the right.
        saturationShader = new LinearGradient(r.left, r.top, r.right, r.top, Color.WHITE, colorPicked, Shader.TileMode.CLAMP);
        // シェーダー同士を掛け合わせる
        ComposeShader shader = new ComposeShader(blackWhiteShader, saturationShader, PorterDuff.Mode.MULTIPLY);
        // MULTIPLY combines the two ramps, so the top-left corner is white, the top-right is the
        // pure hue and the whole bottom edge is black.
        squarePaint.setShader(shader);
        canvas.drawRect(r, squarePaint); // スクエア
        // 現在の色決めの矩形上から座標の場所を算出（摘んでいるポイント）
        Point p = getSquarePoint(saturation, valueComplement);
        // The fill in the selected colour goes first and the white outline at the same radius on
        // top, so the cursor stays visible over any colour.
        canvas.drawCircle(p.x, p.y, cursorRadius, selectedColorPaint);// カーソルポイント
        canvas.drawCircle(p.x, p.y, cursorRadius, squareCursorPaint);// カーソルポイント
    }

    //カラーホイール描画
    public final void drawHueRing(Canvas canvas){
        // 色環を描く
        if (hueSweepShader == null) {
            // Built once per measure with the current centre.
            hueSweepShader = new SweepGradient(viewWidth * 0.5f, viewHeight * 0.5f, hueColors, null);
        }
        ringPaint.setShader(hueSweepShader);
        // The stroked oval has radius hueRadius and stroke width ringWidth, so the ring spans
        // hueRadius ± ringWidth/2, and the white outline circle sits on its outer edge.
        RectF oval = new RectF((viewWidth * 0.5f - hueRadius),(viewHeight * 0.5f - hueRadius),(viewWidth * 0.5f + hueRadius),(viewHeight * 0.5f + hueRadius));
        canvas.drawOval(oval, ringPaint);  // 色環を描画
        canvas.drawCircle(viewWidth * 0.5f, viewHeight * 0.5f, hueRadius + ringWidth * 0.5f, ringOutlinePaint);
        Point p = getHandlePosition(hueAngle);
        canvas.drawCircle(p.x, p.y, handleRadius, huePaint); // 色環上のハンドラ
    }

    /**
     * Places the handle on the ring's centre line. For example, a 1000 by 1000 view has hueRadius
     * 410, so angle 0 gives (910, 500) and -π/2 gives (500, 90); the coordinates are truncated to
     * int.
     */
    public final Point getHandlePosition(float hue0) {
        // 角度から座標の計算 (半径 * cos(角度))
        float hx = viewWidth * .5f + (float)(hueRadius * Math.cos(hue0));
        float hy = viewHeight * .5f + (float)(hueRadius * Math.sin(hue0));
        Point p = new Point();
        p.x = (int) hx;
        p.y = (int) hy;
        return p;
    }

    //Paintの設定
    public final void initPaints() {
        // 色環の色を用意する。360度分
        hueColors = buildHueColors();
        // 四角形を描く準備
        squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        squarePaint.setDither(true);
        squarePaint.setFilterBitmap(true);
        // 色環を描く準備
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setDither(true);
        ringPaint.setFilterBitmap(true);
        // オブジェクト準備
        ringOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringOutlinePaint.setColor(0xffffffff);
        ringOutlinePaint.setShadowLayer(3f, 0, 0, 0x50000000);
        ringOutlinePaint.setDither(true);
        ringOutlinePaint.setStrokeWidth(6f);
        ringOutlinePaint.setStyle(Paint.Style.STROKE);
        ringOutlinePaint.setFilterBitmap(true);

        // 色見本
        selectedColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Runs during construction, while hue, saturation and valueComplement are all 0, so the
        // swatch starts as HSV(0, 0, 1), which is white.
        selectedColorPaint.setColor(Color.HSVToColor(new float[] {hue, saturation, 1f - valueComplement}));
        selectedColorPaint.setDither(true);
        selectedColorPaint.setShadowLayer(3f, 2f, 2f, 0x50000000);
        selectedColorPaint.setStyle(Paint.Style.FILL);
        selectedColorPaint.setFilterBitmap(true);

        // カーソル
        squareCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        squareCursorPaint.setColor(0xffffffff);
        squareCursorPaint.setShadowLayer(3f, 2f, 2f, 0x50000000);
        squareCursorPaint.setDither(true);
        squareCursorPaint.setStrokeWidth(2f);
        squareCursorPaint.setStyle(Paint.Style.STROKE);
        squareCursorPaint.setFilterBitmap(true);

        // 色環のハンドラ
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setColor(0xffffffff);
        huePaint.setDither(true);
        huePaint.setShadowLayer(3f, 2f, 2f, 0x50000000);
        huePaint.setStrokeWidth(3f);
        huePaint.setStyle(Paint.Style.STROKE);
        huePaint.setFilterBitmap(true);
    }

    //ラジアンを角度に変換する。
    public final float angleToHue(float angle){
        // Maps an atan2 angle back to hue degrees. A non-negative angle gives 360 minus its
        // degrees (0 → 360, π/2 → 270); a negative one gives its negated degrees (-π/2 → 90).
        // Results therefore lie between 0 and 360.
        float hueAngle;
        if (angle >= 0) {
            hueAngle = 360 - (float)(angle * 180 / Math.PI);
        }
        else {
            hueAngle = 360 - ((float)(angle * 180 / Math.PI) + 360);
        }
        return hueAngle;
    }

    /**
     * sとvから座標の割り出し
     * @param s 彩度
     * @param v 1 - 明度
     * @return sとvから算出された座標
     */
    public final Point getSquarePoint(float s, float v) {
        // 四角形エリアの幅
        RectF r = squareRect;
        // Inverse of the touch mapping: on a square from (300, 300) to (700, 700), s = 0.5 and v =
        // 0.25 give (500, 400).
        float h = r.height();
        float w = r.width();
        // 四角形エリア内で座標算出する
        Point p = new Point();
        p.x = (int)(s * w + r.left);
        p.y = (int)(v * h + r.top);
        return p;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The ring is drawn first so that the square lies on top of it.
        drawHueRing(canvas);
        drawSquare(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes come straight from the measure specs. The square takes 30–70% of each axis,
        // while the ring, the handle and the cursor scale with the width only.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // A width of 1000 gives a handle and cursor radius of 50, a ring centre-line radius of 410
        // and a stroke of 150, so the ring covers radii 335 to 485.
        handleRadius = 0.05f * viewWidth;
        cursorRadius = 0.05f * viewWidth;
        hueRadius = 0.41f * viewWidth;
        ringWidth = 0.15f * viewWidth;
        ringPaint.setStrokeWidth(ringWidth);
        squareRect.set(viewWidth * 0.3f, viewHeight * 0.3f, viewWidth * 0.7f, viewHeight * 0.7f);
        // Nulling the cached shaders makes the next draw rebuild them at the new coordinates.
        blackWhiteShader = null;
        hueSweepShader = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 親ビューによるタッチイベントの横取りを止める
        getParent().requestDisallowInterceptTouchEvent(true);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // ドラッグ中
                if (isDraggingHue) {
                    // 色環のハンドル位置を更新する
                    float angle = (float) Math.atan2(y - viewHeight * 0.5f - touchOffsetY, x - viewWidth * 0.5f - touchOffsetX);
                    // The angle is taken from the finger position minus the grab offset relative
                    // to the centre, so the handle follows the finger round the ring even outside
                    // the ring band.
                    hueAngle = angle;
                    hue = angleToHue(angle);
                }
                else if (isDraggingSquare) {
                    // 色決めのハンドル位置を更新する
                    RectF r = squareRect;
                    // Clamping keeps saturation and valueComplement in 0..1 when the finger leaves
                    // the square; for example, any x left of r.left gives saturation 0.
                    if (x < r.left) x = r.left;
                    if (x > r.right) x = r.right;
                    if (y < r.top) y = r.top;
                    if (y > r.bottom) y = r.bottom;
                    float h = r.height();
                    float w = r.width();
                    saturation = (x - r.left) / w;
                    valueComplement = (y - r.top) / h;
                }
                else {
                    // With no drag active the event is not consumed, and the parent may intercept
                    // again.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                // The swatch and the listener get the same HSV triple, with value restored as 1 -
                // valueComplement.
                selectedColorPaint.setColor(Color.HSVToColor(new float[] {hue, saturation, 1f - valueComplement}));
                if (colorChangedListener != null) colorChangedListener.onColorChanged(Color.HSVToColor(new float[] {hue, saturation, 1f - valueComplement}));
                invalidate();
                break;
            // The hit tests run in order: the handle's bounding box, then the square, then the
            // ring band. A touch on the handle therefore drags it and never snaps the hue.
            case MotionEvent.ACTION_DOWN:
                // ドラッグ操作開始
                Point handlePos = getHandlePosition(hueAngle);
                // Hue ハンドルがタッチされたかの判定
                if (x >= handlePos.x - handleRadius && x <= handlePos.x + handleRadius && y >= handlePos.y - handleRadius && y <= handlePos.y + handleRadius) {
                    // 色環のハンドルがタッチされた
                    touchOffsetX = x - handlePos.x;
                    touchOffsetY = y - handlePos.y;
                    isDraggingHue = true;
                    // The handle grows by 10 while it is held, and endDrag subtracts the same 10,
                    // so the two must stay paired.
                    handleRadius = handleRadius + 10f;
                } else if (squareRect.contains(x, y)) {
                    // 色決めの四角形がタッチされた
                    RectF r = squareRect;
                    isDraggingSquare = true;
                    saturation = (x - r.left) / (r.right - r.left);
                    valueComplement = (y - r.top) / (r.bottom - r.top);
                    // hue is resynced from hueAngle when the square is first touched.
                    hue = angleToHue(hueAngle);
                    cursorRadius = cursorRadius + 10f;
                }
                else if (Math.sqrt((x - viewWidth / 2.0f) * (x - viewWidth / 2.0f) + (y - viewHeight / 2.0f) * (y - viewHeight / 2.0f)) <= hueRadius + ringWidth * 0.5
                        && Math.sqrt((x - viewWidth / 2.0f) * (x - viewWidth / 2.0f) + (y - viewHeight / 2.0f) * (y - viewHeight / 2.0f)) >= hueRadius - ringWidth * 0.5
                        && ringTouchEnabled){
                    // Ring tap: the band test accepts distances from hueRadius - ringWidth/2 to
                    // hueRadius + ringWidth/2. With the offsets zeroed, the handle jumps to the
                    // tapped angle and a hue drag begins.
                    handleRadius = handleRadius + 10f;
                    touchOffsetX = 0;
                    touchOffsetY = 0;
                    // 色環のハンドル位置を更新する
                    float angle = (float) Math.atan2(y - viewHeight * 0.5f - touchOffsetY, x - viewWidth * 0.5f - touchOffsetX);
                    hueAngle = angle;
                    hue = angleToHue(angle);
                    isDraggingHue = true;
                }
                else {
                    // Returning false on DOWN means this view gets no further events of the
                    // gesture, and the parent may intercept it.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                selectedColorPaint.setColor(Color.HSVToColor(new float[] {hue, saturation, 1f - valueComplement}));
                if (colorChangedListener != null) colorChangedListener.onColorChanged(Color.HSVToColor(new float[] {hue, saturation, 1f - valueComplement}));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // ドラッグ操作終了
                endDrag();

                // UP refreshes the swatch but does not call the listener, which already got the
                // last colour on the final DOWN or MOVE; CANCEL, below, does notify.
                selectedColorPaint.setColor(Color.HSVToColor(new float[] {hue, saturation, 1f - valueComplement}));
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // ドラッグ中断
                endDrag();
                if (colorChangedListener != null) colorChangedListener.onColorChanged(Color.HSVToColor(new float[] {hue, saturation, 1f - valueComplement}));
                invalidate();
                break;
        }
        return true;
    }

    /** Ends a drag on UP or CANCEL: the grown handle or cursor shrinks back and no drag is left. */
    private void endDrag() {
        if (isDraggingHue) {
            handleRadius = handleRadius - 10f;
        }
        if (isDraggingSquare) {
            cursorRadius = cursorRadius - 10f;
        }
        // Both flags are cleared whatever was dragged, so each new gesture starts again from the
        // DOWN hit test.
        isDraggingHue = false;
        isDraggingSquare = false;
    }

    /**
     * The listener is notified here too, so calling setColor from inside onColorChanged calls back
     * into itself.
     */
    public void setColor(int color){
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        // colorToHSV drops alpha, so the colour kept and reported is always opaque.
        valueComplement = 1f - hsv[2];
        // normalizeAngle turns degrees into the handle's screen radians, mirrored and wrapped into
        // -π to π. Hue 90 becomes -π/2 (straight up) and 270 becomes π/2; angleToHue maps these
        // back to 90 and 270.
        hueAngle = normalizeAngle(hue);

        selectedColorPaint.setColor(Color.HSVToColor(new float[] {hue, saturation, 1f - valueComplement}));
        if (colorChangedListener != null) colorChangedListener.onColorChanged(Color.HSVToColor(new float[] {hue, saturation, 1f - valueComplement}));
        invalidate();
    }

    public void setColor(String c) {
        int color;
        try {
            // Any exception from parseColor leaves the picker unchanged and notifies no one;
            // otherwise this behaves like setColor(int).
            color = Color.parseColor(c);
        } catch (Exception e) {
            return;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        valueComplement = 1f - hsv[2];
        hueAngle = normalizeAngle(hue);

        selectedColorPaint.setColor(Color.HSVToColor(new float[] {hue, saturation, 1f - valueComplement}));
        if (colorChangedListener != null) colorChangedListener.onColorChanged(Color.HSVToColor(new float[] {hue, saturation, 1f - valueComplement}));
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.colorChangedListener = listener;
    }
}
