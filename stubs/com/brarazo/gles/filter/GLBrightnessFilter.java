// Stand-in for com.brarazo.gles.filter.GLBrightnessFilter of the brarazo GL library (missing from the first
// commit). OpenGL ES 2 filter with the GPUImage shader of the same adjustment; cpuApply() is its
// CPU equivalent, used by GLImage.save() where no GL context exists (Robolectric).
package com.brarazo.gles.filter;

public class GLBrightnessFilter extends GLFilter {
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float brightness;\n" +
            "void main() {\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4((textureColor.rgb + vec3(brightness)), textureColor.w);\n" +
            "}\n" +
            "";

    public float brightness;
    public int brightnessLocation;

    public GLBrightnessFilter() {
        this(0.0f);
    }

    public GLBrightnessFilter(float brightness) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.brightness = brightness;
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessLocation = android.opengl.GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBrightness(brightness);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        setFloat(brightnessLocation, brightness);
    }

    @Override
    public void cpuApply(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = ((c >> 16) & 0xff) / 255f, g = ((c >> 8) & 0xff) / 255f, b = (c & 0xff) / 255f;
            r += brightness; g += brightness; b += brightness;
            pixels[i] = (c & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
        }
    }
}
