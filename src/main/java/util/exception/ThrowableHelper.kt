/*
 * Offers overridable hooks to attach a suppressed exception and to create a Random. addSuppressed
 * uses a Method that AddSuppressedLookup finds once, on first use, by scanning Throwable's public
 * methods.
 */
package util.exception

import java.lang.reflect.Method
import kotlin.collections.m_2
import kotlin.random.Random
import kotlin.random.b_2

open class ThrowableHelper {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When no method was found, the safe call does nothing, so the exception is simply not
        // attached.
        AddSuppressedLookup.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createRandom(): Random {
        return b_2()
    }

    object AddSuppressedLookup {
        // Throwable.addSuppressed(Throwable) looked up by reflection, null when not available
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            var method: Method? = null
            var i = 0
            while (true) {
                if (i >= methods.size) {
                    break
                } else if (methods[i].name == "getSuppressed") {
                    break
                } else {
                    i++
                }
            }
            val candidates = methods
            val length = candidates.size
            for (i2 in 0 until length) {
                val candidate = candidates[i2]
                // The first addSuppressed whose parameter types pass the m_2.u check against
                // Throwable is kept, and the break stops the scan there.
                if (candidate.name == "addSuppressed") {
                    val parameterTypes = candidate.parameterTypes
                    if (m_2.u(parameterTypes) == Throwable::class.java) {
                        method = candidate
                        break
                    }
                }
            }
            // The field stays null if no candidate matched, which addSuppressed tolerates.
            addSuppressedMethod = method
        }
    }
}
