// Stand-in for com.brarazo.gles.filter.GLParticlesFilter of the brarazo GL library (missing from
// the first commit): film grain. Each pixel gets a fixed pseudo-random offset scaled by size (0 =
// none). GL shader and cpuApply() use the same hash, so both give the same grain.
package com.brarazo.gles.filter;

import android.opengl.GLES20;

public class GLParticlesFilter extends GLFilter {
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float size;\n" +
            "float rand(vec2 co) {\n" +
            "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float noise = rand(textureCoordinate) - 0.5;\n" +
            "    gl_FragColor = vec4(clamp(color.rgb + vec3(noise * size), 0.0, 1.0), color.a);\n" +
            "}";

    public float size;
    public int sizeLocation;

    public GLParticlesFilter() {
        this(0.0f);
    }

    public GLParticlesFilter(float size) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.size = size;
    }

    @Override
    public void onInit() {
        super.onInit();
        sizeLocation = GLES20.glGetUniformLocation(getProgram(), "size");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSize(size);
    }

    public void setSize(float size) {
        this.size = size;
        setFloat(sizeLocation, size);
    }

    @Override
    public void cpuApply(int[] pixels, int width, int height) {
        if (size == 0f) {
            return;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double u = (x + 0.5) / width, v = (y + 0.5) / height;
                double s = Math.sin(u * 12.9898 + v * 78.233) * 43758.5453;
                float n = (float) ((s - Math.floor(s)) - 0.5) * size;
                int i = y * width + x, c = pixels[i];
                float r = ((c >> 16) & 0xff) / 255f, g = ((c >> 8) & 0xff) / 255f, b = (c & 0xff) / 255f;
                pixels[i] = (c & 0xff000000) | (clamp(r + n) << 16) | (clamp(g + n) << 8) | clamp(b + n);
            }
        }
    }
}
