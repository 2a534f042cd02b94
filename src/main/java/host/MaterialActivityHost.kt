package host

import com.sysalor.material.MaterialOptions

/**
 * What a material-centre Activity tells its fragments: whether swipe-back and the navigation bar
 * are on, the category ids it shows, its tab options, and whether a material change is being
 * handled right now (the manage page then posts none). Also named swipeback.MaterialActivityHost
 * and common.MaterialActivityHost.
 */
interface MaterialActivityHost {
    fun isSwipeBackEnabled(): Boolean = true

    fun isNavigationEnabled(): Boolean = true

    var categoryIds: ArrayList<Int>
        get() = ArrayList()
        set(value) {}

    fun loadTabOptions(): List<MaterialOptions> = emptyList()

    fun isMaterialChanging(): Boolean = false
}
