// Stand-in for com.brarazo.gles.face.FaceRenderer of the brarazo GL library (missing from the
// first commit): the face-beauty renderer plugged into GLImage / GLFaceFilter (a native face SDK
// implements it on a device; nothing in this app does). Members are the ones the tree calls.
package com.brarazo.gles.face;

public interface FaceRenderer {
    void onSurfaceCreated();

    void onSurfaceDestroyed();

    void onSurfaceRestore();

    /** Renders the face effects over textureId and returns the texture holding the result. */
    int onDrawFrame(int textureId, int textureWidth, int textureHeight);

    /** Same, with the NV21 camera frame the texture came from. */
    int onDrawFrame(byte[] nv21, int textureId, int textureWidth, int textureHeight);

    void onBlurLevelSelected(float blurLevel);

    void onCheekNarrowSelected(float progress);

    void onCheekSmallSelected(float progress);

    void onCheekThinningSelected(float progress);

    void onCheekVSelected(float progress);

    void onColorLevelSelected(float colorLevel);

    void onEyeBrightSelected(float progress);

    void onEyeCircleSelected(float progress);

    void onEyeEnlargeSelected(float progress);

    void onFilterLevelSelected(float progress);

    void onFilterNameSelected(String filterName);

    void onHairStrengthSelectedLABS(float[] colorA, float[] colorB, float strength);

    void onIntensityChinSelected(float progress);

    void onIntensityForeheadSelected(float progress);

    void onIntensityMouthSelected(float progress);

    void onIntensityNoseSelected(float progress);

    void onRedLevelSelected(float value);

    void onSharpenLevelSelected(float progress);

    void onStickerSelected(String stickerPath);

    void onToothWhitenSelected(float progress);

    void setCheekbonesIntensity(float progress);

    void setEyeRotateIntensity(float progress);

    void setEyeSpaceIntensity(float progress);

    void setLongNoseIntensity(float progress);

    void setLowerJawIntensity(float progress);

    void setPhiltrumIntensity(float progress);

    void setRemoveNasolabialFoldsStrength(float progress);

    void setRemovePouchStrength(float progress);

    void setSmileIntensity(float progress);

}
