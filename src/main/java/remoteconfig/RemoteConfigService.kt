package remoteconfig

/**
 * Remote config refresh, loaded through RemoteConfigServiceWrap (ExternalBaseActivity refreshes
 * the config before handling an outside image).
 */
interface RemoteConfigService {
    fun fetch()

    fun activate()
}
