package com.sysalor.material.util

import java.util.LinkedList

/**
 * An undo/redo history of entries: add() drops the redo branch and the oldest entries beyond
 * maxSize, undo()/redo() move the cursor. Each dropped entry is told through onDestroy().
 */
class UndoRedoLinkedList<T : UndoRedoLinkedList.Entry>(private val maxSize: Int = 20) {

    /** An entry of the history; onDestroy releases what it holds once it is dropped. */
    interface Entry {
        fun onDestroy()
    }

    private val entries = LinkedList<T>()
    private var cursor = -1

    fun add(entry: T) {
        while (entries.size > cursor + 1) {
            entries.removeLast().onDestroy()
        }
        entries.add(entry)
        while (entries.size > maxSize) {
            entries.removeFirst().onDestroy()
        }
        cursor = entries.size - 1
    }

    fun current(): T? = entries.getOrNull(cursor)

    fun canUndo(): Boolean = cursor > 0

    fun canRedo(): Boolean = cursor < entries.size - 1

    fun undo(): T? {
        if (canUndo()) cursor--
        return current()
    }

    fun redo(): T? {
        if (canRedo()) cursor++
        return current()
    }

    fun clear() {
        entries.forEach { it.onDestroy() }
        entries.clear()
        cursor = -1
    }
}
