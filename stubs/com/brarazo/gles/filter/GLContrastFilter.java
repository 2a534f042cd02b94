// Stand-in for com.brarazo.gles.filter.GLContrastFilter of the brarazo GL library (missing from the first
// commit). OpenGL ES 2 filter with the GPUImage shader of the same adjustment; cpuApply() is its
// CPU equivalent, used by GLImage.save() where no GL context exists (Robolectric).
package com.brarazo.gles.filter;

public class GLContrastFilter extends GLFilter {
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float contrast;\n" +
            "void main() {\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureColor.w);\n" +
            "}\n" +
            "";

    public float contrast;
    public int contrastLocation;

    public GLContrastFilter() {
        this(1.0f);
    }

    public GLContrastFilter(float contrast) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.contrast = contrast;
    }

    @Override
    public void onInit() {
        super.onInit();
        contrastLocation = android.opengl.GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setContrast(contrast);
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        setFloat(contrastLocation, contrast);
    }

    @Override
    public void cpuApply(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = ((c >> 16) & 0xff) / 255f, g = ((c >> 8) & 0xff) / 255f, b = (c & 0xff) / 255f;
            r = (r - 0.5f) * contrast + 0.5f; g = (g - 0.5f) * contrast + 0.5f; b = (b - 0.5f) * contrast + 0.5f;
            pixels[i] = (c & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
        }
    }
}
