package com.prirara.retouch.external;

import android.os.Bundle;

public final class ExternalEnhanceActivity extends ExternalBaseActivity {

    /**
     * Event key comes from the com.brarazo.gles R class, not this package's.
     */
    @Override
    public void reportOtherAppOpen() {
        reportEvent(com.brarazo.gles.R.string.anal_other_app_open_1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
