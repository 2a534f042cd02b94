package firebase

/**
 * Push-token upkeep, loaded through FirebaseMessageServiceWrap (called by BaseActivity when the
 * stored FCM token is to be dropped or uploaded again).
 */
interface FirebaseMessageService {
    suspend fun onDeletedMessages()

    suspend fun onNewToken(token: String)
}
