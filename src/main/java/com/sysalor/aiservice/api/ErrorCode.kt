package com.sysalor.aiservice.api

/**
 * Codes of AIServiceBean.code / AiServiceResultBean.errorCode. The Rx polling paths take 0 as
 * done, so SUCCESS is 0; the server answers WAIT while a job is queued or running. 405 (poll
 * limit) and 410 (AiServiceResultBean.Fail, server stop) are the codes the code writes itself.
 */
object ErrorCode {
    const val SUCCESS = 0

    /** The job is still queued or running: keep polling. */
    const val WAIT = 1

    /** A local failure: exception, bad input, network error. */
    const val OTHER_ERROR = -1
}
