package com.sysalor.common.bean

/**
 * A list item that can be selected and is drawn with rounded corners by its adapter.
 */
interface StatusEntity {
    var isSelect: Boolean
    var cornerType: CornerType
}
