package statusbar

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/**
 * The app's one status-bar helper (the screens call it under the names StatusBarHelper,
 * ScreenStyleHelper, SystemBarUtil, ActivityUtil and setLightStatusBar): draws the page behind a
 * see-through status bar.
 */
object StatusBarHelper {

    /**
     * Lays the activity's content out behind the status bar, which gets the given alpha
     * (0 = fully transparent) over black. When paddingView is given, it is padded by the status-bar
     * height so its children stay below the bar.
     */
    @JvmStatic
    @JvmOverloads
    fun setTranslucent(activity: Activity, statusBarAlpha: Int = 0, paddingView: View? = null) {
        val window = activity.window ?: return
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.argb(statusBarAlpha.coerceIn(0, 255), 0, 0, 0)
        paddingView?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                v.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
                insets
            }
        }
    }
}
