package listener

/** Told by NetworkConnectChangedReceiver whether the device has a usable network after a change. */
interface NetworkChangeListener {
    fun onNetworkChanged(isNetConnected: Boolean)
}
