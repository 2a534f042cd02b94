/*
 * Builds a 3x3 emboss kernel from one intensity value and hands it to the convolution base class,
 * which applies it once the filter is initialized.
 */
package com.brarazo.gles.filter;

/**
 * 浮雕效果处理 类
 * 这可以通过以指定的方向对输入图像进行采样并将像素值替换来实现。
 */
public class GLEmbossFilter extends GL3x3ConvolutionFilter {
    /**
     * 浮雕像素的矩阵的强度
     */
    public float intensity;

    public GLEmbossFilter() {
        this(1.0f);
    }

    /**
     * @param intensity emboss intensity
     */
    public GLEmbossFilter(float intensity) {
        this.intensity = intensity;
    }

    /**
     * 获取里当前的浮雕强度数
     *
     * @return 当前的浮雕强度
     */
    public float getIntensity() {
        return intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    /**
     * 设置浮雕强度，并设置应用的3x3图像矩阵。
     *
     * @param intensity the emboss intensity
     * @see GL3x3ConvolutionFilter
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        // The weights sum to 1 for any intensity, since the negatives add to -4i and the positives
        // to +4i, so flat areas keep their value; intensity 1 gives -2, -1, 0, -1, 1, 1, 0, 1, 2.
        float[] kernel = new float[9];
        kernel[0] = -2 * intensity;
        kernel[1] = -intensity;
        kernel[2] = 0f;
        kernel[3] = -intensity;
        kernel[4] = 1f;
        kernel[5] = intensity;
        kernel[6] = 0f;
        kernel[7] = intensity;
        kernel[8] = 2 * intensity;

        setConvolutionKernel(kernel);

    }
}
