/*
 * Pairs a page id, default 10, with its editing params as one serializable step.
 */
package com.prirara.retouch.step

import com.brarazo.gles.params.Params
import java.io.Serializable

data class Step(
    var pageId: Int = 10,
    var params: Params,
) : Serializable {

    fun compare(step: Step): Boolean {
        return pageId == step.pageId && params == step.params
    }


}
