package statusbar

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Lays an activity's content under a transparent status bar, tinted black with the given alpha
 * (0 to 255). A given view is moved down by the bar's height so it stays below the bar.
 */
object StatusBarHelper {

    fun setTranslucent(activity: Activity, alpha: Int, offsetView: View?) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.argb(alpha, 0, 0, 0)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        offsetView?.let {
            it.setPadding(it.paddingLeft, it.paddingTop + statusBarHeight(activity), it.paddingRight, it.paddingBottom)
        }
    }

    private fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
