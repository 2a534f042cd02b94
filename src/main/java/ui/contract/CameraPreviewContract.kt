/*
 * Starts CameraPreviewActivity with the click position and data Uri copied from the caller's
 * intent, and returns the result's data Uri on RESULT_OK, otherwise null.
 */
package ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

import com.prirara.retouch.ui.activity.scan.CameraPreviewActivity

class CameraPreviewContract : ActivityResultContract<Intent, Uri?>() {
    override fun createIntent(context: Context, intent: Intent): Intent {
        val clickPosition = intent.getIntExtra("intent_click_position", 0) // 默认0
        // Only the position and the data Uri are carried over into the fresh intent; any other
        // extras or flags on the input intent are dropped.
        val previewIntent = Intent(context, CameraPreviewActivity::class.java)
        previewIntent.putExtra("intent_click_position", clickPosition)
        previewIntent.data = intent.data
        return previewIntent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.data
        } else {
            null
        }
    }
}
