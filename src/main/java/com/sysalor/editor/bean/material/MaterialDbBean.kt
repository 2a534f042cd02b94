/*
 * Serializable material record holding ids, lock state, image paths and display settings; it
 * fulfils StatusEntity through the overridden selection and corner fields.
 */
package com.sysalor.editor.bean.material

import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.bean.StatusEntity
import com.google.gson.annotations.Expose

import java.io.Serializable

class MaterialDbBean : Serializable, StatusEntity {
    var id: String? = null//素材唯一id
    var adLock = 0//素材锁定状态 1：广告 2：VIP 3、4：高清背景 8、9：3D背景
    var resType = 0//素材资源类型
    var categoryId: Int? = null//素材类型ID
    var idName: String? = null//素材唯一id对应的名称
    var pic: String? = null//素材的大图地址
    var iconPath: String? = null//素材ICON路径
    var showIcon: String? = null//素材ICON替换路径
    var themeName: String? = null//素材名称
    var themeTitle: String = ""//素材标题
    var thumbnailIcon: String? = null//素材缩略图
    var themeDescription: String? = null//主题描述
    var banner: String? = null//banner显示图
    var freePeriodDate: String = "-1"

    /**
     * When Gson honors Expose annotations, it neither reads nor writes the load state, so the load
     * state lives only at runtime.
     */
    @Expose(deserialize = false, serialize = false)
    var materialLoadSealed: MaterialLoadSealed? = null

    // 3D背景使用的前景地址
    var picFgImage: String? = null

    // 3D背景使用的背景地址
    var picBgImage: String? = null

    var titleBgColor: String? = null // 颜色标题字体背景框颜色
    var fusionParameter: String = "2" // 融合参数

    /**
     * Selection state required by StatusEntity; starts unselected.
     */
    override var isSelect = false


    /**
     * When Expose is honored, Gson may read the corner type but never writes it out.
     */
    @Expose(serialize = false)
    override var cornerType: CornerType = CornerType.ALL
}
