/*
 * Builds a WebView whose constructors all pass their context through createCompatContext first. On
 * API 21 and 22 only, that context is replaced by a configuration context made from a default
 * Configuration.
 */
package com.sysalor.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FixWebView extends WebView {

    public FixWebView(Context context) {
        super(createCompatContext(context));
    }

    public FixWebView(Context context, AttributeSet attrs) {
        super(createCompatContext(context), attrs);
    }

    public FixWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(createCompatContext(context), attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(createCompatContext(context), attrs, defStyleAttr, defStyleRes);
    }


    /*
     * Use this context only for 5.0 and 5.1
     */
    public static Context createCompatContext(Context context) {
        // The range is LOLLIPOP inclusive to M exclusive, so SDK 21 and 22. Below 21 and from 23
        // on, the caller's context passes through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }

        return context;
    }
}
