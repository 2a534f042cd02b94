package com.sysalor.ad.adbase.type

import java.io.Serializable

/**
 * Size of an ad unit from ad/GPAdConfig.json ("width"/"height"; -1 means the full width).
 */
data class AdSize(val width: Int, val height: Int) : Serializable
