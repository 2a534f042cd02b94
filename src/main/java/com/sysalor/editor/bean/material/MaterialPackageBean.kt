/*
 * Serializable package of themed materials used as a multi-type list item; it groups
 * MaterialDbBean entries and carries a package-wide lock, category and download flag.
 */
package com.sysalor.editor.bean.material

import java.io.Serializable

import com.chad.library.adapter.base.entity.MultiItemEntity as ListItem

class MaterialPackageBean : Serializable, ListItem, Cloneable {
    /**
     * 主题ID
     */
    var themeId: String = ""
    /**
     * 主题名称
     */
    var themePackageTitle: String? = null
    /**
     * 主题图片
     */
    var themeImage: String? = null

    /**
     * 主题包id
     */
    var themePackageId: String = ""

    /**
     * 描述
     */
    var themePackageDescription: String? = null
    /**
     * 素材主图
     */
    var themePackageMainPic: String? = null

    /**
     *
     *    -1 无锁, 0 直接下载 1 广告 2 VIP 如果有多个素材, 其中只有一个为广告或VIP, 整个素材就被锁定
     */
    var adLock: Int = 0

    var categoryId: Int? = null

    override var itemType = 0

    var isDownload = false

    var materialBeans: MutableList<MaterialDbBean>? = null

    /**
     * Shallow copy through Object.clone: the copy shares the same materialBeans list, so changes
     * to that list show in both.
     */
    override public fun clone(): MaterialPackageBean {
        return super.clone() as MaterialPackageBean
    }
}
