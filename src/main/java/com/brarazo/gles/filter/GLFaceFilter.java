/*
 * Hands each frame to a FaceRenderer for face effects, then draws the texture it returns with a
 * plain pass-through shader. If NV21 bytes have been supplied, the renderer gets those bytes plus
 * the texture; otherwise it gets the texture alone, using the stored image size in both cases.
 * Framebuffer and 2D texture bindings are saved before the renderer runs and restored after, so
 * the base draw sees the same GL state. The remaining methods forward effect settings to the
 * renderer unchanged.
 */
package com.brarazo.gles.filter;

import android.opengl.GLES20;

import com.brarazo.gles.face.FaceRenderer;

import java.nio.FloatBuffer;

public class GLFaceFilter extends GLFilter {

    public final FaceRenderer faceRenderer;

    public GLFaceFilter(FaceRenderer faceRenderer) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        this.faceRenderer = faceRenderer;
    }

    public FaceRenderer getFaceRenderer() {
        return faceRenderer;
    }

    @Override
    public int onDraw(int textureId, final FloatBuffer vertexBuffer, final FloatBuffer textureBuffer) {

        // 保存当前绑定的帧缓冲和纹理，人脸渲染后恢复
        int[] maxReserved = new int[2];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, maxReserved, 0);
        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, maxReserved, 1);

        // Reads the field once so the null check and the call use the same array even if
        // loadNv21ByteArray replaces it meanwhile. Once any array has been loaded, every later
        // frame takes this branch until onDestroy clears it.
        byte[] data = nv21Data;
        if (data == null) {
            textureId = drawTextureFrame(textureId, imageWidth, imageHeight);
        } else {
            textureId = drawNv21Frame(data, textureId, imageWidth, imageHeight);
        }
        // Restores the saved bindings before super.onDraw runs, so its draw goes to the
        // framebuffer that was bound on entry rather than one left bound by the renderer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, maxReserved[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maxReserved[1]);

        return super.onDraw(textureId, vertexBuffer, textureBuffer);
    }

    /**
     * Returns the texture id produced by the renderer, which onDraw then passes to the base draw
     * in place of the input id.
     */
    public final int drawTextureFrame(int textureId, int textureWidth, int textureHeight) {

        return faceRenderer.onDrawFrame(textureId, textureWidth, textureHeight);

    }

    /**
     * Holds the caller's array itself, not a copy; changes made to that array before the next draw
     * are what the renderer sees.
     */
    public byte[] nv21Data;

    @Override
    public void loadNv21ByteArray(final byte[] data, final int w, final int h) {
        // Only stores the frame and its size; nothing is uploaded until the next onDraw.
        nv21Data = data;
        imageWidth = w;
        imageHeight = h;
    }

    public final int drawNv21Frame(byte[] data, int textureId, int textureWidth, int textureHeight) {
        return faceRenderer.onDrawFrame(data, textureId, textureWidth, textureHeight);
    }

    @Override
    public void onDestroy() {
        // Released before the base teardown so the array is no longer referenced by this filter.
        nv21Data = null;
        super.onDestroy();
    }

    // ----------------------------- //

    public void onBlurLevelSelected(float blurLevel) {
        faceRenderer.onBlurLevelSelected(blurLevel);
    }

    public void onColorLevelSelected(float colorLevel) {
        faceRenderer.onColorLevelSelected(colorLevel);
    }

    public void onRedLevelSelected(float value) {
        faceRenderer.onRedLevelSelected(value);
    }

    public void onFilterNameSelected(String filterName) {
        faceRenderer.onFilterNameSelected(filterName);
    }

    public void onFilterLevelSelected(float progress) {
        faceRenderer.onFilterLevelSelected(progress);
    }

    public void onCheekThinningSelected(float progress) {
        faceRenderer.onCheekThinningSelected(progress);
    }

    public void onCheekVSelected(float progress) {
        faceRenderer.onCheekVSelected(progress);
    }

    // 窄脸
    public void onCheekNarrowSelected(float progress) {
        faceRenderer.onCheekNarrowSelected(progress);
    }

    // 小脸
    public void onCheekSmallSelected(float progress) {
        faceRenderer.onCheekSmallSelected(progress);
    }

    // 削脸
    public void setLowerJawIntensity(float progress) {
        faceRenderer.setLowerJawIntensity(progress);
    }

    // 长鼻
    public void setLongNoseIntensity(float progress) {
        faceRenderer.setLongNoseIntensity(progress);
    }

    // 缩人中
    public void setPhiltrumIntensity(float progress) {
        faceRenderer.setPhiltrumIntensity(progress);
    }

    // 眼睛放大
    public void onEyeEnlargeSelected(float progress) {
        faceRenderer.onEyeEnlargeSelected(progress);
    }

    // 眼距
    public void setEyeSpaceIntensity(float progress) {
        faceRenderer.setEyeSpaceIntensity(progress);
    }

    // 眼睛旋转
    public void setEyeRotateIntensity(float progress) {
        faceRenderer.setEyeRotateIntensity(progress);
    }

    // 微笑嘴角
    public void setSmileIntensity(float progress) {
        faceRenderer.setSmileIntensity(progress);
    }

    // 腮红
    public void setCheekbonesIntensity(float progress) {
        faceRenderer.setCheekbonesIntensity(progress);
    }

    // 祛法令纹
    public void setRemoveNasolabialFoldsStrength(float progress) {
        faceRenderer.setRemoveNasolabialFoldsStrength(progress);
    }

    // 祛眼袋
    public void setRemovePouchStrength(float progress) {
        faceRenderer.setRemovePouchStrength(progress);
    }

    // 染发
    public void onHairStrengthSelectedLABS(float[] colorA, float[] colorB, float strength) {
        // Both color arrays are passed as references, so the renderer receives the caller's arrays
        // themselves.
        faceRenderer.onHairStrengthSelectedLABS(colorA, colorB, strength);
    }

    // 贴纸
    public void onStickerSelected(String stickerPath) {
        faceRenderer.onStickerSelected(stickerPath);
    }

    // 亮眼
    public void onEyeBrightSelected(float progress) {
        faceRenderer.onEyeBrightSelected(progress);
    }

    // 美齿
    public void onToothWhitenSelected(float progress) {
        faceRenderer.onToothWhitenSelected(progress);
    }

    // 眼睛圆瞳
    public void onEyeCircleSelected(float progress) {
        faceRenderer.onEyeCircleSelected(progress);
    }

    /**
     * Like the others, this keeps no state of its own here; the value is held only inside
     * faceRenderer.
     */
    public void onIntensityNoseSelected(float progress) {
        faceRenderer.onIntensityNoseSelected(progress);
    }

    public void onSharpenLevelSelected(float progress) {
        faceRenderer.onSharpenLevelSelected(progress);
    }

    // 额头
    public void onIntensityForeheadSelected(float progress) {
        faceRenderer.onIntensityForeheadSelected(progress);
    }

    // 下巴
    public void onIntensityChinSelected(float progress) {
        faceRenderer.onIntensityChinSelected(progress);
    }

    // 嘴型
    public void onIntensityMouthSelected(float progress) {
        faceRenderer.onIntensityMouthSelected(progress);
    }

    // ------------------------------ //
}
