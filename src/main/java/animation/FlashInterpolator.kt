package animation

import android.view.animation.Interpolator

/**
 * The light sweep over a pay button (RemoveAdsActivity): it crosses the button in the first 60%
 * of each cycle, easing in and out, and rests at the far side for the rest.
 */
class FlashInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        val sweep = (input / 0.6f).coerceAtMost(1f)
        return (Math.cos((sweep + 1) * Math.PI) / 2.0 + 0.5).toFloat()
    }
}
