package com.prirara.retouch.bean.vip

import java.io.Serializable

/**
 * 权益功能
 */
data class VipFunctionBean(
    var imageResId: Int,
    var title: Int
) : Serializable
