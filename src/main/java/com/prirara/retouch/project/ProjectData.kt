package com.prirara.retouch.project

import android.graphics.Rect
import com.prirara.retouch.step.Step
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.LinkedList

class ProjectData : Serializable {
    var isSource: Boolean = false
    var sourceImage: String = ""
    var sourceFImage: String = ""
    var previewImage: String = ""
    /**
     * Undo and redo step histories, both empty for a new project.
     */
    var undoList = LinkedList<Step>()
    var redoList = LinkedList<Step>()
    @Transient
    var cropRect = Rect()

    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeInt(cropRect.left)
        out.writeInt(cropRect.top)
        out.writeInt(cropRect.right)
        out.writeInt(cropRect.bottom)
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        cropRect = Rect(input.readInt(), input.readInt(), input.readInt(), input.readInt())
    }
}
