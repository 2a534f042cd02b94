/*
 * Shows a tutorial dialog whose list is fetched for one package type passed in the arguments. When
 * the view is created it logs an open event, reads the package type and starts the request. A
 * successful result replaces the adapter's items, then deletes stored videos of that package type
 * that the new list no longer names. A failed request shows a retry view only when nothing is
 * displayed yet, and retry reloads through the same path. The package type field is shared state,
 * so it must be set before the request or the video cleanup runs.
 */
package com.prirara.retouch.ui.dialog.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentManager
import com.sysalor.common.analytics.analysis
import com.sysalor.component.bean.TutorialBean
import com.prirara.retouch.api.RetouchApi
import com.prirara.retouch.extension.launchInLifecycleScope
import com.prirara.retouch.repositorys.video.VideoDbRepository
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import scheduler.SchedulerProvider

class LookingForInspirationDialog : TutorialsDialog() {

    private var packageApiType = ""

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        context?.let {
            analysis(it, com.brarazo.gles.R.string.anal_look_for_inspiration_open)
        }
        // Read before loadTutorials, which sends this value with the request; a missing argument
        // leaves it empty.
        packageApiType = arguments?.getString("package_api_type", "") ?: ""
        loadTutorials()
    }

    override fun onDestroy() {
        context?.let {
            analysis(it, com.brarazo.gles.R.string.anal_look_for_inspiration_close)
        }
        super.onDestroy()
    }


    // Removes locally stored videos of this package that are no longer part of the tutorial list
    fun deleteOldVideo(newData: List<TutorialBean>) {
        launchInLifecycleScope {
            // An empty type would match every stored video name in the contains filter below, so
            // cleanup is skipped rather than deleting every video missing from the new list.
            if (packageApiType.isEmpty()) {
                return@launchInLifecycleScope
            }
            val lookingVideoList = withContext(Dispatchers.IO) {
                VideoDbRepository.getInstance()
                    .getAllVideoData()
            }.filter { it.videoName.contains(packageApiType) }

            // Keeps stored videos whose name appears in no new tutorial; e.g. stored "x_a" and
            // "x_b" with a new list naming only "x_a" leaves "x_b" to delete.
            val oldList =  async(Dispatchers.IO) {
                lookingVideoList.filter {
                    newData.none { v-> v.videoName == it.videoName }
                }
            }.await()
            // Deletions run one at a time, each awaited before the next.
            oldList.forEach {
                withContext(Dispatchers.IO) {
                    VideoDbRepository.getInstance()
                        .deleteVideo(it.videoName)
                }
            }
        }
    }

    fun loadTutorials() {
        val disposable: Disposable? = RetouchApi.getTutorialList(packageApiType)
            .subscribeOn(SchedulerProvider.scheduler())
            .subscribe(
                { list ->
                    adapter?.setNewInstance(list.toMutableList())
                    // Runs after the adapter update, with the same list.
                    deleteOldVideo(list)
                },
                { throwable ->
                    if (adapter?.data.isNullOrEmpty()) {
                        val noNetworkEmptyView = createNoNetworkEmptyView()
                        // Null when inflation failed, so the adapter keeps its current empty view.
                        if (noNetworkEmptyView != null) {
                            adapter?.setEmptyView(noNetworkEmptyView)
                        }
                    }
                }
            )

        if (disposable != null) {
            // Tracked so the subscription can be disposed together with the others in
            // compositeDisposable.
            compositeDisposable.add(disposable)
        }
    }

    fun createNoNetworkEmptyView(): View? {
        return try {
            val emptyView = LayoutInflater.from(context)
                .inflate(
                    com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.layout.layout_tutorial_no_network_empty_view,
                    null
                )
            emptyView.findViewById<AppCompatButton>(
                com.sysalor.editor.R.id.btn_retry
            ).setOnClickListener { v: View? ->
                adapter?.setEmptyView(com.sysalor.editor.R.layout.material_layout_list_empty_load_view)
                loadTutorials()
            }
            emptyView
        } catch (e: Exception) {
            null
        }
    }


    companion object {
        fun show(
            fragmentManager: FragmentManager,
            tutorialThemePackageApiType: String
        ) {
            val lookingForInspirationDialog = LookingForInspirationDialog()
            val bundle = Bundle()
            bundle.putString("package_api_type", tutorialThemePackageApiType)
            // The dialog opens with video autoplay turned off.
            bundle.putBoolean("auto_play_video", false)
            lookingForInspirationDialog.arguments = bundle
            lookingForInspirationDialog.show(fragmentManager)
        }
    }
}
