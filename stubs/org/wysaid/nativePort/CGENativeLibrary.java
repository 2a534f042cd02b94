// Stand-in for org.wysaid.nativePort.CGENativeLibrary of the native library gpuimage-plus
// (org.wysaid; not served, no .so under Robolectric). Only the members the tree calls.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    /** Loads the images that filters name (the real library calls it from native code). */
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }

    /** Refines the mask edges against the image; the stand-in leaves the mask as it is. */
    public static void nativeRefinement(Bitmap image, Bitmap mask) {
    }
}
