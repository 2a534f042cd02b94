package adaptermodule

/** The gallery adapters' name for module.ImageAwareAdapter. */
typealias ImageAwareAdapter = module.ImageAwareAdapter
