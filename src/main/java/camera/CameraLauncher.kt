package camera

import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import com.sysalor.component.launcher.BaseActivityResultLauncher
import ui.contract.CameraContract

/**
 * Opens the app's own camera (CameraActivity, through CameraContract) with the click position as
 * intent_click_position; the callback gets the photo's uri, or null when no photo was taken.
 * Like every BaseActivityResultLauncher it must be built before the caller is STARTED (a field).
 */
class CameraLauncher(caller: ActivityResultCaller) :
    BaseActivityResultLauncher<Int, Uri?>(caller, CameraContract())
