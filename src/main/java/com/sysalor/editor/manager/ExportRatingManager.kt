package com.sysalor.editor.manager

/**
 * Tells the open editors that an export has finished, so they can offer the rating prompt.
 * EditorActivity registers itself in onCreate and unregisters in onDestroy; ExportActivity calls
 * [finishExport].
 */
object ExportRatingManager {

    interface EditorFinishedListener {
        fun showRating()
    }

    private val listeners = mutableListOf<EditorFinishedListener>()

    fun registerExportFinishedListener(listener: EditorFinishedListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun unregisterExportFinishedListener(listener: EditorFinishedListener) {
        listeners.remove(listener)
    }

    fun finishExport() {
        listeners.toList().forEach { it.showRating() }
    }
}
