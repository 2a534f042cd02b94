/*
 * Launches CameraActivity with the clicked position under "intent_click_position" and returns the
 * data Uri from the result intent.
 */
package ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

import com.prirara.retouch.ui.activity.CameraActivity

/**
 * 相机合约
 */
class CameraContract : ActivityResultContract<Int, Uri?>() {
    override fun createIntent(context: Context, input: Int): Intent {
        val intent = Intent(context, CameraActivity::class.java)
        intent.putExtra("intent_click_position", input)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // Any result other than RESULT_OK gives null, and so does a missing result intent, so a
        // cancelled capture also yields null.
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.data
        } else {
            null
        }
    }
}
