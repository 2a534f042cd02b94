/*
 * Shows a swipeable full-screen pager of a folder's gallery images, opened on the tapped image,
 * and hands the current image's uri back to the launching screen when "go scan" is tapped. start
 * packs the page number, page size, folder name and selected uri into the intent. onCreate fills
 * the pager either from a "recommend_list" extra or by asking the view model for the folder's
 * images, then jumps to the page whose uri matches. Page changes flow through pageSignal into the
 * "n/total" title. A scroll hint animation runs only while a shared preference flag is still true,
 * and its view updates are posted to the main thread through mainHandler, which onDestroy clears.
 */
package com.prirara.retouch.ui.activity.gallery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2

import app.gallery.model.GalleryViewModel

import com.airbnb.lottie.LottieAnimationView
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.SPUtil
import com.prirara.retouch.R
import com.prirara.retouch.adapter.gallery.GalleryDetailImageViewPagerAdapter
import com.prirara.retouch.bean.gallery.GalleryImage
import com.prirara.retouch.extension.launchInLifecycleScope
import com.prirara.retouch.ui.base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GalleryDetailActivity : BaseActivity() {

    companion object Navigator {
        /** The "go scan" choice comes back to the launching gallery with this request code. */
        const val REQUEST_CODE = 10003

        /**
         * Both branches launch for a result with REQUEST_CODE, so the picked uri always comes back
         * through the caller's onActivityResult.
         */
        fun start(
            activity: Activity,
            pageNo: Int,
            pageSize: Int,
            folderName: String,
            selectImageUri: Uri,
            shareElementView: View?
        ) {
            val intent = Intent(activity, GalleryDetailActivity::class.java).apply {
                putExtra("extra_page_no", pageNo)
                putExtra("extra_page_size", pageSize)
                putExtra("folder_name", folderName)
                data = selectImageUri
            }

            // apply returns the non-null view, so the elvis branch runs only when no shared
            // element is given and starts without a scene transition.
            shareElementView?.apply {
                val options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity,
                        this,
                        activity.getString(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.string.gallery_image_transition_name)
                    ).toBundle()
                activity.startActivityForResult(intent, REQUEST_CODE, options)
            } ?: activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    private val viewModel: GalleryViewModel by viewModels()

    private var imageAdapter: GalleryDetailImageViewPagerAdapter? = null

    /**
     * Holds the selected pager index; the page change callback writes it and an observer bound to
     * this activity's lifecycle turns it into the title.
     */
    private val pageSignal = MutableLiveData<Int>()

    /**
     * Nullable so onDestroy can drop it; any later postScrollAnimation call then does nothing.
     */
    private var mainHandler: Handler? = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.layout.activity_gallery_detail)
        val extraPageNo = intent.getIntExtra("extra_page_no", 0)
        // With no extra, a page holds 40 images.
        val extraPageSize = intent.getIntExtra("extra_page_size", 40)
        val uri = intent.data
        val folderName = intent.getStringExtra("folder_name") ?: ""
        // start never puts this extra, so launches made through start take the view model load
        // path below.
        val recommendList = intent.getParcelableArrayListExtra<GalleryImage>("recommend_list")

        analysis(
            com.brarazo.gles.R.string.anal_gallery,
            com.brarazo.gles.R.string.anal_large_picture,
            com.brarazo.gles.R.string.anal_page_start
        )
        imageAdapter = GalleryDetailImageViewPagerAdapter(null).apply {
            animationEnable = true
            isAnimationFirstOnly = true
        }

        findViewById<ViewPager2>(R.id.view_pager2).apply {
            adapter = imageAdapter
            pageSignal.observe(this@GalleryDetailActivity) {
                updateTitle(it)
            }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    pageSignal.value = position
                }
            })
        }

        // Keeps the last index whose uri equals the intent uri and stays at 0 when none match; for
        // example, a match at index 3 opens page 3 and the title reads "4/size".
        if (recommendList != null && recommendList.size > 0) {
            var currentItem = 0
            recommendList.forEachIndexed { index, item ->
                if (item.uri?.equals(uri) == true) {
                    currentItem = index
                }
            }
            imageAdapter?.setNewInstance(recommendList)

            // false jumps straight to the page without a smooth scroll.
            findViewById<ViewPager2>(R.id.view_pager2).setCurrentItem(currentItem, false)
        } else {
            // Loads from offset 0 through the end of the caller's page, so pageNo 2 with pageSize
            // 40 requests 80 images and includes the page the image was tapped on.
            val disposable = viewModel.loadImages(folderName, 0, extraPageNo * extraPageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onImagesLoaded(uri, it)
                }, {
                    onLoadError(it)
                })
            // Adds the subscription to compositeDisposable held by BaseActivity.
            disposable?.let { compositeDisposable?.add(it) }
        }

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatTextView>(R.id.tv_go_scan).setOnClickListener {
            launchInLifecycleScope {
                analysis(
                    com.brarazo.gles.R.string.anal_gallery,
                    com.brarazo.gles.R.string.anal_large_picture,
                    com.brarazo.gles.R.string.anal_select,
                    com.brarazo.gles.R.string.anal_click
                )
                // getOrNull makes the tap do nothing when the adapter has no data or no item at
                // the current page.
                imageAdapter?.data?.getOrNull(findViewById<ViewPager2>(R.id.view_pager2).currentItem)?.uri?.apply {
                    findViewById<ConstraintLayout>(R.id.cl_progress).visibility = View.VISIBLE
                    launch {
                        val data = Intent()
                        data.data = this@apply
                        // The selected uri travels as the result intent's data under RESULT_OK.
                        setResult(RESULT_OK, data)
                        finish()
                        findViewById<ConstraintLayout>(R.id.cl_progress)?.visibility = View.GONE
                    }
                }
            }
        }
        doAnime()
    }

    private fun doAnime() {
        launchInLifecycleScope(Dispatchers.IO) {
            // The flag defaults to true, so only the first opening shows the hint; it is cleared
            // before the animation plays, so later openings return here.
            if (!SPUtil.getSP("show_anime", true)) {
                return@launchInLifecycleScope
            }
            SPUtil.setSP("show_anime", false)
            postScrollAnimation(true)
            // Keeps the hint on screen for 2000 ms before hiding it.
            delay(2000)
            postScrollAnimation(false)
        }
    }

    private fun postScrollAnimation(visible: Boolean) {
        // This runs from an IO coroutine, so view changes are posted to the main looper.
        mainHandler?.post {
            updateScrollAnimation(visible)
        }
    }

    private fun updateScrollAnimation(visible: Boolean){
        try {
            // A running animation is cancelled first so a new one restarts cleanly or the hide
            // leaves nothing playing.
            if (findViewById<LottieAnimationView>(R.id.lav_loading)?.isAnimating == true) {
                findViewById<LottieAnimationView>(R.id.lav_loading)?.cancelAnimation()
            }
            if (visible) {
                findViewById<LottieAnimationView>(R.id.lav_loading)?.setAnimation("anim/image_scroll_anim.json")
                findViewById<LottieAnimationView>(R.id.lav_loading)?.playAnimation()
                findViewById<ConstraintLayout>(R.id.cl_image_scroll_anime)?.visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.cl_image_scroll_anime)?.visibility = View.GONE
            }
        }catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same last-match rule as the recommend list path, falling back to the first page.
     */
    private fun onImagesLoaded(uri: Uri?, list: MutableList<GalleryImage>) {
        var currentItem = 0
        list.forEachIndexed { index, item ->
            if (item.uri?.equals(uri) == true) {
                currentItem = index
            }
        }

        imageAdapter?.setNewInstance(list)

        findViewById<ViewPager2>(R.id.view_pager2).setCurrentItem(currentItem, false)
    }

    private fun onLoadError(e: Throwable) {
        // load errors are ignored
    }

    override fun onDestroy() {
        // Removes pending show and hide posts so none reach the views after the activity is
        // destroyed.
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = null

        analysis(
            com.brarazo.gles.R.string.anal_gallery,
            com.brarazo.gles.R.string.anal_large_picture,
            com.brarazo.gles.R.string.anal_page_close
        )
        super.onDestroy()
    }

    private fun updateTitle(it: Int) {
        findViewById<AppCompatTextView>(R.id.tv_title).apply {
            // The title is 1-based; position 0 of 12 images reads "1/12".
            text = "${it + 1}/${imageAdapter?.data?.size}"
        }
    }
}
