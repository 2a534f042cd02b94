/*
 * Recolors only the red channel of the input texture by snapping it to a small set of curve
 * points, leaving green, blue and alpha untouched. The fragment shader compares red against the
 * four values in coordinateX1. When one lies within 0.003, it replaces red with the coordinateY1
 * value at the same index. Callers pass eight-value X and Y arrays, which are split into two vec4
 * halves and uploaded through setFloatVec4. onInit caches the uniform locations, and onInitialized
 * re-sends the stored arrays so values chosen earlier reach the program.
 */
package com.brarazo.gles.filter;

import android.opengl.GLES20;

/**
 * 按曲线坐标映射红色通道的色调曲线滤镜
 */
public class GLCurveToneFilter extends GLFilter {

    /**
     * The loop keeps testing the already replaced red, so points can chain: with X1 = {0.2, 0.5,
     * ...} and Y1 = {0.5, 0.8, ...}, a red of 0.2 becomes 0.5 at i = 0 and then 0.8 at i = 1. Reds
     * more than 0.003 from every X1 value pass through unchanged.
     */
    public static final String CURVE_TONE_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "uniform vec4 coordinateX1;\n" +
            "uniform vec4 coordinateX2;\n" +
            "uniform vec4 coordinateY1;\n" +
            "uniform vec4 coordinateY2;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     float red = textureColor[0];\n" +
            "     for (int i = 0; i < 4; i++)\n" +
            "     {" +
            "         float dis = abs(red - coordinateX1[i]);\n" +
            "         if(dis<0.003)\n" +
            "         {\n" +
            "           red = coordinateY1[i];\n" +
            "     //gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     //gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     //gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     //gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "         };\n" +
            "     }\n" +
            "     //gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     //gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     //gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     //gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     //gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     gl_FragColor = vec4(red,textureColor[1],textureColor[2],textureColor[3]);\n" +
            "}";

    /**
     * Until set, all four points are 0, so only reds below 0.003 match, and they map to Y1[0],
     * which is also 0.
     */
    public float coordinateX1[] = {0F, 0.0F, 0.0F, 0.0F};

    public float coordinateX2[] = {0.0F, 0.0F, 0.0F, 0.0F};

    public float coordinateY1[] = {0.0F, 0.0F, 0.0F, 0.0F};

    public float coordinateY2[] = {0.0F, 0.0F, 0.0F, 0.0F};

    public int coordinateX1Location;
    public int coordinateX2Location;
    public int coordinateY1Location;
    public int coordinateY2Location;

    public GLCurveToneFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                CURVE_TONE_FRAGMENT_SHADER);
    }

    /**
     * Needs at least eight values: indexes 0 to 3 become coordinateX1 and 4 to 7 become
     * coordinateX2, and a shorter array throws ArrayIndexOutOfBoundsException before anything is
     * stored.
     */
    public void setCoordinateX(float[] coordinatesX) {
        float[] x1 = {coordinatesX[0], coordinatesX[1], coordinatesX[2], coordinatesX[3]};
        float[] x2 = {coordinatesX[4], coordinatesX[5], coordinatesX[6], coordinatesX[7]};
        setCoordinateX1(x1);
        setCoordinateX2(x2);
    }

    public void setCoordinateY(float[] coordinatesY) {
        float[] y1 = {coordinatesY[0], coordinatesY[1], coordinatesY[2], coordinatesY[3]};
        float[] y2 = {coordinatesY[4], coordinatesY[5], coordinatesY[6], coordinatesY[7]};
        setCoordinateY1(y1);
        setCoordinateY2(y2);
    }

    /**
     * Only channel 0 applies the arrays; any other channel value is ignored without error.
     */
    public void setCoordinates(int channel, float[] coordinatesX, float[] coordinatesY) {
        if (channel == 0) {
            setCoordinateX(coordinatesX);
            setCoordinateY(coordinatesY);
        }
    }

    public final void setCoordinateX1(float[] coordinateX1) {
        // Keeps the caller's array itself, not a copy, so later edits to it change the field; the
        // upload uses whatever location onInit last cached.
        this.coordinateX1 = coordinateX1;
        setFloatVec4(coordinateX1Location, coordinateX1);
    }

    public final void setCoordinateX2(float[] coordinateX2) {
        this.coordinateX2 = coordinateX2;
        setFloatVec4(coordinateX2Location, coordinateX2);
    }

    public final void setCoordinateY1(float[] coordinateY1) {
        this.coordinateY1 = coordinateY1;
        setFloatVec4(coordinateY1Location, coordinateY1);
    }

    public final void setCoordinateY2(float[] coordinateY2) {
        this.coordinateY2 = coordinateY2;
        setFloatVec4(coordinateY2Location, coordinateY2);
    }


    @Override
    public void onInit() {
        super.onInit();
        coordinateX1Location = GLES20.glGetUniformLocation(getProgram(), "coordinateX1");
        coordinateX2Location = GLES20.glGetUniformLocation(getProgram(), "coordinateX2");
        coordinateY1Location = GLES20.glGetUniformLocation(getProgram(), "coordinateY1");
        coordinateY2Location = GLES20.glGetUniformLocation(getProgram(), "coordinateY2");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setCoordinateX1(coordinateX1);
        setCoordinateX2(coordinateX2);
        setCoordinateY1(coordinateY1);
        setCoordinateY2(coordinateY2);
    }
}
