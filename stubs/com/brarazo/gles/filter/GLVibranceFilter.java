// Stand-in for com.brarazo.gles.filter.GLVibranceFilter of the brarazo GL library (missing from the first
// commit). OpenGL ES 2 filter with the GPUImage shader of the same adjustment; cpuApply() is its
// CPU equivalent, used by GLImage.save() where no GL context exists (Robolectric).
package com.brarazo.gles.filter;

public class GLVibranceFilter extends GLFilter {
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float vibrance;\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float average = (color.r + color.g + color.b) / 3.0;\n" +
            "    lowp float mx = max(color.r, max(color.g, color.b));\n" +
            "    lowp float amt = (mx - average) * (-vibrance * 3.0);\n" +
            "    color.rgb = mix(color.rgb, vec3(mx), amt);\n" +
            "    gl_FragColor = color;\n" +
            "}\n" +
            "";

    public float vibrance;
    public int vibranceLocation;

    public GLVibranceFilter() {
        this(0.0f);
    }

    public GLVibranceFilter(float vibrance) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.vibrance = vibrance;
    }

    @Override
    public void onInit() {
        super.onInit();
        vibranceLocation = android.opengl.GLES20.glGetUniformLocation(getProgram(), "vibrance");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setVibrance(vibrance);
    }

    public void setVibrance(float vibrance) {
        this.vibrance = vibrance;
        setFloat(vibranceLocation, vibrance);
    }

    @Override
    public void cpuApply(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = ((c >> 16) & 0xff) / 255f, g = ((c >> 8) & 0xff) / 255f, b = (c & 0xff) / 255f;
            float avg = (r + g + b) / 3f, mx = Math.max(r, Math.max(g, b));
            float amt = (mx - avg) * (-vibrance * 3f);
            r += (mx - r) * amt; g += (mx - g) * amt; b += (mx - b) * amt;
            pixels[i] = (c & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
        }
    }
}
