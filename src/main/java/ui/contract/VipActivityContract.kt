/*
 * Launches the given BaseVipActivity subclass and reports the VIP state from App's delegate
 * instead of from the activity's result.
 */
package ui.contract

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.prirara.retouch.App
import com.prirara.retouch.ui.activity.vip.BaseVipActivity

class VipActivityContract<T: BaseVipActivity>(
    private val activityClass: Class<T>
) : ActivityResultContract<Intent?, Boolean>(){
    override fun createIntent(context: Context, intent: Intent?): Intent {
        return Intent(context, activityClass).apply {
            // All extras of the optional input intent are copied; a null input starts the activity
            // with no extras.
            intent?.let { putExtras(it) }
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        return App.getInstanceDelegate().isVip2()
    }
}
