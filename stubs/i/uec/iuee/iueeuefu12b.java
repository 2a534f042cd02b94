/*
 * Stand-in for the obfuscated app-protection hook i.uec.iuee.iueeuefu12b (not served here; MainActivity
 * calls sn(activity) first thing in onCreate). It checks nothing and does nothing.
 */
package i.uec.iuee;

import android.app.Activity;

public final class iueeuefu12b {
    private iueeuefu12b() {
    }

    public static void sn(Activity activity) {
    }
}
