package com.sysalor.common.bean

/**
 * Which corners of a list item are rounded: the first and last items of a group round their
 * outer side, a lone item rounds all corners (see getCornerType in the editor's util).
 */
enum class CornerType {
    NONE,
    ALL,
    LEFT,
    RIGHT,
    TOP,
    TOP_LEFT,
    TOP_RIGHT
}
