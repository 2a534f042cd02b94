/*
 * Serializable editing session state: image paths, the flags, and undo and redo step lists.
 * cropRect is written by hand since android.graphics.Rect is not Serializable.
 */
package com.prirara.retouch.project

import android.graphics.Rect
import com.prirara.retouch.step.Step
import com.brarazo.gles.params.readRect
import com.brarazo.gles.params.writeRect
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.LinkedList

class ProjectData : Serializable {
    var isSource: Boolean = false
    var sourceImage: String = ""
    var sourceFImage: String = ""
    var previewImage: String = ""
    var undoList = LinkedList<Step>()
    var redoList = LinkedList<Step>()
    @Transient
    var cropRect = Rect()

    /**
     * Writes the default fields first, then the rect; readObject must read them back in the same
     * order.
     */
    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeRect(cropRect)
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        cropRect = input.readRect()
    }
}
