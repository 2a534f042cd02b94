/*
 * Holds version and date strings for the agreement and privacy texts.
 */
package com.prirara.retouch.bean.privacy

import java.io.Serializable

data class PrivacyAgreementBean(
    var agreementVersion: String,
    var privacyDate: String,
    var agreementDate: String,
    var privacyVersion: String
) : Serializable
