/*
 * A WebView whose constructors all pass their context through wrapContext first. On API 21 and 22
 * only, that context is replaced by one created from a new, empty Configuration; on every other
 * level it is used unchanged.
 */
package com.prirara.retouch.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FixWebView extends WebView {

    public FixWebView(Context context) {
        super(wrapContext(context));
    }

    public FixWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public FixWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    public static Context wrapContext(Context context) {
        // LOLLIPOP inclusive up to M exclusive covers exactly API 21 and 22.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context = context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
