/*
 * Composites three textures on the GPU: the primary input as foreground (sampled at its own
 * coordinates), a background bitmap scaled to cover and centered on the output, and an
 * "atmosphere" bitmap that is hue-rotated and screen-blended over the result. Setters cache each
 * value in a field and push it to its shader uniform, while bitmap setters defer texture uploads
 * to the draw thread through runOnDraw. onInit must run first to resolve uniform locations, then
 * onInitialized replays every cached value so settings made before the program existed take
 * effect. bindInputTextures then attaches the extra coordinate buffers and texture units on each
 * draw.
 */
package com.brarazo.gles.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.sysalor.common.util.BitmapUtil;
import com.brarazo.gles.constant.TextureCoord;
import com.brarazo.gles.interfaces.MultipleInputFilter;
import com.brarazo.gles.util.GLUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 元素合成滤镜
 */
public class GLBackgroundFilter extends GLFilter implements MultipleInputFilter {

    /**
     * Passes the primary and atmosphere coordinates through unchanged and transforms only the
     * second set by vMatrix, so only the background is cropped and offset.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "attribute vec4 inputTextureCoordinate3;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            "uniform mat4 vMatrix;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = (vMatrix * inputTextureCoordinate2).xy;\n" +
            "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
            "}";

    /**
     * Converts the atmosphere colour to YIQ and rotates its hue by atmosphereHue. Pixels with a
     * foreground alpha of exactly 1.0 get brightness and the tone overlay, and the atmosphere
     * opacity there is scaled by portraitMix. The foreground is then mixed over the background by
     * its alpha, and a screen blend with the atmosphere is mixed in by the atmosphere alpha. The
     * output keeps the background's alpha.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "const highp vec4 kRGBToYPrime = vec4 (0.299, 0.587, 0.114, 0.0);\n" +
            "const highp vec4 kRGBToI = vec4 (0.595716, -0.274453, -0.321263, 0.0);\n" +
            "const highp vec4 kRGBToQ = vec4 (0.211456, -0.522591, 0.31135, 0.0);\n" +
            "const highp vec4 kYIQToR = vec4 (1.0, 0.9563, 0.6210, 0.0);\n" +
            "const highp vec4 kYIQToG = vec4 (1.0, -0.2721, -0.6474, 0.0);\n" +
            "const highp vec4 kYIQToB = vec4 (1.0, -1.1070, 1.7046, 0.0);\n" +
            "\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "varying highp vec2 textureCoordinate3;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "\n" +
            "uniform lowp float brightness;\n" +
            "uniform lowp float toneColor[4];\n" +
            "uniform lowp float toneMix;\n" +
            "uniform lowp float atmosphereHue;\n" +
            "uniform lowp float atmosphereAlpha;\n" +
            "uniform lowp float portraitMix;\n" +
            "uniform lowp int isSource;\n" +
            "\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    //背景的纹理\n" +
            "    lowp vec4 blurBackground = vec4(0.0, 0.0, 0.0, 0.0);\n" +
            "    lowp float alpha = 1.0;\n" +
            "    if (isSource == 0){\n" +
            "        blurBackground = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    } else {\n" +
            "        blurBackground = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    }\n" +
            "    //faceunity处理后的纹理,可能是原图,也可能是扣好的图\n" +
            "    lowp vec4 foregroundTextureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    //氛围的纹理\n" +
            "    lowp vec4 atmosphereTextureColor = texture2D(inputImageTexture3, textureCoordinate3);\n" +
            "    //氛围改变色调\n" +
            "    highp float YPrime = dot(atmosphereTextureColor, kRGBToYPrime);\n" +
            "    highp float I = dot(atmosphereTextureColor, kRGBToI);\n" +
            "    highp float Q = dot(atmosphereTextureColor, kRGBToQ);\n" +
            "    highp float hue = atan(Q, I);\n" +
            "    highp float chroma = sqrt(I * I + Q * Q);\n" +
            "    hue += (-atmosphereHue);\n" +
            "    Q = chroma * sin(hue);\n" +
            "    I = chroma * cos(hue);\n" +
            "    highp vec4 yIQ = vec4(YPrime, I, Q, 0.0);\n" +
            "    atmosphereTextureColor.r = dot(yIQ, kYIQToR);\n" +
            "    atmosphereTextureColor.g = dot(yIQ, kYIQToG);\n" +
            "    atmosphereTextureColor.b = dot(yIQ, kYIQToB);\n" +
            "    //氛围调节透明度\n" +
            "    atmosphereTextureColor.a = atmosphereAlpha;\n" +
            "    lowp vec4 whiteColor = vec4(1.0, 1.0, 1.0, 1.0);\n" +
            "\n" +
            "    if (foregroundTextureColor.a == 1.0){\n" +
            "\n" +
            "        foregroundTextureColor = vec4(foregroundTextureColor.rgb + vec3(brightness, brightness, brightness), foregroundTextureColor.a);\n" +
            "\n" +
            "        lowp vec4 overlayer = vec4(toneColor[0], toneColor[1], toneColor[2], toneColor[3]);\n" +
            "\n" +
            "        lowp vec4 tone = overlayer * foregroundTextureColor + overlayer * (1.0 - foregroundTextureColor.a) + foregroundTextureColor * (1.0 - overlayer.a);\n" +
            "\n" +
            "        foregroundTextureColor = vec4(mix(foregroundTextureColor.rgb, tone.rgb, tone.a * toneMix), foregroundTextureColor.a);\n" +
            "\n" +
            "        //氛围调节人像\n" +
            "        atmosphereTextureColor.a *= portraitMix;\n" +
            "    }\n" +
            "\n" +
            "    //背景和face混合后的纹理 ALL\n" +
            "    lowp vec4 allTextureColor = vec4(mix(blurBackground.rgb, foregroundTextureColor.rgb, foregroundTextureColor.a), blurBackground.a);\n" +
            "\n" +
            "    //ALL 和 氛围进行滤色混合\n" +
            "    lowp vec4 s = whiteColor - ((whiteColor - atmosphereTextureColor) * (whiteColor - allTextureColor));\n" +
            "    gl_FragColor = vec4(mix(allTextureColor.rgb, s.rgb, atmosphereTextureColor.a), allTextureColor.a);\n" +
            "\n" +
            "}";

    /**
     * Attribute locations start at -1 so bindInputTextures skips them until onInit has resolved
     * them.
     */
    public int textureCoord2Location = -1;
    public int textureCoord3Location = -1;
    public int backgroundLocation;
    public int atmosphereLocation;
    public int brightnessLocation;
    public int toneColorLocation;
    public int toneMixLocation;
    public int vMatrixLocation;
    public int atmosphereHueLocation;
    public int atmosphereAlphaLocation;
    public int portraitMixLocation;
    public int isSourceLocation;

    /**
     * -1 marks "no GL texture yet", and onDestroy and bindInputTextures both check for it.
     */
    public int backgroundTexture = -1;
    public int atmosphereTexture = -1;

    public Bitmap background;
    /**
     * A 1x1 black default means a real atmosphere texture is always uploaded. Screening with black
     * gives s = all, so by default the atmosphere leaves the image unchanged.
     */
    public Bitmap atmosphere = BitmapUtil.createBitmap(1, 1, Color.BLACK);

    public float brightness;
    public int toneColor;
    public float toneMix;
    /**
     * Rebuilt in place by updateTransform and translate. setTransform2D replaces the reference
     * instead.
     */
    public float[] transformMatrix = new float[16];
    public float atmosphereHue;
    public float atmosphereAlpha = 1f;
    public float portraitMix = 1.0f;
    /**
     * true selects the primary input as the background (isSource 0), and false selects the
     * background texture.
     */
    public boolean source = true;
    /**
     * Background pixel size, used as the cover-scale denominator in updateTransform. It is set by
     * setBackground only.
     */
    public int backgroundWidth;
    public int backgroundHeight;

    public final ByteBuffer textureCoord2Buffer;
    public final ByteBuffer textureCoord3Buffer;

    public Bitmap getAtmosphere() {
        return atmosphere;
    }

    public Bitmap getBackground() {
        return background;
    }

    public GLBackgroundFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);

        // Both extra coordinate sets use the unrotated layout, so background and atmosphere start
        // aligned with the output before vMatrix is applied.
        textureCoord2Buffer = createBuffer(TextureCoord.TEXTURE_ROTATION_0);
        textureCoord3Buffer = createBuffer(TextureCoord.TEXTURE_ROTATION_0);
    }

    @Override
    public void onInit() {
        super.onInit();
        textureCoord2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        textureCoord3Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        backgroundLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        atmosphereLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        toneColorLocation = GLES20.glGetUniformLocation(getProgram(), "toneColor");
        toneMixLocation = GLES20.glGetUniformLocation(getProgram(), "toneMix");
        vMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        atmosphereHueLocation = GLES20.glGetUniformLocation(getProgram(), "atmosphereHue");
        atmosphereAlphaLocation = GLES20.glGetUniformLocation(getProgram(), "atmosphereAlpha");
        portraitMixLocation = GLES20.glGetUniformLocation(getProgram(), "portraitMix");
        isSourceLocation = GLES20.glGetUniformLocation(getProgram(), "isSource");
    }

    /**
     * Re-sends every cached field to its uniform, because values set before the program was linked
     * had no valid location. The matrix is reset to identity first, then replaced once the
     * background upload runs updateTransform.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        Matrix.setIdentityM(transformMatrix, 0);
        setBrightness(brightness);
        setToneColor(toneColor);
        setToneMix(toneMix);
        setTransform2D(transformMatrix);
        // A null background is ignored by setBackground, so no background texture exists until one
        // is supplied.
        setBackground(background);
        setAtmosphere(atmosphere);
        setPortraitMix(portraitMix);
        setSource(source);
        setAtmosphereAlpha(atmosphereAlpha);
        setAtmosphereHue(atmosphereHue);
    }

    /**
     * The cover scale depends on the output size, so the background matrix is recomputed on every
     * resize.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateTransform();
    }

    /**
     * Deletes only the textures this class created and resets them to -1, so a second destroy or a
     * later bindInputTextures does nothing with stale names.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backgroundTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    backgroundTexture
            }, 0);
            backgroundTexture = -1;
        }
        if (atmosphereTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    atmosphereTexture
            }, 0);
            atmosphereTexture = -1;
        }
    }

    /**
     * Called during drawing. It rewinds each coordinate buffer to position 0 before pointing the
     * attribute at it. The background is bound to unit 1 and the atmosphere to unit 2, and each
     * sampler uniform is set to the matching unit index.
     */
    @Override
    public void bindInputTextures() {
        if (textureCoord2Location != -1) {
            ((Buffer) textureCoord2Buffer).position(0);
            GLES20.glVertexAttribPointer(textureCoord2Location, 2, GLES20.GL_FLOAT, false, 0, textureCoord2Buffer);
            GLES20.glEnableVertexAttribArray(textureCoord2Location);
        }
        if (textureCoord3Location != -1) {
            ((Buffer) textureCoord3Buffer).position(0);
            GLES20.glVertexAttribPointer(textureCoord3Location, 2, GLES20.GL_FLOAT, false, 0, textureCoord3Buffer);
            GLES20.glEnableVertexAttribArray(textureCoord3Location);
        }
        if (backgroundTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundTexture);
            GLES20.glUniform1i(backgroundLocation, 1);
        }
        if (atmosphereTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, atmosphereTexture);
            GLES20.glUniform1i(atmosphereLocation, 2);
        }
    }

    /**
     * Rejects null or recycled bitmaps before touching state. Size fields update at once so the
     * next transform uses them, while the GL upload waits for the draw thread.
     */
    public void setBackground(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled())
            return;
        this.background = bitmap;
        this.backgroundWidth = bitmap.getWidth();
        this.backgroundHeight = bitmap.getHeight();
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Deleting the previous texture before loading avoids leaking it on every
                // replacement. The matrix is recomputed after the upload because backgroundWidth
                // and backgroundHeight may have changed.
                GLES20.glDeleteTextures(1, new int[]{
                        backgroundTexture
                }, 0);
                backgroundTexture = -1;
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                backgroundTexture = GLUtil.loadTexture(bitmap, -1, false);
                updateTransform();
            }
        });
    }

    /**
     * Replaces only the background texture. The bitmap is not stored and backgroundWidth and
     * backgroundHeight are not changed, so the cover transform keeps the last setBackground size.
     */
    public void setBlurBG(final Bitmap blurbmp) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{
                        backgroundTexture
                }, 0);
                backgroundTexture = -1;
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                backgroundTexture = GLUtil.loadTexture(blurbmp, -1, false);
                updateTransform();
            }
        });
    }

    /**
     * Same deferred delete-then-upload as setBackground, on unit 2. No transform is needed because
     * the atmosphere coordinates are not matrix-transformed.
     */
    public void setAtmosphere(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled())
            return;
        this.atmosphere = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{
                        atmosphereTexture
                }, 0);
                atmosphereTexture = -1;
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                atmosphereTexture = GLUtil.loadTexture(bitmap, -1, false);
            }
        });
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        setFloat(brightnessLocation, brightness);
    }

    /**
     * Splits an ARGB int into four 0..1 floats for the toneColor array. For example, 0x80FF0000
     * gives [1, 0, 0, about 0.502].
     */
    public void setToneColor(int color) {
        this.toneColor = color;
        float[] colors = new float[4];
        colors[0] = Color.red(color) / 255.0f;
        colors[1] = Color.green(color) / 255.0f;
        colors[2] = Color.blue(color) / 255.0f;
        colors[3] = Color.alpha(color) / 255.0f;
        setFloatArray(toneColorLocation, colors);
    }

    public void setToneMix(float mix) {
        this.toneMix = mix;
        setFloat(toneMixLocation, mix);
    }

    public void setTransform2D(float[] matrix) {
        transformMatrix = matrix;
        setUniformMatrix4f(vMatrixLocation, matrix);
    }

    /**
     * Stores degrees but sends radians after wrapping with %. For example, 450 becomes 90, which
     * becomes about 1.5708. The shader subtracts this from the YIQ hue angle.
     */
    public void setAtmosphereHue(float hue) {
        this.atmosphereHue = hue;
        setFloat(atmosphereHueLocation, (float) (hue % 360.0f * 3.1415927f / 180.0f));
    }

    public void setAtmosphereAlpha(float alpha) {
        this.atmosphereAlpha = alpha;
        setFloat(atmosphereAlphaLocation, alpha);
    }

    public void setPortraitMix(float mix) {
        this.portraitMix = mix;
        setFloat(portraitMixLocation, mix);
    }

    /**
     * The shader takes an int, so true maps to 0 (sample the primary input) and false maps to 1
     * (sample the background texture).
     */
    public void setSource(boolean source) {
        this.source = source;
        setInteger(isSourceLocation, source ? 0 : 1);
    }

    /**
     * Recycles and clears only bitmaps that are still live. GL textures are left for onDestroy.
     */
    public void recycle() {
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
        if (atmosphere != null && !atmosphere.isRecycled()) {
            atmosphere.recycle();
            atmosphere = null;
        }
    }

    /**
     * Scales the background so that it covers the output and centers it.
     */
    public final void updateTransform() {
        // For example, a 1080x1920 output and a 1000x1000 background give sx = 1.08 and h = 1080 <
        // 1920, so sx becomes 1.92 and the display size is 1920x1920. The scale is then (0.5625,
        // 1) and the x shift is 0.3889. Because translateM multiplies on the right, u maps to
        // 0.5625*(u+0.3889), so u in 0..1 covers 0.21875..0.78125, a centered crop.
        Matrix.setIdentityM(transformMatrix, 0);
        float sx;
        sx = outputWidth * 1.0f / backgroundWidth;
        int h = (int) (backgroundHeight * sx);
        // The width-fit scale did not cover the height, so the scale is raised until the height
        // fills the output, letting the width overflow instead.
        if (h < outputHeight) {
            sx = sx * (outputHeight * 1.0f / h);
        }
        int displayWidth = (int) (backgroundWidth * sx);
        int displayHeight = (int) (backgroundHeight * sx);
        Matrix.scaleM(transformMatrix, 0, outputWidth * 1.0f / displayWidth, outputHeight * 1.0f / displayHeight, 1.0f);
        Matrix.translateM(transformMatrix, 0,
                (displayWidth - outputWidth) * 0.5f / outputWidth,
                (displayHeight - outputHeight) * 0.5f / outputHeight, 0);
        setUniformMatrix4f(vMatrixLocation, transformMatrix);
    }

    /**
     * Like {@link #updateTransform()}, with the centering offset scaled by (1 + offsetRatio).
     */
    public void translate(float offsetRatio) {
        // With offsetRatio 0 this matches updateTransform. Using the 1080x1920 example, -1 drops
        // the shift so u maps to 0..0.5625 (first edge), and +1 doubles it so u maps to
        // 0.4375..1.0 (far edge).
        Matrix.setIdentityM(transformMatrix, 0);
        float sx;
        sx = outputWidth * 1.0f / backgroundWidth;
        int h = (int) (backgroundHeight * sx);
        if (h < outputHeight) {
            sx = sx * (outputHeight * 1.0f / h);
        }
        int displayWidth = (int) (backgroundWidth * sx);
        int displayHeight = (int) (backgroundHeight * sx);
        Matrix.scaleM(transformMatrix, 0, outputWidth * 1.0f / displayWidth, outputHeight * 1.0f / displayHeight, 1.0f);
        Matrix.translateM(transformMatrix, 0,
                (displayWidth - outputWidth) * 0.5f / outputWidth * (1 + offsetRatio),
                (displayHeight - outputHeight) * 0.5f / outputHeight * (1 + offsetRatio), 0);
        setUniformMatrix4f(vMatrixLocation, transformMatrix);
    }
}
