package com.prirara.retouch.service.firebase

import com.google.auto.service.AutoService
import com.prirara.retouch.repositorys.firebase.FirebaseMessageRepository
import firebase.FirebaseMessageService

/**
 * The push upkeep each screen runs at its start (BaseActivity through FirebaseMessageServiceWrap):
 * the topic subscriptions follow the app's language and version, then the stored token is sent
 * again (FirebaseMessageRepository uploads it only when the language, version or device changed).
 */
@AutoService(FirebaseMessageService::class)
class FirebaseMessageServiceImpl : FirebaseMessageService {
    override suspend fun onDeletedMessages() {
        FirebaseMessageRepository.getInstance().updateTopicSubscriptions()
    }

    override suspend fun onNewToken(token: String) {
        FirebaseMessageRepository.getInstance().uploadPushToken(token)
    }
}
