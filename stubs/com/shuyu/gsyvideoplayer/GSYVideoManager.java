// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu:GSYVideoPlayer, not served): only the
// members the app calls, acting on the players that are alive.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final List<StandardGSYVideoPlayer> players = new ArrayList<>();

    public static void register(StandardGSYVideoPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    public static void unregister(StandardGSYVideoPlayer player) {
        players.remove(player);
    }

    public static void onPause() {
        for (StandardGSYVideoPlayer p : new ArrayList<>(players)) p.onVideoPause();
    }

    public static void onResume(boolean seek) {
        for (StandardGSYVideoPlayer p : new ArrayList<>(players)) p.onVideoResume();
    }

    public static void releaseAllVideos() {
        for (StandardGSYVideoPlayer p : new ArrayList<>(players)) p.release();
        players.clear();
    }
}
