// Stand-in for com.brarazo.gles.filter.GLGammaFilter of the brarazo GL library (missing from the first
// commit). OpenGL ES 2 filter with the GPUImage shader of the same adjustment; cpuApply() is its
// CPU equivalent, used by GLImage.save() where no GL context exists (Robolectric).
package com.brarazo.gles.filter;

public class GLGammaFilter extends GLFilter {
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float gamma;\n" +
            "void main() {\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(pow(textureColor.rgb, vec3(gamma)), textureColor.w);\n" +
            "}\n" +
            "";

    public float gamma;
    public int gammaLocation;

    public GLGammaFilter() {
        this(1.0f);
    }

    public GLGammaFilter(float gamma) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.gamma = gamma;
    }

    @Override
    public void onInit() {
        super.onInit();
        gammaLocation = android.opengl.GLES20.glGetUniformLocation(getProgram(), "gamma");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setGamma(gamma);
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
        setFloat(gammaLocation, gamma);
    }

    @Override
    public void cpuApply(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = ((c >> 16) & 0xff) / 255f, g = ((c >> 8) & 0xff) / 255f, b = (c & 0xff) / 255f;
            r = (float) Math.pow(r, gamma); g = (float) Math.pow(g, gamma); b = (float) Math.pow(b, gamma);
            pixels[i] = (c & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
        }
    }
}
