package app.logger

/**
 * The analytics entities import the logging facade under this name; it is logging.AppLogger.
 */
typealias AppLogger = logging.AppLogger
