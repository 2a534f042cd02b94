// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (com.shuyu:GSYVideoPlayer, not served): only
// the options the app sets; build() hands url and looping to the player.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private String url;
    private boolean looping;

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) { return this; }

    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) { return this; }

    public GSYVideoOptionBuilder setLooping(boolean looping) { this.looping = looping; return this; }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(url, looping);
    }
}
