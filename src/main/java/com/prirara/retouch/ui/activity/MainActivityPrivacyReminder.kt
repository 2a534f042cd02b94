/*
 * Shows the privacy policy dialog on MainActivity unless a dialog tagged PrivacyPolicyDialog is
 * already visible. It stores the given privacy version in preferences only when the user taps the
 * got-it button.
 */
package com.prirara.retouch.ui.activity

import com.sysalor.common.util.SPUtil
import com.prirara.retouch.ui.dialog.PrivacyPolicyDialog
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

fun MainActivity.showPrivacyReminder(privacyVersion: String) {
    val existingDialog = supportFragmentManager.findFragmentByTag("PrivacyPolicyDialog")
    // A dialog with this tag that exists but is not visible does not stop a new one from being
    // shown.
    if (existingDialog?.isVisible == true) return

    val dialog = PrivacyPolicyDialog()
    dialog.onClickListener = { clickId ->
        if (clickId == R.id.btn_got_it) {
            SPUtil.setSP("SP_PRIVACY_VERSION", privacyVersion)
        }
    }
    dialog.show(supportFragmentManager, "PrivacyPolicyDialog")
}
