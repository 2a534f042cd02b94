/*
 * Holds view-holder and view extensions that turn a CornerType into rounded drawing. One builds a
 * Glide corner transformation for images, and two others paint a GradientDrawable background whose
 * eight corner radii are picked per type and mirrored when AppUtil.isRtl() reports right-to-left
 * layout. The view-holder variants look up the view by id, delegate to the matching View extension
 * and return the holder for chaining. A last helper marks one adapter item as selected and runs a
 * reset callback for every other item, whether or not its row is currently bound.
 */
package app.corner

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.CornerType
import com.sysalor.common.util.AppUtil
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 构造圆角Transformation
 */
fun BaseViewHolder.createCornerTransformation(
    roundingRadius: Float,
    cornerType: CornerType?
): RoundedCornersTransformation {
    // The float radius is truncated to whole pixels, so 12.7f becomes 12, and the margin is always
    // 0.
    return when (cornerType) {
        // ALL rounds only the two top corners here, not all four.
        CornerType.ALL -> {
            RoundedCornersTransformation(
                roundingRadius.toInt(),
                0,
                RoundedCornersTransformation.CornerType.TOP
            )
        }
        CornerType.LEFT -> {
            // In right-to-left layout the visual left is the end side, so LEFT rounds top-right
            // instead of top-left.
            if (AppUtil.isRtl()) {
                RoundedCornersTransformation(
                    roundingRadius.toInt(),
                    0,
                    RoundedCornersTransformation.CornerType.TOP_RIGHT
                )
            } else {
                RoundedCornersTransformation(
                    roundingRadius.toInt(),
                    0,
                    RoundedCornersTransformation.CornerType.TOP_LEFT
                )
            }
        }
        CornerType.RIGHT -> {
            if (AppUtil.isRtl()) {
                val image =
                    RoundedCornersTransformation(
                        roundingRadius.toInt(),
                        0,
                        RoundedCornersTransformation.CornerType.TOP_LEFT
                    )
                image
            } else {
                RoundedCornersTransformation(
                    roundingRadius.toInt(),
                    0,
                    RoundedCornersTransformation.CornerType.TOP_RIGHT
                )
            }
        }
        else -> {
            // Null and every other type, including TOP_LEFT and TOP_RIGHT, get radius 0, which
            // draws no rounding.
            RoundedCornersTransformation(
                0,
                0,
                RoundedCornersTransformation.CornerType.ALL
            )
        }
    }
}

/**
 * 设置指定圆角背景
 *
 * @param resId 需要设置圆角的VIEW  ID
 * @param bgColor 圆角的背景颜色
 * @param cornerType 当前背景具体圆角类型
 * @param roundingRadius 背景圆角半径
 */
fun BaseViewHolder.setHolderCornerBackground(
    resId: Int,
    @ColorInt bgColor: Int,
    cornerType: CornerType?,
    roundingRadius: Float
): BaseViewHolder {
    // getView looks the view up by id, so resId must exist in this holder's layout.
    val roundView = getView<View>(resId)
    roundView.setViewCornerBackground(bgColor, cornerType, roundingRadius)
    return this
}

fun View.setViewCornerBackground(
    bgColor: Int,
    cornerType: CornerType?,
    roundingRadius: Float
) {
    val shape = GradientDrawable()
    shape.setColor(bgColor)
    shape.gradientType = GradientDrawable.RECTANGLE
    // cornerRadii holds x,y pairs in the order top-left, top-right, bottom-right, bottom-left;
    // with radius 12 and LEFT in left-to-right layout the array is [12,12,0,0,0,0,12,12], rounding
    // both left corners.
    shape.cornerRadii = when (cornerType) {
        CornerType.ALL -> {
            floatArrayOf(
                roundingRadius,
                roundingRadius,
                roundingRadius,
                roundingRadius,
                roundingRadius,
                roundingRadius,
                roundingRadius,
                roundingRadius
            )
        }
        CornerType.LEFT -> {
            if (AppUtil.isRtl()) {
                // Right-to-left mirrors LEFT onto the top-right and bottom-right pairs so the
                // rounded side follows the layout start.
                floatArrayOf(0f, 0f, roundingRadius, roundingRadius, roundingRadius, roundingRadius, 0f, 0f)
            } else {
                floatArrayOf(roundingRadius, roundingRadius, 0f, 0f, 0f, 0f, roundingRadius, roundingRadius)
            }
        }
        CornerType.RIGHT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(roundingRadius, roundingRadius, 0f, 0f, 0f, 0f, roundingRadius, roundingRadius)
            } else {
                floatArrayOf(0f, 0f, roundingRadius, roundingRadius, roundingRadius, roundingRadius, 0f, 0f)
            }
        }
        // TOP_LEFT and TOP_RIGHT round one top corner, swapped under right-to-left layout.
        CornerType.TOP_LEFT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(0f, 0f, roundingRadius, roundingRadius, 0f, 0f, 0f, 0f)
            } else {
                floatArrayOf(roundingRadius, roundingRadius, 0f, 0f, 0f, 0f, 0f, 0f)
            }
        }
        CornerType.TOP_RIGHT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(roundingRadius, roundingRadius, 0f, 0f, 0f, 0f, 0f, 0f)
            } else {
                floatArrayOf(0f, 0f, roundingRadius, roundingRadius, 0f, 0f, 0f, 0f)
            }
        }
        else -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    }
    // A new drawable replaces any existing background on each call.
    background = shape
}

/**
 * 设置指定底部圆角背景
 *
 * @param resId 需要设置圆角的VIEW  ID
 * @param bgColor 圆角的背景颜色
 * @param cornerType 当前背景具体圆角类型
 * @param roundingRadius 背景圆角半径
 */
fun BaseViewHolder.setHolderCornerBackgroundAlt(
    resId: Int,
    @ColorInt bgColor: Int,
    cornerType: CornerType?,
    roundingRadius: Float
): BaseViewHolder {
    // Same flow as setHolderCornerBackground, but the view gets the bottom-only radii below.
    val view = getView<View>(resId)
    view.setViewCornerBackgroundAlt(bgColor, cornerType, roundingRadius)
    return this
}

fun View.setViewCornerBackgroundAlt(
    bgColor: Int,
    cornerType: CornerType?,
    roundingRadius: Float
) {
    val shape = GradientDrawable()
    shape.gradientType = GradientDrawable.RECTANGLE
    shape.setColor(bgColor)
    // This variant rounds only bottom corners: ALL gives bottom-right and bottom-left, and LEFT
    // with radius 8 in left-to-right layout gives [0,0,0,0,0,0,8,8], only bottom-left.
    shape.cornerRadii = when (cornerType) {
        CornerType.ALL -> {
            floatArrayOf(0f, 0f, 0f, 0f, roundingRadius, roundingRadius, roundingRadius, roundingRadius)
        }
        CornerType.LEFT -> {
            if (AppUtil.isRtl()) {
                // Under right-to-left layout LEFT moves to the bottom-right pair, and RIGHT to the
                // bottom-left.
                floatArrayOf(0f, 0f, 0f, 0f, roundingRadius, roundingRadius, 0f, 0f)
            } else {
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, roundingRadius, roundingRadius)
            }
        }
        CornerType.RIGHT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, roundingRadius, roundingRadius)
            } else {
                floatArrayOf(0f, 0f, 0f, 0f, roundingRadius, roundingRadius, 0f, 0f)
            }
        }
        else -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    }
    background = shape
}

/**
 * selectItemFirst updates the chosen item's state before any view is touched, then selectBlock or
 * a rebind shows it, and resetSelectBlock clears every other item.
 */
fun <T> BaseQuickAdapter<T, BaseViewHolder>.selectItemExclusively(
    recyclerView: RecyclerView,
    position: Int,
    selectItemFirst: (T) -> Unit,
    selectBlock: (T, BaseViewHolder) -> Unit,
    resetSelectBlock: (T, Int, BaseViewHolder?) -> Unit
) {
    val data = data
    // An empty or missing list returns before indexing, so no callback runs.
    if (data.isNullOrEmpty()) return
    
    // position is used as a data index directly and must be within data's bounds.
    val item = data[position]
    selectItemFirst(item)
    
    // The lookup yields null when no holder is laid out at that position, for example when the row
    // is scrolled off screen.
    val viewHolder = recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder?
    if (viewHolder != null) {
        selectBlock(item, viewHolder)
    } else {
        // Without a bound holder the item is rebound later through the adapter, which picks up the
        // state set by selectItemFirst.
        notifyItemChanged(position)
    }
    
    // Every non-selected index is visited, bound or not, so off-screen items also get their state
    // reset.
    for (i in data.indices) {
        if (i != position) {
            val otherItem = data[i]
            // holder is null for unbound rows, and resetSelectBlock must handle that case.
            val holder = recyclerView.findViewHolderForLayoutPosition(i) as? BaseViewHolder
            resetSelectBlock(otherItem, i, holder)
        }
    }
}
