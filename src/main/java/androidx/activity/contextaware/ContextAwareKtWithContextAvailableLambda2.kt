package androidx.activity.contextaware

import android.content.Context
import androidx.activity.contextaware.ContextAware
import androidx.activity.contextaware.OnContextAvailableListener

/**
 * 收到 Throwable 时从 thisWithContextAvailable 移除 listener
 */
class ContextAwareKtWithContextAvailableLambda2(
    listener: OnContextAvailableListener?,
    private val thisWithContextAvailable: ContextAware,
    private val onContextAvailable: (Context) -> Unit,
) : (Throwable?) -> Unit {
    // the constructor argument is not stored; callers set this field
    @JvmField
    var listener: OnContextAvailableListener? = null

    /**
     * Does nothing while the listener field is null.
     */
    override fun invoke(t: Throwable?) {
        // Runs for null and non-null Throwable alike, so the listener is no longer notified
        // afterwards.
        listener?.let { thisWithContextAvailable.removeOnContextAvailableListener(it) }
    }
}
