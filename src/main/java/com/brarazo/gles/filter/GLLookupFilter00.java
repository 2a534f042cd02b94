/*
 * Recolours the base image through a lookup-table image. The fragment shader uses each pixel's
 * blue to pick two neighbouring cells of the table and red and green to place a texel inside each
 * cell. It interpolates the two samples by the blue fraction and blends the result with the
 * original by intensity. The table's pixel size and cell grid are int uniforms that setBitmap
 * derives from the bitmap, and the texture upload for unit 2 goes through runOnDraw. onInit finds
 * the locations, onInitialized pushes every stored value, and onDraw binds the second coordinate
 * set and the table texture.
 */
package com.brarazo.gles.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.brarazo.gles.constant.TextureCoord;
import com.brarazo.gles.util.GLUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLLookupFilter00 extends GLFilter {

    /**
     * cellWidth and cellHeight count cells across and down, not pixels. With 32x1 cells, blue 0.5
     * gives blueCellIdx 15.5, so cells 15 and 16 are sampled and mixed half and half; blue 1.0
     * gives 31, where both cells are 31 and the fraction is 0. For a 1024x32 table, red 0 lands
     * half a texel into a cell and red 1 at the centre of its last texel, so both ends fall on
     * texel centres inside the cell.
     */
    public static final String LOOKUP_FRAGMENT_SHADER_00 =
            "precision mediump float;\n" +
                    "\n" +
                    "uniform int width;\n" +
                    "uniform int height;\n" +
                    "uniform int cellWidth;\n" +
                    "uniform int cellHeight;\n" +
                    "\n" +
                    "varying highp vec2 textureCoordinate;\n" +
                    "varying highp vec2 textureCoordinate2;\n" +
                    "\n" +
                    "\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "\n" +
                    "uniform lowp float intensity;\n" +
                    "\n" +
                    "\n" +
                    "vec3 mmix(vec3 a, vec3 b, float c){\n" +
                    "    return a +(b -a) * (c - floor(c));\n" +
                    "}\n" +
                    "\n" +
                    "void main(){\n" +
                    "\n" +
                    "    vec4 oriColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "    float maxcellIdx = float(cellWidth * cellHeight) - 1.0;\n" +
                    "    float blueCellIdx = oriColor.z * maxcellIdx;\n" +
                    "    vec2 quad1 = vec2(0.0, 0.0);\n" +
                    "    vec2 quad2 = vec2(0.0, 0.0);\n" +
                    "    quad1.y = floor(floor(blueCellIdx) / float(cellWidth));\n" +
                    "    quad1.x = floor(blueCellIdx) - (quad1.y * float(cellWidth));\n" +
                    "    quad2.y = floor(ceil(blueCellIdx) / float(cellWidth));\n" +
                    "    quad2.x = ceil(blueCellIdx) - (quad2.y * float(cellWidth));\n" +
                    "    vec2 cellScaleSize = vec2(1.0 / float(cellWidth), 1.0 / float(cellHeight));\n" +
                    "    vec2 pixelSize = vec2(1.0 / float(width), 1.0 / float(height));\n" +
                    "    vec2 halfPixelSize = 0.5 * pixelSize;\n" +
                    "    vec2 maxIdxInCell = cellScaleSize - pixelSize;\n" +
                    "    vec2 texPos1 = quad1 *cellScaleSize + oriColor.xy * maxIdxInCell + halfPixelSize;\n" +
                    "    vec2 texPos2 = quad2 *cellScaleSize + oriColor.xy * maxIdxInCell + halfPixelSize;\n" +
                    "    vec3 newCol1 = texture2D(inputImageTexture2, texPos1).xyz;\n" +
                    "    vec3 newCol2 = texture2D(inputImageTexture2, texPos2).xyz;\n" +
                    "    vec3 resCol = mmix(newCol1, newCol2, blueCellIdx);\n" +
                    "\n" +
                    "    gl_FragColor = mix(oriColor, vec4(resCol.rgb, oriColor.w), intensity);\n" +
                    "}\n";


    /**
     * Starts at -1 so onDraw skips this attribute until onInit has looked it up.
     */
    public int texCoordLocation2 = -1;
    public int textureLocation2;

    public int intensityLocation;
    public int widthLocation;
    public int heightLocation;
    public int cellWidthLocation;
    public int cellHeightLocation;

    public Bitmap bitmap;
    /**
     * The defaults describe a 1024x32 table split into 32 cells across and 1 down; onInitialized
     * sends them unless setBitmap has replaced them.
     */
    public int width = 64 * 16;
    public int height = 32;
    public int cellWidth = 32;
    public int cellHeight = 1;
    public float intensity;

    public int textureId = -1;

    public final ByteBuffer texCoordBuffer;

    public GLLookupFilter00() {
        this(1.0f);
    }

    public GLLookupFilter00(final float intensity) {
        super("attribute vec4 position;\n" +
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
                "}", LOOKUP_FRAGMENT_SHADER_00);

        // Eight floats of TEXTURE_ROTATION_1 in native order, one pair per vertex, feed the
        // table's coordinate attribute.
        ByteBuffer bb = ByteBuffer.allocateDirect(32).order(
                ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(TextureCoord.TEXTURE_ROTATION_1);
        ((Buffer) fb).flip();

        texCoordBuffer = bb;

        this.intensity = intensity;
    }

    @Override
    public void onDraw() {

        // Binds the second coordinate set only when the program has the attribute, resetting the
        // position because GL reads from the buffer's current position.
        if (texCoordLocation2 != -1) {
            ((Buffer) texCoordBuffer).position(0);
            GLES20.glVertexAttribPointer(texCoordLocation2, 2,
                    GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoordLocation2);
        }

        // The table texture goes on unit 2, and 2 is passed to the sampler so the two agree.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureLocation2, 2);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getIntensity() {
        return intensity;
    }

    @Override
    public void onDestroy() {
        // Only the texture is freed; the bitmap stays until recycle() is called.
        super.onDestroy();
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    textureId
            }, 0);
            textureId = -1;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // These names must match LOOKUP_FRAGMENT_SHADER_00 and the vertex shader passed to super.
        texCoordLocation2 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        textureLocation2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");

        widthLocation = GLES20.glGetUniformLocation(getProgram(), "width");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "height");
        cellWidthLocation = GLES20.glGetUniformLocation(getProgram(), "cellWidth");
        cellHeightLocation = GLES20.glGetUniformLocation(getProgram(), "cellHeight");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Stored values, including any computed by an earlier setBitmap, are written to the new
        // program's uniforms.
        setIntensity(intensity);
        setWidth(width);
        setHeight(height);
        setWidthInCell(cellWidth);
        setHeightInCell(cellHeight);
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setBitmap(final Bitmap b) {

        if (b == null || b.isRecycled()) {
            return;
        }

        this.bitmap = b;
        // The lookup image is a single row of square cells, each as wide as the image is high
        final int bitmapHeight = b.getHeight();
        final int cellHeight = 1;
        // Example: a 512x16 bitmap gives 32 cells across, width 512 and height 16. A width that is
        // not a multiple of the height is truncated: 1000x32 gives 31 cells and a reported width
        // of 992.
        final int cellWidth = b.getWidth() / bitmapHeight;
        final int width = cellWidth * bitmapHeight;
        final int height = bitmapHeight * cellHeight;

        //set
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.width = width;
        this.height = height;
        // The uniforms are sent right away through the setters, which also write the same fields
        // again.
        setWidth(width);
        setHeight(height);
        setWidthInCell(cellWidth);
        setHeightInCell(cellHeight);

        //run
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // After this block textureId is always -1, so loadTexture receives -1 as its
                // second argument.
                if (textureId != -1) {
                    GLES20.glDeleteTextures(1, new int[]{
                            textureId
                    }, 0);
                    textureId = -1;
                }
                // Unit 2 is selected before the upload to match onDraw, and the texture is loaded
                // from GLUtil.flip(b, true) rather than from b itself.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                textureId = GLUtil.loadTexture(GLUtil.flip(b, true), textureId, true);
            }
        });

    }

    /**
     * Each setter stores its field, so onInitialized can send it again, and writes the matching
     * int or float uniform.
     */
    public void setHeight(final int height) {
        this.height = height;
        setInteger(heightLocation, height);
    }

    public void setHeightInCell(final int cellHeight) {
        this.cellHeight = cellHeight;
        setInteger(cellHeightLocation, cellHeight);
    }

    public void setIntensity(final float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    public void setWidth(final int width) {
        this.width = width;
        setInteger(widthLocation, width);
    }

    public void setWidthInCell(final int cellWidth) {
        this.cellWidth = cellWidth;
        setInteger(cellWidthLocation, cellWidth);
    }
}
