/*
 * Shows the images of one folder in a three-column grid, loading them page by page from
 * GalleryViewModel. initView reads the folder name and options from the fragment arguments, builds
 * the adapter and requests page 0. Each later page is requested when the adapter's load-more
 * listener fires. Every non-empty page advances the shared page counter, so the next request asks
 * for the following page. Tapping an item sends its Uri to onImageSelected, while the zoom icon
 * opens GalleryDetailActivity. An empty result or an error ends load-more.
 */
package com.prirara.retouch.ui.fragment.gallery

import android.net.Uri
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sysalor.common.analytics.analysis
import com.sysalor.common.view.BaseQuickLoadMoreView
import com.prirara.retouch.adapter.gallery.GalleryImageAdapter
import com.prirara.retouch.bean.gallery.GalleryImage
import com.prirara.retouch.bean.gallery.GalleryOptions
import com.prirara.retouch.ui.activity.gallery.GalleryDetailActivity
import com.prirara.retouch.ui.base.BaseFragment
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_gallery_image.*
import app.gallery.model.GalleryViewModel

class GalleryImageFragment : BaseFragment() {
    var adapter: GalleryImageAdapter? = null
    /**
     * Index of the next page to request; only onPageLoaded advances it, and only after a non-empty
     * page.
     */
    var page = 0
    var folderName = ""

    /**
     * Set by the host; while it is null, tapping an item does nothing.
     */
    var onImageSelected: ((Uri) -> Unit)? = null
    private val viewModel by viewModels<GalleryViewModel>()
    /**
     * The same page size is sent both to the view model and to GalleryDetailActivity.
     */
    private val pageSize = 40
    private var options = GalleryOptions()
    override fun getLayoutId() = R.layout.fragment_gallery_image

    override fun initView(rootView: View) {
        // Reset here so that a recreated view starts again from the first page.
        page = 0
        arguments?.getString("folder_name", "")?.let {
            this.folderName = it
        }
        // The cast expects the serializable stored under this key to be a GalleryOptions.
        arguments?.getSerializable("gallery_options")?.let {
            options = it as GalleryOptions
        }

        adapter =
            GalleryImageAdapter(null, options.showEnterDetailIcon).apply {
                // Registers the zoom icon so that taps on it reach onItemChildClick rather than
                // onItemClick.
                addChildClickViewIds(R.id.iv_zoom)
                loadMoreModule.loadMoreView = BaseQuickLoadMoreView(0)
                animationEnable = true
                isAnimationFirstOnly = true
                loadMoreModule.setOnLoadMoreListener {
                    loadNextPage()
                }
                setOnItemClickListener { adapter, view, position ->
                    onItemClick(adapter, view, position)
                }
                setOnItemChildClickListener { adapter, view, position ->
                    onItemChildClick(adapter, view, position)
                }
            }
        recycler_view.adapter = adapter
        recycler_view.layoutManager =
            GridLayoutManager(context, 3)

        loadData(page)
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.iv_zoom -> {
                val image = this.adapter?.getItem(position)
                image?.let {
                    context?.analysis(
                        com.brarazo.gles.R.string.anal_gallery,
                        com.brarazo.gles.R.string.anal_main,
                        com.brarazo.gles.R.string.anal_large_picture,
                        com.brarazo.gles.R.string.anal_click
                    )
                    // The tapped cell's image view, looked up by adapter position and handed to
                    // the detail screen.
                    val imageView = adapter.getViewByPosition(
                        position,
                        R.id.iv_image
                    )
                    GalleryDetailActivity.start(
                        requireActivity(),
                        page,
                        pageSize,
                        folderName,
                        it.uri!!,
                        imageView
                    )
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {

    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        this.adapter?.getItem(position)?.let { image ->
            onImageSelected?.let { it(image.uri!!) }
        }
    }

    private fun loadNextPage() {
        // Reads the field, so load-more asks for the page after the last one that loaded; for
        // example, after pages 0 and 1 it requests page 2.
        loadData(page)
    }


    /**
     * The parameter shadows the field, and the subscription is kept in compositeDisposable.
     */
    private fun loadData(page: Int) {
        compositeDisposable.add(
            viewModel.loadImages(folderName, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onPageLoaded(page, it)
                }, {
                    onPageError(it)
                })
        )
    }

    private fun onPageLoaded(page: Int, it: MutableList<GalleryImage>?) {
        // A null or empty page means there is no more data; on page 0 the list is also cleared.
        if (it.isNullOrEmpty()) {
            adapter?.loadMoreModule?.loadMoreEnd()
            if (page == 0) {
                adapter?.setNewInstance(null)
            }
        } else {
            // Page 0 replaces the list, while later pages are appended.
            if (page == 0) {
                adapter?.setNewInstance(it)
            } else {
                adapter?.addData(it)
            }
            adapter?.loadMoreModule?.loadMoreComplete()
            // Advancing only here means an empty or failed page is never skipped past.
            this.page++
        }
    }

    private fun onPageError(it: Throwable) {
        // Errors end load-more the same way an empty page does, so this code never retries.
        adapter?.loadMoreModule?.loadMoreEnd()
    }


}
