package com.sysalor.ad.adbase.interfaces

import com.sysalor.ad.adbase.AdResult

/**
 * Receives the one result of a load started through an AdCallback.
 */
interface AdResultCallback {
    fun onResult(adResult: AdResult)
}
