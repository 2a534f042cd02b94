/*
 * Finds child views of itemView by id and caches each view it finds in a SparseArray, so repeated
 * lookups skip findViewById.
 */
package ad.holder

import android.util.SparseArray
import android.view.View

open class ViewHolder(var itemView: View) {
    val views: SparseArray<View?>

    init {
        views = SparseArray()
    }

    /**
     * Throws IllegalStateException when no view has this id; findViewCached returns null instead,
     * and misses are not cached, so each one is searched again.
     */
    fun <T : View?> findView(id: Int): T {
        val view = findViewCached<T>(id) ?: throw IllegalStateException("No view found with id $id")
        return view
    }

    fun <T : View?> findViewCached(id: Int): T? {
        var view = views[id]
        if (view == null) {
            view = itemView.findViewById(id)
            if (view != null) views.put(id, view)
        }
        return view as T
    }
}
