package launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import com.sysalor.component.launcher.BaseActivityResultLauncher

/**
 * Starts one activity class for a result and reports whether it finished with RESULT_OK.
 * A non-empty input is handed to the activity as the "intent_input" extra. Like every
 * BaseActivityResultLauncher it must be built before the caller is STARTED (e.g. as a field).
 */
class SimpleActivityLauncher(caller: ActivityResultCaller, activityClass: Class<out Activity>) :
    BaseActivityResultLauncher<String?, Boolean>(caller, SimpleActivityContract(activityClass)) {

    class SimpleActivityContract(private val activityClass: Class<out Activity>) :
        ActivityResultContract<String?, Boolean>() {

        override fun createIntent(context: Context, input: String?): Intent =
            Intent(context, activityClass).apply {
                if (!input.isNullOrEmpty()) putExtra("intent_input", input)
            }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
            resultCode == Activity.RESULT_OK
    }
}
