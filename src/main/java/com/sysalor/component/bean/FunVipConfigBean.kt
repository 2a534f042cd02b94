/*
 * Groups one FunBean per feature, each defaulting to VIP payment, show 1 and vip_switch off, so a
 * freshly built config treats every feature as VIP.
 */
package com.sysalor.component.bean

import java.io.Serializable

data class FunVipConfigBean(
    var hsl: FunBean = FunBean(),
    var pingjie: FunBean = FunBean(),
    var ptu: FunBean = FunBean(),
    var removeobject: FunBean = FunBean(),
    var zimu: FunBean = FunBean(),

    var meifa: FunBean = FunBean(),
    var meixing: FunBean = FunBean(),
    var cartoon: FunBean = FunBean(),
    var Changeage: FunBean = FunBean(),
    var Coloringimg: FunBean = FunBean(),

    var Dynamicface: FunBean = FunBean(),
    var Emote: FunBean = FunBean()
) : Serializable
