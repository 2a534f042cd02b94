package com.prirara.retouch.ad

import java.io.Serializable

/**
 * One placement's show rule as ad/GpAdStrategy.json (or the remote "AdStrategy") holds it:
 * adCount = how many shows are allowed (0 = no limit), adRandom = the chance in percent.
 */
data class AdStrategyBean(val adCount: Int, val adRandom: Int) : Serializable
