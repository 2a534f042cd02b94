/*
 * Launches the given BaseVipActivity subclass with no extras, since the String input is unused,
 * and reports the VIP state from App's delegate.
 */
package ui.contract

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.prirara.retouch.App
import com.prirara.retouch.ui.activity.vip.BaseVipActivity

class VipLaunchContract<T: BaseVipActivity>(
    private val activityClass: Class<T>
) : ActivityResultContract<String?, Boolean>(){

    override fun createIntent(context: Context, text: String?): Intent {
        return Intent(context, activityClass)
    }

    /**
     * resultCode and intent are ignored; the answer is isVip2() at the moment the result arrives.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        return App.getInstanceDelegate().isVip2()
    }

}
