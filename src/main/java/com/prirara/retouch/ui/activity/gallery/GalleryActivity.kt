package com.prirara.retouch.ui.activity.gallery

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.model.GalleryViewModel
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import com.prirara.retouch.adapter.gallery.GalleryFolderAdapter
import com.prirara.retouch.bean.gallery.GalleryFolder
import com.prirara.retouch.bean.gallery.GalleryOptions
import com.prirara.retouch.ui.activity.scan.ScanActivity
import com.prirara.retouch.ui.fragment.gallery.GalleryImageFragment
import com.prirara.retouch.ui.base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The photo picker: a row of MediaStore image folders over a GalleryImageFragment grid of the chosen
 * folder ("all" at first).
 *
 * Extras: `extra_gallery_options` (GalleryOptions, passed to the grid) and `intent_click_position`.
 * A tapped image (or the detail screen's "go scan" choice) is either returned to a caller that
 * started this screen for a result (GalleryService: request code 9000 by default), as the result's
 * data, or, when started plainly (home screen), handed to ScanActivity, which goes on to the editor.
 */
class GalleryActivity : BaseActivity() {

    private val viewModel: GalleryViewModel by viewModels()

    private var folderAdapter: GalleryFolderAdapter? = null

    private var options = GalleryOptions()

    private var clickPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Grids restored after recreation get the selection callback back as they attach.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            (fragment as? GalleryImageFragment)?.onImageSelected = { onImageSelected(it) }
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        clickPosition = intent.getIntExtra("intent_click_position", 0)
        (intent.getSerializableExtra("extra_gallery_options") as? GalleryOptions)?.let {
            options = it
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        folderAdapter = GalleryFolderAdapter(R.layout.rv_item_gallery_folder, null).apply {
            setOnItemClickListener { _, _, position ->
                showFolder(getItem(position))
            }
        }
        findViewById<RecyclerView>(R.id.rv_gallery_folder).apply {
            layoutManager = LinearLayoutManager(this@GalleryActivity, RecyclerView.HORIZONTAL, false)
            adapter = folderAdapter
        }

        if (savedInstanceState == null) {
            showFolder(null)
        }

        viewModel.loadFolders(false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                folderAdapter?.setNewInstance(it.toMutableList())
            }, {
                // No folder row without a readable MediaStore; the grid still shows what it can.
            })
            .let { compositeDisposable?.add(it) }
    }

    /** Shows the images of [folder] (null: all folders) in a new grid. */
    private fun showFolder(folder: GalleryFolder?) {
        findViewById<TextView>(R.id.tv_title).text =
            folder?.name ?: getString(com.brarazo.gles.R.string.app_all)
        val fragment = GalleryImageFragment().apply {
            arguments = bundleOf(
                "folder_name" to (folder?.relativePath ?: ""),
                "gallery_options" to options
            )
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_gallery_container, fragment)
            .commit()
    }

    private fun onImageSelected(uri: Uri) {
        if (callingActivity != null) {
            setResult(RESULT_OK, Intent().apply {
                data = uri
                putExtra("intent_click_position", clickPosition)
            })
        } else {
            startActivity(Intent(this, ScanActivity::class.java).apply {
                data = uri
            })
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // "Go scan" on the detail pager chose this image.
        if (requestCode == GalleryDetailActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            data?.data?.let { onImageSelected(it) }
        }
    }
}
