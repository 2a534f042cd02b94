// Stand-in for com.brarazo.gles.filter.GLSharpenFilter of the brarazo GL library (missing from the
// first commit). GPUImage's sharpen (-4..4, 0 = none) as a 3x3 kernel: centre 1 + 4s, the four
// neighbours -s. GL and CPU paths come from GL3x3ConvolutionFilter.
package com.brarazo.gles.filter;

public class GLSharpenFilter extends GL3x3ConvolutionFilter {
    public float sharpness;

    public GLSharpenFilter() {
        this(0.0f);
    }

    public GLSharpenFilter(float sharpness) {
        super();
        setSharpness(sharpness);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSharpness(sharpness);
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
        setConvolutionKernel(new float[]{
                0f, -sharpness, 0f,
                -sharpness, 1f + 4f * sharpness, -sharpness,
                0f, -sharpness, 0f});
    }
}
