/*
 * Builds a privacy agreement version string and reads update agreement text from values stored by
 * PixeLeapRemoteConfig, using one lazily created shared instance.
 */
package com.prirara.retouch.repositorys.privacy

import com.prirara.retouch.bean.privacy.PrivacyAgreementBean
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig

class PrivacyRepository {

    companion object {
        /**
         * Created on first read under a lock on the companion, with a second null check so racing
         * threads still get a single object.
         */
        @Volatile
        private var instance: PrivacyRepository? = null
            @JvmName("instanceOrCreate") get() {
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = PrivacyRepository()
                        }
                    }
                }
                return field
            }

        fun getInstance(): PrivacyRepository {
            return instance!!
        }
    }

    /**
     * 获取隐私协议版本
     */
    suspend fun getPrivacyInfo(): String {
        val bean =  PixeLeapRemoteConfig.getInstance().getBeanData("PrivacyAgreementSwitch", PrivacyAgreementBean::class.java)
        // Kept when the config value is missing, empty or not valid JSON, because getBeanData then
        // returns null.
        var privacyAgreementVersion = "0000"
        bean?.let {
            val agreementVersion = it.agreementVersion
            val privacyVersion = it.privacyVersion
            // Agreement version first, then privacy version: "12" and "03" give "1203".
            val str = "$agreementVersion$privacyVersion"
            str?.let { privacyAgreementVersion = it }
        }
        return privacyAgreementVersion
    }

    suspend fun getUpdateAgreement(): String {
        return PixeLeapRemoteConfig.getInstance().getString("XUpdateAgreement", "")
    }
}
