package com.sysalor.ad.exception

/**
 * Thrown inside AdLoader.loadWithTimeout when one attempt fails, so that retry runs the next attempt.
 */
class AdLoadFailException : Exception("ad load failed")
