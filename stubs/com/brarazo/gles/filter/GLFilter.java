// Stand-in for com.brarazo.gles.filter.GLFilter of the brarazo GL library (not in the first commit,
// not served). A pass-through OpenGL ES 2 filter in the manner of GPUImageFilter: it compiles and
// draws on a device; under Robolectric no GL context exists, so nothing here issues a GL call until
// ifNeedInit() runs on a GL thread. Setters only queue their uniform writes (runOnDraw).
// cpuApply() is the CPU equivalent GLImage.save() uses; the base filter passes pixels through.
package com.brarazo.gles.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.brarazo.gles.util.GLUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GLFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    public final String vertexShader;
    public final String fragmentShader;
    public int glProgId;
    public int glAttribPosition;
    public int glUniformTexture;
    public int glAttribTextureCoordinate;
    public int outputWidth;
    public int outputHeight;
    public int imageWidth;
    public int imageHeight;
    public boolean isInitialized;

    public GLFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GLFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** Compiles the program once; must run on the GL thread. */
    public void ifNeedInit() {
        if (!isInitialized) {
            onInit();
            onInitialized();
        }
    }

    public void onInit() {
        glProgId = GLUtil.loadProgram(vertexShader, fragmentShader);
        glAttribPosition = GLES20.glGetAttribLocation(glProgId, "position");
        glUniformTexture = GLES20.glGetUniformLocation(glProgId, "inputImageTexture");
        glAttribTextureCoordinate = GLES20.glGetAttribLocation(glProgId, "inputTextureCoordinate");
        isInitialized = true;
    }

    public void onInitialized() {
    }

    public final void destroy() {
        isInitialized = false;
        GLES20.glDeleteProgram(glProgId);
        onDestroy();
    }

    public void onDestroy() {
    }

    /** Drops queued work (GLRenderer.clear). */
    public void clear() {
        synchronized (runOnDraw) {
            runOnDraw.clear();
        }
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onImageSizeChanged(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    /** Camera frames; filters that read NV21 themselves override this. */
    public void loadNv21ByteArray(byte[] data, int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    /** Draws textureId to the bound frame buffer and returns the texture the result is in. */
    public int onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(glProgId);
        runPendingOnDrawTasks();
        if (!isInitialized) {
            return textureId;
        }
        ((Buffer) cubeBuffer).position(0);
        GLES20.glVertexAttribPointer(glAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(glAttribPosition);
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(glUniformTexture, 0);
        }
        onBindTextures();
        bindInputTextures();
        onDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(glAttribPosition);
        GLES20.glDisableVertexAttribArray(glAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureId;
    }

    /** Hook right before the draw call (extra attributes and textures). */
    public void onDraw() {
    }

    public void onBindTextures() {
    }

    public void bindInputTextures() {
    }

    public int getProgram() {
        return glProgId;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void runPendingOnDrawTasks() {
        while (true) {
            Runnable r;
            synchronized (runOnDraw) {
                if (runOnDraw.isEmpty()) {
                    return;
                }
                r = runOnDraw.removeFirst();
            }
            r.run();
        }
    }

    public void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    public ByteBuffer createBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        ((Buffer) fb).flip();
        return bb;
    }

    public ByteBuffer createTexCoordBuffer(float[] coords) {
        return createBuffer(coords);
    }

    public void setInteger(final int location, final int intValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform1i(location, intValue);
            }
        });
    }

    public void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    public void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    public void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    public void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    /** Uploads an array by its length: 1 to 4 floats as float..vec4, more as a float array. */
    public void setFloatArray(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                switch (arrayValue.length) {
                    case 2:
                        GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
                        break;
                    case 3:
                        GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
                        break;
                    case 4:
                        GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
                        break;
                    default:
                        GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
                }
            }
        });
    }

    public void setFloatBuffer(final int location, final int count, final FloatBuffer buffer) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                ((Buffer) buffer).position(0);
                GLES20.glUniform1fv(location, count, buffer);
            }
        });
    }

    public void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform2fv(location, 1, new float[]{point.x, point.y}, 0);
            }
        });
    }

    public void setUniformMatrix3f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
            }
        });
    }

    public void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    /**
     * CPU equivalent of this filter over ARGB pixels, in place; used by GLImage.save() where no GL
     * context exists. The base filter draws its input unchanged.
     */
    public void cpuApply(int[] pixels, int width, int height) {
        if (this instanceof GLLookupFilter00) {
            // GLLookupFilter00 (first commit) has GL code only; its table is applied here.
            GLLookupFilter00 lookup = (GLLookupFilter00) this;
            applyLookup(lookup.getBitmap(), lookup.getIntensity(), lookup.cellWidth, lookup.cellHeight,
                    pixels, width, height);
        }
    }

    /**
     * Colour lookup on the CPU. A square table (512x512) is the standard layout: 8x8 tiles of 64x64,
     * one tile per blue level (64 slices), red across and green down each tile. Any other table is
     * read as GLLookupFilter00 lays it out: cellsX x cellsY square cells, one per blue level. The two
     * nearest blue slices are blended, then the result is mixed with the input by intensity.
     */
    public static void applyLookup(android.graphics.Bitmap lut, float intensity, int cellsX, int cellsY,
                                   int[] pixels, int width, int height) {
        if (lut == null || lut.isRecycled() || intensity == 0f) {
            return;
        }
        int lw = lut.getWidth(), lh = lut.getHeight();
        int cell;
        if (lw == lh) {
            cell = (int) Math.round(Math.cbrt((double) lw * lh));
            cellsX = Math.max(1, lw / Math.max(1, cell));
            cellsY = cellsX;
        } else {
            cellsX = Math.max(1, cellsX > 0 ? cellsX : lw / Math.max(1, lh));
            cellsY = Math.max(1, cellsY);
            cell = Math.min(lw / cellsX, lh / cellsY);
        }
        if (cell <= 0) {
            return;
        }
        int slices = cellsX * cellsY;
        int[] table = new int[lw * lh];
        lut.getPixels(table, 0, lw, 0, 0, lw, lh);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float blue = b / 255f * (slices - 1);
            int s1 = (int) Math.floor(blue), s2 = Math.min(slices - 1, (int) Math.ceil(blue));
            float f = blue - s1;
            int x = Math.round(r / 255f * (cell - 1)), y = Math.round(g / 255f * (cell - 1));
            int c1 = table[Math.min(lh - 1, (s1 / cellsX) * cell + y) * lw + Math.min(lw - 1, (s1 % cellsX) * cell + x)];
            int c2 = table[Math.min(lh - 1, (s2 / cellsX) * cell + y) * lw + Math.min(lw - 1, (s2 % cellsX) * cell + x)];
            float nr = ((c1 >> 16) & 0xff) * (1 - f) + ((c2 >> 16) & 0xff) * f;
            float ng = ((c1 >> 8) & 0xff) * (1 - f) + ((c2 >> 8) & 0xff) * f;
            float nb = (c1 & 0xff) * (1 - f) + (c2 & 0xff) * f;
            nr = r + (nr - r) * intensity;
            ng = g + (ng - g) * intensity;
            nb = b + (nb - b) * intensity;
            pixels[i] = (c & 0xff000000) | (clamp(nr / 255f) << 16) | (clamp(ng / 255f) << 8) | clamp(nb / 255f);
        }
    }

    /** 0..1 float to a 0..255 channel. */
    public static int clamp(float v) {
        int i = Math.round(v * 255f);
        return i < 0 ? 0 : Math.min(i, 255);
    }
}
