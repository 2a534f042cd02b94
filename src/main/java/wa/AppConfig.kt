package wa

/** The material library's settings under the name the material API uses: config.AppConfig. */
typealias AppConfig = config.AppConfig
