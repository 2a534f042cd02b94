package guide

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One guide page: a right and a wrong example picture with a title and a tip.
 */
data class GuideItem(
    @DrawableRes val rightUrl: Int,
    @DrawableRes val wrongUrl: Int,
    @StringRes val content: Int,
    @StringRes val tips: Int
)
