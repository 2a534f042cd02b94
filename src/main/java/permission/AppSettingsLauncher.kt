package permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens this app's page of the system settings, where the user can grant a refused permission. */
object AppSettingsLauncher {

    fun openAppSettings(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", activity.packageName, null))
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            // No settings screen on this device: nothing to open.
        }
    }
}
