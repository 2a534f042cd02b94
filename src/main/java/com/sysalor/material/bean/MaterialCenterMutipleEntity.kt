/*
 * One item of a mixed material-centre list: itemType selects the kind, and it may carry a material
 * package or an ad result and view, plus a grid span that defaults to 6 and a download flag.
 */
package com.sysalor.material.bean

import android.view.View
import com.sysalor.ad.adbase.AdResult
import com.sysalor.material.bean.db.MaterialPackageBean
import java.io.Serializable

data class MaterialCenterMutipleEntity(
        var itemType: Int = 0,
        var materialPackageBean: MaterialPackageBean? = null,
        val gridSpan: Int = 6,
        var adRequest: AdResult.SuccessAdResult? = null,
        var adView: View? = null,
        var isDownloading: Boolean = false
) : Serializable
