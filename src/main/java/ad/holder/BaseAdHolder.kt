/*
 * Inflates layoutId once during construction, wraps the root view in a ViewHolder, and hands it to
 * setAdViewConvert so a subclass can bind the ad views.
 */
package ad.holder

import android.content.Context
import android.view.LayoutInflater

import com.sysalor.ad.adbase.AdContentView

abstract class
BaseAdHolder(
    var context: Context,
    var layoutId: Int
) {
    var viewHolder: ViewHolder
    val adView: AdContentView

    init {
        adView = AdContentView()
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        viewHolder = ViewHolder(view)
        // This call runs inside the base constructor, so subclass property initializers have not
        // yet run when setAdViewConvert executes.
        setAdViewConvert(viewHolder)
    }

    abstract fun setAdViewConvert(viewHolder: ViewHolder)
}
