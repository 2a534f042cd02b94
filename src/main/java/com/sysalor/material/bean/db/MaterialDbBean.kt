/*
 * Holds one material item as mutable properties, most of them nullable. It is Serializable so
 * whole instances can be written with Java serialization, and Gson annotations accept two
 * spellings for two counter fields.
 */
package com.sysalor.material.bean.db

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MaterialDbBean : Serializable {

    var id: String? = null

    //资源名字
    var themeName: String? = null

    var categoryId: Int? = null

    var pic: String? = null

    /**
     * A non-null String that defaults to "-1", not null, unlike most fields here.
     */
    var freePeriodDate: String = "-1"    //限时免费

    //logo
    var showIcon: String? = null

    /**
     * 后台用资源id
     */
    var idName: String? = null

    //素材编辑页背景的小图标
    var thumbnailIcon: String? = null

    //Banner的大图素材（背景）
    var banner: String? = null

    //是否收藏的0是没收藏1是收藏
    var favor: Int = 0

    //下载次数
    @SerializedName(value = "downNum", alternate = ["downnum"])
    var downNum: Int = 0


    var picFgImage: String? = null

    var picBgImage: String? = null

    /**
     * When reading, Gson takes either the "cancelFavor" or the "cancelfavor" key. It always writes
     * "cancelFavor".
     */
    @SerializedName(value = "cancelFavor", alternate = ["cancelfavor"])
    var cancelFavor: Int = 0

    //图标下载成功后存放的地址
    var iconPath: String? = null

    var adLock: Int = 0

    var themeWebLink: String? = null

    var themeDescription: String? = null


    /**
     * Defaults to an empty string, where the neighbouring optional fields default to null.
     */
    var themeTitle: String? = ""

    var titleBgColor: String? = null

    //贴纸换色用的字段
    var fusionParameter: String = "2"


}
