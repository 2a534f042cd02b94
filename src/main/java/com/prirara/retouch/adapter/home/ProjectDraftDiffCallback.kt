/*
 * Tells DiffUtil how to compare project draft rows: the file path is the row's identity, and the
 * last-modified value decides whether it must be rebound.
 */
package com.prirara.retouch.adapter.home

import androidx.recyclerview.widget.DiffUtil
import com.prirara.retouch.bean.home.ProjectDraftBean

class ProjectDraftDiffCallback : DiffUtil.ItemCallback<ProjectDraftBean>() {

    override fun areItemsTheSame(
        oldItem: ProjectDraftBean,
        newItem: ProjectDraftBean
    ): Boolean {
        return (oldItem.path == newItem.path)
    }

    override fun areContentsTheSame(
        oldItem: ProjectDraftBean,
        newItem: ProjectDraftBean
    ): Boolean {
        // A draft saved again keeps its path but gets a new lastModified, so its row is refreshed
        // in place instead of being removed and added.
        return (oldItem.path == newItem.path &&
                oldItem.lastModified == newItem.lastModified)
    }

}
