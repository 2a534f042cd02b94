package com.sysalor.common.interfaces

/**
 * A list item that belongs to a named group (e.g. a material row and its package's title).
 */
interface QuickArtGroupName {
    fun groupName(): String
}
