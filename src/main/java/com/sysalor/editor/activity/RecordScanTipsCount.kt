/*
 * Suspending pass-through that records the editor scan-tips count through the app-info service.
 */
package com.sysalor.editor.activity

import com.sysalor.component.service.appinfo.wrap.AppInfoServiceWrap

internal suspend fun recordScanTipsCount() {
    AppInfoServiceWrap.recordEditorScanTipsCount()
}
