/*
 * Exposes one lazily created VipInfoManager, reachable from Java as a static getter.
 */
package com.prirara.retouch.pay

class VipInfoManager {
    companion object {
        @JvmStatic
        val instance by lazy { VipInfoManager() }
    }
}
