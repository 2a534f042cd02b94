/*
 * Describes the outcome of an ad request as one of four sealed variants: success, fail, cancel or
 * empty. Each variant carries the AdBean, a code and a message. Only success also carries the
 * loaded ad object, typed as Any? so callers must cast it.
 */
package com.sysalor.ad.adbase

import com.sysalor.ad.adbase.bean.AdBean
import java.io.Serializable

/**
 * Because the set of subclasses is closed, a when over an AdResult can cover all four variants
 * without an else branch.
 */
sealed class AdResult(
    open var adBean: AdBean,
    open var code: Int,
    open var msg: String
) : Serializable {

    /**
     * 成功结果 ，（广告物料对象 ， 广告bean、code、msg）
     */
    class SuccessAdResult(
        var adObject: Any?,
        override var adBean: AdBean,
        override var code: Int,
        override var msg: String
    ) : AdResult(adBean, code, msg)

    /**
     * 失败结果 （广告bean、code、msg）
     */
    class FailAdResult(
        override var adBean: AdBean,
        override var code: Int,
        override var msg: String
    ) : AdResult(adBean, code, msg)

    /**
     * 取消结果（广告bean、code、msg）
     */
    class CancelAdResult(
        override var adBean: AdBean,
        override var code: Int,
        override var msg: String
    ) : AdResult(adBean, code, msg)

    /**
     * 空结果（广告bean、code、msg）
     */
    class EmptyAdResult constructor(
        override var adBean: AdBean,
        override var code: Int,
        override var msg: String
    ) : AdResult(adBean, code, msg)
}
