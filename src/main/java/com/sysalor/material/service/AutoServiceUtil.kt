/*
 * Returns the first implementation of the given type registered for ServiceLoader, or null when
 * none is found or loading it throws.
 */
package com.sysalor.material.service

import java.util.ServiceLoader

object AutoServiceUtil {
    fun <S> load(clazz: Class<S>): S? {
        val loader = ServiceLoader.load(clazz)
        val iterator = loader.iterator()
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
