package com.prirara.retouch.project

import android.graphics.Rect
import com.prirara.retouch.step.Step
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
    var cropRect = Rect()
}
