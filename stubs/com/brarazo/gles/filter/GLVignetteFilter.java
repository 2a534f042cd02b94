// Stand-in for com.brarazo.gles.filter.GLVignetteFilter of the brarazo GL library (missing from
// the first commit). GPUImage's vignette shader; cpuApply() is its CPU equivalent.
package com.brarazo.gles.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

public class GLVignetteFilter extends GLFilter {
    public static final String FRAGMENT_SHADER = "" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform lowp vec2 vignetteCenter;\n" +
            "uniform lowp vec3 vignetteColor;\n" +
            "uniform highp float vignetteStart;\n" +
            "uniform highp float vignetteEnd;\n" +
            "void main() {\n" +
            "    lowp vec3 rgb = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "    lowp float d = distance(textureCoordinate, vec2(vignetteCenter.x, vignetteCenter.y));\n" +
            "    lowp float percent = smoothstep(vignetteStart, vignetteEnd, d);\n" +
            "    gl_FragColor = vec4(mix(rgb.x, vignetteColor.x, percent), mix(rgb.y, vignetteColor.y, percent), mix(rgb.z, vignetteColor.z, percent), 1.0);\n" +
            "}";

    public PointF vignetteCenter = new PointF(0.5f, 0.5f);
    public float[] vignetteColor = {0.0f, 0.0f, 0.0f};
    public float vignetteStart = 0.3f;
    public float vignetteEnd = 0.75f;
    public int vignetteCenterLocation;
    public int vignetteColorLocation;
    public int vignetteStartLocation;
    public int vignetteEndLocation;

    public GLVignetteFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        vignetteCenterLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        vignetteColorLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteColor");
        vignetteStartLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        vignetteEndLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setVignetteCenter(vignetteCenter);
        setVignetteColor(vignetteColor);
        setVignetteStart(vignetteStart);
        setVignetteEnd(vignetteEnd);
    }

    public void setVignetteCenter(PointF center) {
        vignetteCenter = center;
        setPoint(vignetteCenterLocation, center);
    }

    public void setVignetteColor(float[] color) {
        vignetteColor = color;
        setFloatVec3(vignetteColorLocation, color);
    }

    public void setVignetteStart(float start) {
        vignetteStart = start;
        setFloat(vignetteStartLocation, start);
    }

    public void setVignetteEnd(float end) {
        vignetteEnd = end;
        setFloat(vignetteEndLocation, end);
    }

    @Override
    public void cpuApply(int[] pixels, int width, int height) {
        float cr = vignetteColor[0], cg = vignetteColor[1], cb = vignetteColor[2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f) / width - vignetteCenter.x, dy = (y + 0.5f) / height - vignetteCenter.y;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                float p;
                if (vignetteEnd <= vignetteStart) {
                    p = d < vignetteStart ? 0f : 1f;
                } else {
                    float t = Math.max(0f, Math.min(1f, (d - vignetteStart) / (vignetteEnd - vignetteStart)));
                    p = t * t * (3f - 2f * t);
                }
                if (p <= 0f) {
                    continue;
                }
                int i = y * width + x, c = pixels[i];
                float r = ((c >> 16) & 0xff) / 255f, g = ((c >> 8) & 0xff) / 255f, b = (c & 0xff) / 255f;
                pixels[i] = 0xff000000 | (clamp(r + (cr - r) * p) << 16) | (clamp(g + (cg - g) * p) << 8) | clamp(b + (cb - b) * p);
            }
        }
    }
}
