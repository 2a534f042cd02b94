/*
 * Clears selection on the adapter's own data at that position and returns the position unchanged;
 * for example, 3 stays 3.
 */
package com.prirara.retouch.adapter

import com.prirara.retouch.bean.BaseMaterial

fun MaterialAdapter<BaseMaterial>.unSelectAllResetPosition(
    allData: List<BaseMaterial>,
    position: Int
): Int = position
    .apply { data[this].isSelected = false }
