package com.sysalor.ad.adbase

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.adbase.interfaces.AdEventListener
import java.io.Serializable

/**
 * 原生布局 view 合集
 */
class AdContentView(
    // 根布局
    var contentView: View? = null,
    // 图标
    var iconView: View? = null,
    // 标题
    var titleView: View? = null,
    // 描述
    var titleDescView: View? = null,
    // 内容
    var contentImage: View? = null,
    // 按钮
    var callActionView: View? = null,

    var mediaViewContent: ViewGroup? = null,

    var ratingBar: View? = null,
    // 赞助商
    var advertiserView: View? = null,

    var adListener: AdEventListener? = null,

    var activity: Activity? = null,

    var imageLoader: ImageLoader? = null,

    ) : Serializable
