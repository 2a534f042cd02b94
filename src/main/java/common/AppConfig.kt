package common

/** The material library's settings under another name: config.AppConfig. */
typealias AppConfig = config.AppConfig
