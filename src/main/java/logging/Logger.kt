package logging

/**
 * The same facade under the name the billing code imports (logging.Logger).
 */
typealias Logger = AppLogger
