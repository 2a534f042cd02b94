/*
 * Blends an overlay bitmap over the base image: the fragment shader moves the base RGB toward the
 * overlay RGB by the overlay's alpha times mixture and keeps the base alpha. The overlay texture
 * lives on unit 9 and is replaced through a runOnDraw task started by setBitmap. onInitialized
 * applies the stored bitmap and mixture once the program's locations are known. A 1x1 bitmap from
 * BitmapUtil is stored at construction as the starting overlay, and output-size changes are passed
 * on to an optional listener.
 */
package com.brarazo.gles.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.sysalor.common.util.BitmapUtil;
import com.brarazo.gles.constant.TextureCoord;
import com.brarazo.gles.interfaces.MultipleInputFilter;
import com.brarazo.gles.util.GLUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLFrameFilter extends GLFilter implements MultipleInputFilter {

    public int texCoordLocation2;
    public int textureLocation2;
    public int mixtureLocation;

    public Bitmap bitmap;
    /**
     * Blend weight multiplied by the overlay alpha: with overlay alpha 0.5 and mixture 1.0 the
     * output sits halfway between the two colours, and mixture 0 leaves the base image unchanged.
     */
    public float mixture = 1.0f;

    public int textureId = -1;
    public final ByteBuffer texCoordBuffer;
    public OnOutputSizeChangedListener outputSizeListener = null;

    public GLFrameFilter() {
        this("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}", "varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                "\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " \n" +
                " uniform lowp float mixturePercent;\n" +
                "\n" +
                " void main()\n" +
                " {\n" +
                "   lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "   lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "\n" +
                "   gl_FragColor = vec4(mix(textureColor.rgb, textureColor2.rgb, textureColor2.a * mixturePercent), textureColor.a);\n" +
                " }");
    }

    public GLFrameFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);

        // 32 bytes hold 8 floats, two coordinates for each of four vertices, in native byte order
        // for GL; fb.put throws BufferOverflowException if the array has more than 8 values.
        ByteBuffer bb = ByteBuffer.allocateDirect(32).order(
                ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(TextureCoord.TEXTURE_ROTATION_0);
        ((Buffer) fb).flip();

        // The byte buffer is kept rather than the float view; writing through the view leaves the
        // byte buffer's own position at 0.
        texCoordBuffer = bb;

        bitmap = BitmapUtil.createBitmap(1, 1, 0);

    }

    @Override
    public void onDraw() {
        ((Buffer) texCoordBuffer).position(0);
        // The overlay coordinates are bound on every draw, with the position reset first because
        // GL reads from the buffer's current position.
        GLES20.glVertexAttribPointer(texCoordLocation2, 2,
                GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation2);

        if (textureId != -1) {
            // The overlay sampler is tied to unit 9; the 9 in glUniform1i must stay equal to
            // GL_TEXTURE9 here and in setBitmap.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE9);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureLocation2, 9);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onDestroy() {
        // Deletes the overlay texture after the base teardown; the bitmap itself is left for
        // recycleBitmap.
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{
                textureId
        }, 0);
        textureId = -1;
    }

    @Override
    public void onInit() {
        super.onInit();
        texCoordLocation2 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        textureLocation2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        mixtureLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored bitmap and mixture again, so values set before the program existed take
        // effect now.
        if (bitmap != null && !bitmap.isRecycled()) {
            setBitmap(bitmap);
        }
        setMix(mixture);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        if (outputSizeListener != null) {
            outputSizeListener.onOutputSizeChanged(width, height);
        }
    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setBitmap(final Bitmap b) {
        // A null or recycled input returns with no change; otherwise the task deletes the old
        // texture and loads the captured b on unit 9.
        if (b == null || b.isRecycled()) {
            return;
        }
        this.bitmap = b;
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{
                        textureId
                }, 0);
                textureId = -1;
                GLES20.glActiveTexture(GLES20.GL_TEXTURE9);
                textureId = GLUtil.loadTexture(b, -1, false);
            }
        });
    }

    public void setMix(final float mixture) {
        // The field keeps the value so onInitialized can apply it again.
        this.mixture = mixture;
        setFloat(mixtureLocation, this.mixture);
    }

    public void setOutputSizeChangedListener(final OnOutputSizeChangedListener outputSizeListener) {
        this.outputSizeListener = outputSizeListener;
    }

    /**
     * Called after the base class handles a new output size, with the same width and height.
     */
    public static interface OnOutputSizeChangedListener {
        public void onOutputSizeChanged(int width, int height);
    }
}
