/*
 * View helpers for list items that use BaseQuickAdapter: they build rounded-corner shapes, apply
 * per-position margins and update selection across visible rows. CornerType names a logical side,
 * and each helper swaps left and right when AppUtil.isRtl() is true. getRoundedCorners returns a
 * Glide transformation for images, while the two background helpers write GradientDrawable corner
 * arrays. select and setMargin read the adapter's own data list, so they must run against the list
 * that is currently bound.
 */
package com.sysalor.editor.adapter.viewholder

import android.content.Context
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
 * The receiver is treated as a dimension resource id; getDimension returns pixels as a float, and
 * toInt truncates it, so 12.75px becomes 12.
 */
fun Int.dimenToInt(context: Context): Int {
    return context.resources.getDimension(this).toInt()
}

/**
 * The radius is truncated to an Int and the margin is always 0; in RTL the LEFT and RIGHT cases
 * swap which top corner is rounded.
 */
fun getRoundedCorners(dimenToInt: Float, type: CornerType?): RoundedCornersTransformation {
    return when (type) {
        CornerType.LEFT -> {
            if (AppUtil.isRtl()) {
                RoundedCornersTransformation(dimenToInt.toInt(), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
            } else {
                RoundedCornersTransformation(dimenToInt.toInt(), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)
            }
        }
        CornerType.RIGHT -> {
            if (AppUtil.isRtl()) {
                RoundedCornersTransformation(dimenToInt.toInt(), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)
            } else {
                RoundedCornersTransformation(dimenToInt.toInt(), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
            }
        }
        CornerType.ALL -> {
            // ALL rounds only the two top corners here, not all four.
            RoundedCornersTransformation(dimenToInt.toInt(), 0, RoundedCornersTransformation.CornerType.TOP)
        }
        else -> {
            // A null or unmatched type still returns a transformation, but with radius 0, so
            // images keep square corners.
            RoundedCornersTransformation(0, 0, RoundedCornersTransformation.CornerType.ALL)
        }
    }
}

/**
 * The chosen item gets selectItemFirst and then selectBlock; every other index gets
 * resetSelectBlock, with a null holder when its row is not laid out.
 */
inline fun <T> BaseQuickAdapter<T, BaseViewHolder>.select(
    recyclerView: RecyclerView,
    position: Int,
    selectItemFirst: (T) -> Unit,
    selectBlock: (T, BaseViewHolder) -> Unit,
    resetSelectBlock: (T, position: Int, viewHolder: BaseViewHolder?) -> Unit
) {
    val select = this.data[position]
    selectItemFirst(select)
    // This hard cast throws if the holder is not a BaseViewHolder, while the loop below uses a
    // safe cast and passes null instead.
    val selectHolder = recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder?
    if (selectHolder != null) {
        selectBlock(select, selectHolder)
    } else {
        // An off-screen row cannot be updated directly, so it is rebound and its bind code must
        // show the new selection.
        notifyItemChanged(position)
    }

    // The loop covers all data, not just visible rows, so callers must handle a null holder, for
    // example by updating only the item's state.
    for (adapterPosition in this.data.indices) {
        if (adapterPosition == position) continue
        val item = this.data[adapterPosition]
        val viewHolderByPosition = recyclerView.findViewHolderForLayoutPosition(adapterPosition) as? BaseViewHolder
        resetSelectBlock(item, adapterPosition, viewHolderByPosition)
    }
}

/**
 * 设置背景,支持圆角
 */
fun View.setBackgroundDrawable(@ColorInt color: Int, type: CornerType?, radius: Float) {
    val drawable = GradientDrawable()
    drawable.setColor(color)
    drawable.gradientType = GradientDrawable.RECTANGLE

    // cornerRadii holds x,y radius pairs in the order top-left, top-right, bottom-right,
    // bottom-left; LEFT in LTR gives radius for the first and last pairs.
    drawable.cornerRadii = when (type) {
        CornerType.ALL -> {
            floatArrayOf(
                radius, radius,
                radius, radius,
                radius, radius,
                radius, radius
            )
        }
        CornerType.LEFT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(
                    0f, 0f,
                    radius, radius,
                    radius, radius,
                    0f, 0f
                )
            } else {
                floatArrayOf(
                    radius, radius,
                    0f, 0f,
                    0f, 0f,
                    radius, radius
                )
            }
        }
        CornerType.RIGHT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(
                    radius, radius,
                    0f, 0f,
                    0f, 0f,
                    radius, radius
                )
            } else {
                floatArrayOf(
                    0f, 0f,
                    radius, radius,
                    radius, radius,
                    0f, 0f
                )
            }
        }
        // TOP_LEFT rounds one corner only, and RTL moves it to top-right; TOP_RIGHT mirrors this.
        CornerType.TOP_LEFT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(
                    0f, 0f,
                    radius, radius,
                    0f, 0f,
                    0f, 0f
                )
            } else {
                floatArrayOf(
                    radius, radius,
                    0f, 0f,
                    0f, 0f,
                    0f, 0f
                )
            }
        }
        CornerType.TOP_RIGHT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(
                    radius, radius,
                    0f, 0f,
                    0f, 0f,
                    0f, 0f
                )
            } else {
                floatArrayOf(
                    0f, 0f,
                    radius, radius,
                    0f, 0f,
                    0f, 0f
                )
            }
        }
        else -> {
            // Null or any other type draws a square rectangle.
            floatArrayOf(
                0f, 0f,
                0f, 0f,
                0f, 0f,
                0f, 0f
            )
        }
    }
    background = drawable
}

/**
 * Looks up the view by id in the holder and applies the same corner rules.
 */
fun BaseViewHolder.setBackgroundDrawable(viewId: Int, @ColorInt color: Int, type: CornerType?, radius: Float) {
    getView<View>(viewId).setBackgroundDrawable(color, type, radius)
}

/**
 * The caller's lambdas change the item's RecyclerView.LayoutParams directly; the cast fails if the
 * item view holds another params type.
 */
inline fun BaseQuickAdapter<*, BaseViewHolder>.setMargin(
        viewHolder: BaseViewHolder,
        firstItem: RecyclerView.LayoutParams.() -> Unit,
        lastItem: RecyclerView.LayoutParams.() -> Unit,
        normalItem: RecyclerView.LayoutParams.() -> Unit = {}) {
    val itemView = viewHolder.itemView
    val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
    // The first branch wins when there is only one item, so lastItem is never applied to it.
    when {
        viewHolder.adapterPosition == 0 -> {
            layoutParams.firstItem()
        }
        viewHolder.adapterPosition == this.data.size - 1 -> {
            layoutParams.lastItem()
        }
        else -> {
            layoutParams.normalItem()
        }
    }
    // The params are assigned back so the view picks up the changed margins and lays out again.
    itemView.layoutParams = layoutParams
}

fun View.setTextViewBackgroundDrawable(@ColorInt color: Int, type: CornerType?, radius: Float) {
    val drawable = GradientDrawable()
    drawable.gradientType = GradientDrawable.RECTANGLE
    drawable.setColor(color)

    // This variant rounds only bottom corners: ALL gives bottom-right and bottom-left, and the
    // TOP_LEFT and TOP_RIGHT types fall through to square.
    drawable.cornerRadii = when (type) {
        CornerType.ALL -> {
            floatArrayOf(
                0f, 0f,
                0f, 0f,
                radius, radius,
                radius, radius
            )
        }
        // LEFT rounds bottom-left in LTR and bottom-right in RTL; RIGHT does the reverse.
        CornerType.LEFT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    radius, radius,
                    0f, 0f
                )
            } else {
                floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    0f, 0f,
                    radius, radius
                )
            }
        }
        CornerType.RIGHT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    0f, 0f,
                    radius, radius
                )
            } else {
                floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    radius, radius,
                    0f, 0f
                )
            }
        }
        else -> {
            floatArrayOf(
                0f, 0f,
                0f, 0f,
                0f, 0f,
                0f, 0f
            )
        }
    }
    background = drawable
}

/**
 * Same view lookup as setBackgroundDrawable, but with the bottom-corner rules.
 */
fun BaseViewHolder.setTextViewBackgroundDrawable(viewId: Int, @ColorInt color: Int, type: CornerType?, radius: Float) {
    getView<View>(viewId).setTextViewBackgroundDrawable(color, type, radius)
}
