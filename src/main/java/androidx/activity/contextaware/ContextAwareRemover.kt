/*
 * Acts as a completion handler: invoking it unregisters the stored listener property from the held
 * ContextAware, ignoring the cause.
 */
package androidx.activity.contextaware

import contextaware.ContextAware
import contextaware.OnContextAvailableListener

class ContextAwareRemover(
    listener: OnContextAvailableListener,
    val contextAware: ContextAware,
    val onContextAvailable: (Any?) -> Unit
) : (Throwable?) -> Unit {
    // Not set by the constructor; assigned from outside
    var listener: OnContextAvailableListener? = null

    /**
     * Runs the same removal whether cause is null or not.
     */
    override fun invoke(cause: Throwable?) {
        contextAware.removeOnContextAvailableListener(listener)
    }
}
