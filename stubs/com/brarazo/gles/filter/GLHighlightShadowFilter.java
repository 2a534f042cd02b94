// Stand-in for com.brarazo.gles.filter.GLHighlightShadowFilter of the brarazo GL library (missing
// from the first commit). GPUImage's highlight/shadow shader; cpuApply() is its CPU equivalent.
package com.brarazo.gles.filter;

import android.opengl.GLES20;

public class GLHighlightShadowFilter extends GLFilter {
    public static final String FRAGMENT_SHADER = "" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform lowp float shadows;\n" +
            "uniform lowp float highlights;\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.3, 0.3, 0.3);\n" +
            "void main() {\n" +
            "    lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    mediump float luminance = dot(source.rgb, luminanceWeighting);\n" +
            "    mediump float shadow = clamp((pow(luminance, 1.0/(shadows+1.0)) + (-0.76)*pow(luminance, 2.0/(shadows+1.0))) - luminance, 0.0, 1.0);\n" +
            "    mediump float highlight = clamp((1.0 - (pow(1.0-luminance, 1.0/(2.0-highlights)) + (-0.8)*pow(1.0-luminance, 2.0/(2.0-highlights)))) - luminance, -1.0, 0.0);\n" +
            "    lowp vec3 result = (luminance + shadow + highlight) * (source.rgb / luminance);\n" +
            "    gl_FragColor = vec4(result.rgb, source.a);\n" +
            "}";

    public float shadows;
    public float highlights;
    public int shadowsLocation;
    public int highlightsLocation;

    public GLHighlightShadowFilter() {
        this(0.0f, 1.0f);
    }

    public GLHighlightShadowFilter(float shadows, float highlights) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.shadows = shadows;
        this.highlights = highlights;
    }

    @Override
    public void onInit() {
        super.onInit();
        shadowsLocation = GLES20.glGetUniformLocation(getProgram(), "shadows");
        highlightsLocation = GLES20.glGetUniformLocation(getProgram(), "highlights");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setShadows(shadows);
        setHighlights(highlights);
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
        setFloat(shadowsLocation, shadows);
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
        setFloat(highlightsLocation, highlights);
    }

    @Override
    public void cpuApply(int[] pixels, int width, int height) {
        double se = 1.0 / (shadows + 1.0), he = 1.0 / (2.0 - highlights);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = ((c >> 16) & 0xff) / 255f, g = ((c >> 8) & 0xff) / 255f, b = (c & 0xff) / 255f;
            double l = 0.3 * (r + g + b);
            if (l <= 0.0) {
                continue;
            }
            double shadow = Math.max(0.0, Math.min(1.0, Math.pow(l, se) - 0.76 * Math.pow(l, 2 * se) - l));
            double highlight = Math.max(-1.0, Math.min(0.0,
                    1.0 - (Math.pow(1.0 - l, he) - 0.8 * Math.pow(1.0 - l, 2 * he)) - l));
            float k = (float) ((l + shadow + highlight) / l);
            pixels[i] = (c & 0xff000000) | (clamp(r * k) << 16) | (clamp(g * k) << 8) | clamp(b * k);
        }
    }
}
