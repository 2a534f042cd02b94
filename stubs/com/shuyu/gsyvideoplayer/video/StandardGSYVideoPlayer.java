// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu:GSYVideoPlayer, not served):
// only the members the app calls. It plays the url set by GSYVideoOptionBuilder in a VideoView.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the url and looping flag passed to setUp through an inner VideoView; each player registers
 * itself with GSYVideoManager when built and unregisters on release.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private String url;
    private boolean looping;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(mp -> mp.setLooping(looping));
        com.shuyu.gsyvideoplayer.GSYVideoManager.register(this);
    }

    /** Called by GSYVideoOptionBuilder.build. */
    public void setUp(String url, boolean looping) {
        this.url = url;
        this.looping = looping;
    }

    public void startPlayLogic() {
        if (url == null || url.isEmpty()) return;
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) videoView.pause();
    }

    public void onVideoResume() {
        if (url != null && !url.isEmpty()) videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
        com.shuyu.gsyvideoplayer.GSYVideoManager.unregister(this);
    }
}
