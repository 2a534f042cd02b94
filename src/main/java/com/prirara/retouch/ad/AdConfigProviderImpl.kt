package com.prirara.retouch.ad

import com.sysalor.ad.adbase.interfaces.AdResource

/**
 * The ad module's placement source (AdConfigure.init): the placement list that AdStrategyImpl
 * builds from the current ad strategies.
 */
class AdConfigProviderImpl : AdResource {

    override suspend fun getAdConfigJson(): String =
        AdStrategyImpl.getInstance().getAdConfig().getAdListJson()

    /** Called around each ad load: the placement list is rebuilt on the next request, nothing is cached here. */
    override fun release() {
    }
}
