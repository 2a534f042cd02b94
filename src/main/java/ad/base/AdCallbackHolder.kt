/*
 * Keeps one optional AdResultCallback for AdCallback subclasses: setCallBack replaces it,
 * clearCallBack drops it, and getCallBack returns null until it is set or after clearing.
 */
package ad.base

import com.sysalor.ad.adbase.interfaces.AdCallback
import com.sysalor.ad.adbase.interfaces.AdResultCallback

abstract class AdCallbackHolder : AdCallback {
    @JvmField
    protected var callBack: AdResultCallback? = null
    open fun clearCallBack() {
        callBack = null
    }

    fun getCallBack(): AdResultCallback? = callBack

    open fun setCallBack(callBack: AdResultCallback) {
        this.callBack = callBack
    }
}
