// Stand-in for com.brarazo.gles.filter.GLHueFilter of the brarazo GL library (missing from the first
// commit). OpenGL ES 2 filter with the GPUImage shader of the same adjustment; cpuApply() is its
// CPU equivalent, used by GLImage.save() where no GL context exists (Robolectric).
package com.brarazo.gles.filter;

public class GLHueFilter extends GLFilter {
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform mediump float hueAdjust;\n" +
            "const highp vec4 kRGBToYPrime = vec4(0.299, 0.587, 0.114, 0.0);\n" +
            "const highp vec4 kRGBToI = vec4(0.595716, -0.274453, -0.321263, 0.0);\n" +
            "const highp vec4 kRGBToQ = vec4(0.211456, -0.522591, 0.31135, 0.0);\n" +
            "const highp vec4 kYIQToR = vec4(1.0, 0.9563, 0.6210, 0.0);\n" +
            "const highp vec4 kYIQToG = vec4(1.0, -0.2721, -0.6474, 0.0);\n" +
            "const highp vec4 kYIQToB = vec4(1.0, -1.1070, 1.7046, 0.0);\n" +
            "void main() {\n" +
            "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float YPrime = dot(color, kRGBToYPrime);\n" +
            "    highp float I = dot(color, kRGBToI);\n" +
            "    highp float Q = dot(color, kRGBToQ);\n" +
            "    highp float hue = atan(Q, I);\n" +
            "    highp float chroma = sqrt(I * I + Q * Q);\n" +
            "    hue += (-hueAdjust);\n" +
            "    Q = chroma * sin(hue);\n" +
            "    I = chroma * cos(hue);\n" +
            "    highp vec4 yIQ = vec4(YPrime, I, Q, 0.0);\n" +
            "    color.r = dot(yIQ, kYIQToR);\n" +
            "    color.g = dot(yIQ, kYIQToG);\n" +
            "    color.b = dot(yIQ, kYIQToB);\n" +
            "    gl_FragColor = color;\n" +
            "}\n" +
            "";

    public float hue;
    public int hueLocation;

    public GLHueFilter() {
        this(90.0f);
    }

    public GLHueFilter(float hue) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.hue = hue;
    }

    @Override
    public void onInit() {
        super.onInit();
        hueLocation = android.opengl.GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setHue(hue);
    }

    public void setHue(float hue) {
        this.hue = hue;
        setFloat(hueLocation, (float) ((hue % 360.0f) * Math.PI / 180.0f));
    }

    @Override
    public void cpuApply(int[] pixels, int width, int height) {
        double adjust = Math.toRadians(hue % 360.0f);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = ((c >> 16) & 0xff) / 255f, g = ((c >> 8) & 0xff) / 255f, b = (c & 0xff) / 255f;
            float y = 0.299f * r + 0.587f * g + 0.114f * b;
            float ii = 0.595716f * r - 0.274453f * g - 0.321263f * b;
            float q = 0.211456f * r - 0.522591f * g + 0.31135f * b;
            double h = Math.atan2(q, ii) - adjust, chroma = Math.sqrt(ii * ii + q * q);
            ii = (float) (chroma * Math.cos(h)); q = (float) (chroma * Math.sin(h));
            r = y + 0.9563f * ii + 0.6210f * q; g = y - 0.2721f * ii - 0.6474f * q; b = y - 1.1070f * ii + 1.7046f * q;
            pixels[i] = (c & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
        }
    }
}
