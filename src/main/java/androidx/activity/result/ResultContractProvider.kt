/*
 * Supplies, on each call, a new ActivityResultContract taking Unit whose intent creation and
 * result parsing both throw NullPointerException.
 */
package androidx.activity.result

import android.content.Context
import android.content.Intent
import contract.ActivityResultContract

internal class ResultContractProvider(
    launcher: ActivityResultCallerLauncher
) : () -> ActivityResultContract<Unit, Any?> {
    // Not set by the constructor; assigned from outside
    var launcher: ActivityResultCallerLauncher? = null

    override fun invoke(): ActivityResultContract<Unit, Any?> {
        return object : ActivityResultContract<Unit, Any?>() {
            /**
             * Throws on every call, so this contract never produces an Intent.
             */
            override fun createIntent(context: Context, input: Unit): Intent {
                throw NullPointerException()
            }

            /**
             * Likewise throws for every resultCode and intent, so no result value is ever
             * returned.
             */
            override fun parseResult(resultCode: Int, intent: Intent?): Any? {
                throw NullPointerException()
            }
        }
    }
}
