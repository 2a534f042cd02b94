package common

/** The material-centre Activity contract: host.MaterialActivityHost. */
typealias MaterialActivityHost = host.MaterialActivityHost
