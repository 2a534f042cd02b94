/*
 * A mutable, Serializable description of a material package that holds its list of MaterialDbBean
 * items, with a public shallow clone.
 */
package com.sysalor.material.bean.db

import java.io.Serializable

class MaterialPackageBean : Serializable, Cloneable {

    //主题id
    var themeId = ""

    //包的id
    var themePackageId = ""

    //包的名字
    var themePackageTitle: String? = null

    //包的描述
    var themePackageDescription: String? = null

    //该包的封面主图
    var themePackageMainPic: String? = null

    //包对应的分类id
    var categoryId: Int? = null

    //添加时间
    var addTime: Long? = 0

    /**
     * The extension functions check this value against 4. The default of 6 takes their fallback
     * branch.
     */
    var themePackageStyle: Int = 6

    var isDownload = false

    //素材的列表
    var materialBeans: List<MaterialDbBean>? = null

    var adLock: Int = 0

    var themeImage: String? = null

    /**
     * Object.clone makes a shallow copy, so the original and the copy share the same materialBeans
     * list.
     */
    public override fun clone(): MaterialPackageBean {
        return super.clone() as MaterialPackageBean
    }
}
