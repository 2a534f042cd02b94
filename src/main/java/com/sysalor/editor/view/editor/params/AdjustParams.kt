package com.sysalor.editor.view.editor.params

/**
 * The editor's layers keep their adjustment values in the GL library's AdjustParams.
 */
typealias AdjustParams = com.brarazo.gles.params.AdjustParams
