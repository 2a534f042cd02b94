/*
 * Exposes the puzzle background lists as a single String property.
 */
package com.sysalor.component.service.puzzle

interface PuzzleService {
    val backgroundLists: String
}
