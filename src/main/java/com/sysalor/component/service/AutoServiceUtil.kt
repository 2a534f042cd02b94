/*
 * Returns the first provider that java.util.ServiceLoader finds for a service interface, or null.
 */
package com.sysalor.component.service

import java.util.ServiceLoader

object AutoServiceUtil {
    fun <S> load(clazz: Class<S>): S? {
        val serviceLoader = ServiceLoader.load(clazz)
        val iterator = serviceLoader.iterator()
        // If a provider fails to load or instantiate, the error is printed and null is returned,
        // the same as when no provider exists.
        try {
            if (iterator.hasNext()) {
                return iterator.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
