// Stand-in for org.wysaid.myUtils.CutOutSkyMobile of the native library gpuimage-plus (org.wysaid,
// the app's sky segmentation model; not served). Only the members the tree calls.
package org.wysaid.myUtils;

public class CutOutSkyMobile extends CutOutModel {
    private String modelPath;

    public CutOutSkyMobile setModelPath(String modelPath) {
        this.modelPath = modelPath;
        return this;
    }
}
