package adapter

/** FilterAdapter's name for module.ImageAwareAdapter. */
typealias ImageAwareAdapter = module.ImageAwareAdapter
