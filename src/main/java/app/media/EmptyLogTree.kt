/*
 * A logger tree that discards every message and throwable it receives.
 */
package app.media

import logging.AppLogger

class EmptyLogTree : AppLogger.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Do nothing
    }
}
