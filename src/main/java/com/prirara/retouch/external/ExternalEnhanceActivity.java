package com.prirara.retouch.external;

import android.os.Bundle;

public final class ExternalEnhanceActivity extends ExternalBaseActivity {

    /**
     * Event key comes from the com.brarazo.gles R class, not this package's. startJump reports it
     * and hands the image on to the home screen.
     */
    @Override
    public void loadContent() {
        startJump(com.brarazo.gles.R.string.anal_other_app_open_1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
