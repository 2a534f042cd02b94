package com.prirara.retouch.repositorys.freeplan.service

/**
 * Paths of the free-plan service, relative to its host (ServiceFreePlanInfoRepository.buildUrl).
 * Each takes the common parameters and answers a ServiceFreePlanInfoBean:
 * imgNumber = free uses left in the period, excitationNumber = reward uses granted in it,
 * startTime = start of the period, currentTime = the server's clock.
 */
object ServiceUrls {
    /** Registers the device on first call; the plan as it stands. */
    const val NEW_USER_INFO_PATH = "zone/1.0.1/appsflyer/getNewUserInfo.htm"

    /** The plan as it stands. */
    const val FREE_PLAN_IMAGE_COUNT_PATH = "zone/1.0.1/appsflyer/getFreePlanImgCount.htm"

    /** Spends one use. */
    const val UPDATE_FREE_PLAN_IMAGE_COUNT_PATH = "zone/1.0.1/appsflyer/updateFreePlanImgCount.htm"

    /** Gives the period's uses back. */
    const val RESET_FREE_PLAN_IMAGE_COUNT_PATH = "zone/1.0.1/appsflyer/resetFreePlanImgCount.htm"

    /** Starts a new period now, with the full count. */
    const val UPDATE_FREE_PLAN_START_TIME_PATH = "zone/1.0.1/appsflyer/updateFreePlanStartTime.htm"
}
