/*
 * Blurs the input in one pass with a square kernel of side 2*blurRadius+1. The weights are
 * computed on the CPU and uploaded as a uniform array. widthOffset and heightOffset hold one
 * texel's step in texture coordinates. setBlurRadius is the point where the radius, weight table
 * and uniforms are refreshed together.
 */
package com.brarazo.gles.filter;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 高斯模糊
 */
public class GLBlurFilter extends GLFilter {

    public static final String BLUR_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;;\n" +
            "    gl_Position = position;\n" +
            "}";

    /**
     * The weight array holds 961 = 31*31 entries, so blurRadius can be at most 15. The nested
     * loops read weights in the same row-major order the Java code fills them.
     */
    public static final String BLUR_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float widthOffset;\n" +
            "uniform highp float heightOffset;\n" +
            "uniform highp float gaussianWeights[961];\n" +
            "uniform highp int blurRadius;\n" +
            "void main() {\n" +
            "    if (blurRadius == 0){\n" +
            "        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    } else {\n" +
            "        highp vec2 offset = vec2(widthOffset, heightOffset);\n" +
            "        highp vec4 sum = vec4(0.0);\n" +
            "        highp int x = 0;\n" +
            "        for (int i = -blurRadius; i <= blurRadius; i++) {\n" +
            "            for (int j = -blurRadius; j <= blurRadius; j++) {\n" +
            "                highp float weight = gaussianWeights[x];\n" +
            "                sum += (texture2D(inputImageTexture, textureCoordinate+offset*vec2(i, j))*weight);\n" +
            "                x++;\n" +
            "            }\n" +
            "        }\n" +
            "        gl_FragColor = sum;\n" +
            "    }\n" +
            "}";

    public int widthOffsetLocation;
    public int heightOffsetLocation;
    public int gaussianWeightsLocation;
    public int blurRadiusLocation;
    public int blurRadius;

    /**
     * Starts at 3. The automatic sigma in gaussianWeights is used only after this is set to 0.
     */
    public double sigma = 3;
    public FloatBuffer weightBuffer;

    public GLBlurFilter() {
        super(BLUR_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
    }

    /**
     * Builds Gaussian-shaped weights for every (i, j) offset and divides each by the total so they
     * sum to 1. The leading sigma-squared times pi/2 factor cancels in that division. If sigma is
     * 0 and the radius is 2, sigma becomes ((5-1)*0.5-1)*0.3+0.8 = 1.1. With radius 0 it returns
     * early and weightBuffer is left unchanged.
     */
    public void gaussianWeights() {
        if (blurRadius == 0) return;
        int widthAndHeight = 2 * blurRadius + 1;
        if (sigma == 0) {
            sigma = ((widthAndHeight - 1) * 0.5f - 1) * 0.3f + 0.8f;
        }
        float[] tmpWeightArr = new float[widthAndHeight * widthAndHeight];
        float sum = 0;
        for (int i = -blurRadius, num = 0; i <= blurRadius; i++) {
            for (int j = -blurRadius; j <= blurRadius; j++) {
                tmpWeightArr[num] = (float) (Math.pow(sigma, 2) * (Math.PI / 2) * Math.exp(-(i * i + j * j) / (Math.pow(sigma, 2) * 2)));
                sum += tmpWeightArr[num];
                num++;
            }
        }
        for (int i = 0; i < tmpWeightArr.length; i++) {
            tmpWeightArr[i] = tmpWeightArr[i] / sum;
        }
        // A direct buffer in native byte order is needed for GL upload, and the put leaves
        // position at the end, so it is rewound.
        weightBuffer = ByteBuffer.allocateDirect(4 * tmpWeightArr.length).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer().
                put(tmpWeightArr);
        ((Buffer) weightBuffer).position(0);
    }

    @Override
    public void onInit() {
        super.onInit();
        // A placeholder of five zeros so weightBuffer is never null before setBlurRadius builds
        // the real table.
        float[] weight = new float[]{0, 0, 0, 0, 0};

        weightBuffer = ByteBuffer.allocateDirect(5 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(weight);
        ((Buffer) weightBuffer).position(0);

        widthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "widthOffset");
        heightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "heightOffset");
        gaussianWeightsLocation = GLES20.glGetUniformLocation(getProgram(), "gaussianWeights");

        blurRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "blurRadius");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // If the output size is still 0, it falls back to 1000 to avoid 1/0. setTexel* converts
        // the size into the per-texel step, so 1000 becomes 0.001.
        setTexelWidth(outputWidth == 0 ? 1000 : outputWidth);
        setTexelHeight(outputHeight == 0 ? 1000 : outputHeight);
        setBlurRadius(blurRadius);
    }

    public final void setTexelWidth(final int width) {
        float texelSpacing = 1.0f / width;
        setFloat(widthOffsetLocation, texelSpacing);
    }

    public final void setTexelHeight(final int height) {
        float texelSpacing = 1.0f / height;
        setFloat(heightOffsetLocation, texelSpacing);
    }

    public void setBlurRadius(int radius) {
        this.blurRadius = radius;
        setInteger(blurRadiusLocation, blurRadius);
        gaussianWeights();
        int widthAndHeight = radius * 2 + 1;
        // Uploads (2r+1)^2 floats. For example, radius 2 uploads 25. With radius 0 the count is 1,
        // and the shader skips the weights entirely.
        setFloatBuffer(gaussianWeightsLocation, widthAndHeight * widthAndHeight, weightBuffer);
    }
}
