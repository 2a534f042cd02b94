package module

import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * The list adapters that page their images in (gallery grid, filters, materials) implement this:
 * it is BRVAH's LoadMoreModule, without which `adapter.loadMoreModule` throws.
 * adaptermodule.ImageAwareAdapter and adapter.ImageAwareAdapter name this same interface.
 */
interface ImageAwareAdapter : LoadMoreModule
