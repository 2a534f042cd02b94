// Stand-in for com.brarazo.gles.constant.TextureCoord of the brarazo GL library (missing from the
// first commit): the full-screen quad and its texture coordinates per quarter turn (GPUImage values).
package com.brarazo.gles.constant;

public class TextureCoord {
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /** No rotation. */
    public static final float[] TEXTURE_ROTATION_0 = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
    /** 90 degrees. */
    public static final float[] TEXTURE_ROTATION_1 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };
    /** 180 degrees. */
    public static final float[] TEXTURE_ROTATION_2 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };
    /** 270 degrees. */
    public static final float[] TEXTURE_ROTATION_3 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };
}
