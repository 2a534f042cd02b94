// Stand-in for EpMedia's VideoHandle.OnEditorListener (EpMedia/FFmpeg, not served).
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
