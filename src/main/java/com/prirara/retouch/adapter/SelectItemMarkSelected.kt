/*
 * Sets only the selected flag; the row is not redrawn until it is rebound.
 */
package com.prirara.retouch.adapter

import com.prirara.retouch.bean.BaseMaterial

fun selectItemMarkSelected(item: BaseMaterial) {
    item.isSelected = true
}
