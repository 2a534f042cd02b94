/*
 * Stores each verified purchase as it is emitted. A notificationType of 13 goes to
 * GooglePayDbRepository.insert, and every other value goes to insertProductInfo.
 */
package com.sysalor.googlepay.db.repository

import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import kotlinx.coroutines.flow.FlowCollector

class VerifyVipInfoCollector : FlowCollector<GooglePayVipInfoBean> {
    override suspend fun emit(value: GooglePayVipInfoBean) {
        if (value.notificationType == 13) {
            GooglePayDbRepository.getInstanceLazy().insert(value)
        } else {
            GooglePayDbRepository.getInstanceLazy().insertProductInfo(value)
        }
    }
}
