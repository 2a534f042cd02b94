/*
 * Inflates a layout using this group's layout params without attaching it, leaving insertion to
 * the caller.
 */
package app.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflateItemView(
    @LayoutRes layoutResId: Int
): View {
    val inflater = LayoutInflater.from(context)
    return inflater.inflate(layoutResId, this, false)
}
