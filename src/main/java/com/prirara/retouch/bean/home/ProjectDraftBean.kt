/*
 * Holds one home-list entry, tagged by itemType as an add-photos tile, a draft or a demo, with
 * equality keyed on path alone.
 */
package com.prirara.retouch.bean.home

import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import com.chad.library.adapter.base.entity.MultiItemEntity as ListItem
import java.io.Serializable

/**
 * The secondary constructor passes isSwitchOn into select and always starts isSelectMode as false.
 */
data class ProjectDraftBean(
    var path: String,
    var previewImage: String,
    var sourceImage: String,
    var select: Boolean = false,
    override val itemType: Int,
    var isSelectMode: Boolean = false,
    var lastModified: Long,
    var resId: Int = 0,
) : ListItem, Serializable {

    /** The form the draft repository builds beans with. */
    constructor(path: String, previewImage: String, sourceImage: String, isSwitchOn: Boolean, type: Int, lastEdit: Long, drawable: Int = 0) :
        this(path, previewImage, sourceImage, isSwitchOn, type, false, lastEdit, drawable)

    companion object {
        const val ITEM_ADD_PHOTOS = 1
        const val ITEM_PROJECT_DRAFT = 2
        const val ITEM_PROJECT_DEMO = 3

        // Every bean built here has the same path, so all of them compare equal.
        fun createDefault() = ProjectDraftBean(
            "",
            "",
            "",
            itemType = ITEM_ADD_PHOTOS,
            resId = R.drawable.ic_add_photos,
            lastModified = 0L
        )

        fun headerItem() = createDefault()
    }

    // Drafts are identified by their path only
    override fun equals(other: Any?): Boolean {
        // A null or other-typed argument makes the cast throw, so the catch falls back to identity
        // equality.
        return try {
            (other as ProjectDraftBean).path == path
        } catch (e: Exception) {
            super.equals(other)
        }
    }

    /**
     * This matches equals, so hashed collections treat beans with the same path as one.
     */
    override fun hashCode(): Int {
        return path.hashCode()
    }
}
