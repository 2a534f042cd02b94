/*
 * Checks that AutoServiceUtil.load yields a RegisteredImpl for Registered, and null for
 * Unregistered, for which no implementing class exists here.
 */
package com.sysalor.component.service

import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

interface Registered
interface Unregistered

class RegisteredImpl : Registered

class AutoServiceUtilTest {
    @Test
    fun findsTheRegisteredImplementationAndNullWithoutOne() {
        assertTrue(AutoServiceUtil.load(Registered::class.java) is RegisteredImpl)
        assertNull(AutoServiceUtil.load(Unregistered::class.java))
    }
}
