// Stand-in for EpMedia's VideoHandle.EpVideo (EpMedia/FFmpeg, not served): a video file to edit.
package VideoHandle;

public class EpVideo {
    private final String videoPath;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
