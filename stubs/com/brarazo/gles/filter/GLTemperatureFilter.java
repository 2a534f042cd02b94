// Stand-in for com.brarazo.gles.filter.GLTemperatureFilter of the brarazo GL library (missing from
// the first commit). GPUImage's white-balance shader (temperature in kelvin, 5000 = neutral, and
// tint -100..100); cpuApply() is its CPU equivalent.
package com.brarazo.gles.filter;

import android.opengl.GLES20;

public class GLTemperatureFilter extends GLFilter {
    public static final String FRAGMENT_SHADER = "" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform lowp float temperature;\n" +
            "uniform lowp float tint;\n" +
            "const lowp vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
            "const mediump mat3 RGBtoYIQ = mat3(0.299, 0.596, 0.212, 0.587, -0.274, -0.523, 0.114, -0.322, 0.311);\n" +
            "const mediump mat3 YIQtoRGB = mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.105, 0.621, -0.647, 1.702);\n" +
            "void main() {\n" +
            "    lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    mediump vec3 yiq = RGBtoYIQ * source.rgb;\n" +
            "    yiq.b = clamp(yiq.b + tint * 0.5226 * 0.1, -0.5226, 0.5226);\n" +
            "    lowp vec3 rgb = YIQtoRGB * yiq;\n" +
            "    lowp vec3 processed = vec3(\n" +
            "        (rgb.r < 0.5 ? (2.0 * rgb.r * warmFilter.r) : (1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warmFilter.r))),\n" +
            "        (rgb.g < 0.5 ? (2.0 * rgb.g * warmFilter.g) : (1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warmFilter.g))),\n" +
            "        (rgb.b < 0.5 ? (2.0 * rgb.b * warmFilter.b) : (1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warmFilter.b))));\n" +
            "    gl_FragColor = vec4(mix(rgb, processed, temperature), source.a);\n" +
            "}";

    public float temperature = 5000.0f;
    public float tint = 0.0f;
    public int temperatureLocation;
    public int tintLocation;

    public GLTemperatureFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        temperatureLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
        tintLocation = GLES20.glGetUniformLocation(getProgram(), "tint");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setTemperature(temperature);
        setTint(tint);
    }

    /** Shader weight of the warm filter: below 5000 K cools, above warms. */
    public float temperatureWeight() {
        return temperature < 5000 ? 0.0004f * (temperature - 5000f) : 0.00006f * (temperature - 5000f);
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
        setFloat(temperatureLocation, temperatureWeight());
    }

    public void setTint(float tint) {
        this.tint = tint;
        setFloat(tintLocation, tint / 100.0f);
    }

    private static float warm(float v, float w) {
        return v < 0.5f ? 2f * v * w : 1f - 2f * (1f - v) * (1f - w);
    }

    @Override
    public void cpuApply(int[] pixels, int width, int height) {
        float t = temperatureWeight(), tn = tint / 100.0f;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = ((c >> 16) & 0xff) / 255f, g = ((c >> 8) & 0xff) / 255f, b = (c & 0xff) / 255f;
            float y = 0.299f * r + 0.587f * g + 0.114f * b;
            float ii = 0.596f * r - 0.274f * g - 0.322f * b;
            float q = 0.212f * r - 0.523f * g + 0.311f * b;
            q = Math.max(-0.5226f, Math.min(0.5226f, q + tn * 0.5226f * 0.1f));
            r = y + 0.956f * ii + 0.621f * q;
            g = y - 0.272f * ii - 0.647f * q;
            b = y - 1.105f * ii + 1.702f * q;
            r += (warm(r, 0.93f) - r) * t;
            g += (warm(g, 0.54f) - g) * t;
            b += (warm(b, 0.0f) - b) * t;
            pixels[i] = (c & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
        }
    }
}
