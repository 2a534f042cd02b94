/*
 * Builds the horizontal, drag-reorderable strip of editor function items and routes taps on it.
 * The adapter is stored in funAdapter, which SaveFunOrderDragListener reads when a drag ends to
 * save the order. Taps pass a debounce and several guards, then either open a recommended app or
 * run clickFunItemByItemType in the fragment's lifecycle scope.
 */
package com.sysalor.editor.fragment

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.bean.RecommendAppBean
import com.sysalor.common.util.ClickUtil
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.adapter.main.MainEditorFunAdapter
import kotlinx.coroutines.launch

internal suspend fun EditorHomeFragment.setUpFunAdapter(
    recommendAppBean: RecommendAppBean?
) {
    funAdapter =
        MainEditorFunAdapter(
            com.sysalor.editor.R.layout.e_rv_item_main_editor_fun,
            mainViewModel.mainFunLists(recommendAppBean),
        ).apply {
            this.recommendAppBean = recommendAppBean
        }
    // Dragging and swiping are both enabled, and drag moves are limited to START and END, which
    // matches the horizontal layout set below.
    funAdapter?.draggableModule?.isDragEnabled = true
    funAdapter?.draggableModule?.isSwipeEnabled = true
    funAdapter?.draggableModule?.itemTouchHelperCallback
        ?.setDragMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
    funAdapter?.draggableModule
        ?.setOnItemDragListener(SaveFunOrderDragListener(fragment = this@setUpFunAdapter))

    // If the RecyclerView lookup returns null, the safe calls quietly skip both the layout manager
    // and the adapter assignment.
    requireView().findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager =
        LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter = funAdapter

    funAdapter?.setOnItemClickListener { _, _, position ->
        if (ClickUtil.isFastDoubleClick(1, 1500L)) {
            return@setOnItemClickListener
        }
        // Without an editor view there is nothing to apply a function to, so the tap is dropped.
        if (editorView == null) {
            return@setOnItemClickListener
        }

        // Taps are ignored while the hosting EditorActivity reports a touch in progress; other
        // hosts skip this check.
        if (activity is EditorActivity && (activity as EditorActivity).isTouching()) {
            return@setOnItemClickListener
        }

        val item = funAdapter?.getItem(position)
        // item type 21 is the recommended-app entry
        if (item != null && item.itemType == 21) {
            openRecommendApp(item.recommendAppBean)
            return@setOnItemClickListener
        } else {
            if (item != null) {
                // The click handler runs in lifecycleScope, so it is cancelled along with the
                // fragment's lifecycle.
                lifecycleScope.launch {
                    clickFunItemByItemType(
                        type = item.itemType,
                    )
                }
            }
        }
    }

    observeSuggestGroups()
}
