package range

import kotlin.math.max

/**
 * Scale factors for fitting one rect into another.
 */
object RangeUtil {

    /**
     * The factor that makes content fill a box, given the box/content ratios of width and height:
     * the larger one, so both sides are covered.
     */
    @JvmStatic
    fun fillScale(widthScale: Float, heightScale: Float): Float {
        return max(widthScale, heightScale)
    }
}
