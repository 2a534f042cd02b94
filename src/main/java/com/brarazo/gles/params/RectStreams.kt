package com.brarazo.gles.params

import android.graphics.Rect
import android.graphics.RectF
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

// Rect and RectF are not Serializable: the classes that hold one write it as its four sides,
// left, top, right and bottom, in their writeObject and read it back in their readObject.

fun ObjectOutputStream.writeRect(rect: Rect) {
    writeInt(rect.left)
    writeInt(rect.top)
    writeInt(rect.right)
    writeInt(rect.bottom)
}

fun ObjectInputStream.readRect() = Rect(readInt(), readInt(), readInt(), readInt())

fun ObjectOutputStream.writeRectF(rect: RectF) {
    writeFloat(rect.left)
    writeFloat(rect.top)
    writeFloat(rect.right)
    writeFloat(rect.bottom)
}

fun ObjectInputStream.readRectF() = RectF(readFloat(), readFloat(), readFloat(), readFloat())
