package scan

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import com.sysalor.component.launcher.BaseActivityResultLauncher
import ui.contract.CameraPreviewContract

/**
 * The camera scan flow for a result (CameraScanService): CameraPreviewActivity with the input's
 * intent_click_position and data; with position 10048 it hands back the scanned workspace uri.
 * The callback gets null when the flow was left without a result.
 */
@Suppress("UNCHECKED_CAST")
class ScanActivityLauncher(caller: ActivityResultCaller) : BaseActivityResultLauncher<Intent, Uri>(
    caller, CameraPreviewContract() as ActivityResultContract<Intent, Uri>
)
