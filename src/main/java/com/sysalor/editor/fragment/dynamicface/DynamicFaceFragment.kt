/*
 * Turns a cached input bitmap into an animated template video through an AI service and plays it
 * back, with an optional music track chosen by the user. initView clears the cache folder, loads
 * the bitmap and the music switch, builds the horizontal template list and selects the template id
 * passed in the arguments. Selecting a template either reuses media stored in the adapter or calls
 * the AI service while a loading dialog is shown. Each result is demuxed into separate audio and
 * video files in cacheDir. Playback either shows the whole outputPath or plays videoPath alongside
 * musicPath on a MediaPlayer. Export loops the video to fit the music (or ten seconds), adds the
 * music and copies the file into MediaStore.
 */
package com.sysalor.editor.fragment.dynamicface

import VideoHandle.EpEditor
import VideoHandle.OnEditorListener
import android.content.ContentValues
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.common.BaseContext
import com.sysalor.common.ad.cancelJob
import com.sysalor.common.ad.preloadAd
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.ui.dialog.RatingFilterDialog
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.service.appusedata.wrap.AppUseDataServiceWrap
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.activity.DynamicFaceActivity
import com.sysalor.editor.adapter.dynamic.DynamicFaceAdapter
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.dialog.CompareDialog
import com.sysalor.editor.dialog.MusicSelectDialog
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.repository.MainEditorRepository
import com.sysalor.editor.view.video.EmptyControlVideo
import com.sysalor.editor.viewmodel.dynamic.DynamicFaceViewModel
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import java.io.File
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.e_fragment_dynamic_face.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import VideoHandle.EpVideo
import android.net.Uri
import android.util.Log
import com.sysalor.common.util.VideoUtil
import java.util.concurrent.TimeUnit

class DynamicFaceFragment : BaseFragment() {

    companion object {
        /**
         * Stores templateId under "templateId"; a null id is read back by initMaterial as an empty
         * string.
         */
        fun newInstance(templateId: String?) = DynamicFaceFragment().apply {
            arguments = Bundle().apply {
                putString("templateId", templateId)
            }
        }
    }

    private val viewModel by viewModels<DynamicFaceViewModel>()
    /**
     * Every demuxed, merged and exported file is written here. The path ends with a slash, so file
     * names are appended directly, and clearCache runs on it at startup.
     */
    private var cacheDir =
        EditorLib.getContext().filesDir.absolutePath.toString() + "/dynamic/"
    private var adapter: DynamicFaceAdapter? = null
    /**
     * Created together with the fragment, then released and set to null in onDestroyView; after
     * that, every musicPlayer?. call is skipped.
     */
    internal var musicPlayer: MediaPlayer? = MediaPlayer()
    private var orientationUtils: OrientationUtils? = null

    private var job: Job? = null

    private var currentTemplateId: String? = null
    private var inputBitmap: Bitmap? = null
    /**
     * Holds either the audio demuxed from the current result or the path of the track picked in
     * MusicSelectDialog; an empty value means there is no separate audio.
     */
    internal var musicPath = ""
    /**
     * The full AI result for the selected template; it is played as is when no music is chosen,
     * and export needs it to be non-empty.
     */
    internal var outputPath = ""
    /**
     * The video-only track demuxed from outputPath; it is played together with musicPath.
     */
    internal var videoPath = ""
    private var selectedTemplateId: String = ""
    private var selectedPosition: Int = 0
    /**
     * -1 means no track was chosen in MusicSelectDialog. Any other value is the dialog's index,
     * and it switches playback and export to videoPath plus musicPath.
     */
    internal var selectedMusicIndex = -1
    private var templateIndex: Int = 0
    private var musicSwitchOn: Boolean = false
    /**
     * Set by the loading dialog's second callback. Together with aiStatus it lets whichever
     * finishes last, the request or the dialog, handle the result.
     */
    private var procDone: Boolean = false
    /**
     * 0 while the AI request is pending, -1 after a failure, 1 after a success.
     */
    private var aiStatus: Int = 0
    /**
     * True from showProcLoading until hideLoading; while it is set, onResume does not restart
     * playback.
     */
    private var loadingActive = false
    private var listLoaded = false
    /**
     * Counts retries from the error dialog; loadCount counts calls to showProcLoading. Both are
     * compared with 1 to decide whether to finish the activity.
     */
    private var retryCount = 0
    private var loadCount = 0

    override fun loadData() {
    }

    override fun getLayoutId(): Int = R.layout.e_fragment_dynamic_face

    override fun initView(rootView: View) {
        // The order matters: the cache is cleared before any demux writes into it, and
        // initDynamicFaceList needs the selectedTemplateId that initMaterial sets.
        lifecycleScope.launch {
            clearCache()
            initMaterial()
            initDynamicFaceList()
            bindClickListeners()
        }
    }

    private suspend fun initMaterial() {
        withContext(Dispatchers.IO) {
            // Falls back to "1" only when arguments is null; a missing or null key gives "".
            selectedTemplateId = arguments?.getString("templateId", "") ?: "1"

            inputBitmap = BitmapCache.getInputBitmap()
            if (inputBitmap == null) {
                // The return only leaves the withContext block, so initView's later steps still
                // run after finish is requested.
                activity?.finish()
                return@withContext
            }
            musicSwitchOn = AppUseDataServiceWrap.animateMusicSwitch() ?: false
        }
        // The music picker row is shown only when the switch service returns true; null counts as
        // off.
        requireView().cl_select_music.visibility =
            if (musicSwitchOn) View.VISIBLE else View.GONE
        // Preloads the ad keyed "asynch_increase_speed", the same key the loading dialog receives,
        // under the tag "editor_1", which onDestroyView cancels.
        preloadAd(this@DynamicFaceFragment,
            arrayOf("asynch_increase_speed"),
            "editor_1")
    }

    private suspend fun initDynamicFaceList() {
        val data = viewModel.getDynamicAssets()

        adapter = DynamicFaceAdapter(data.toMutableList())
        requireView().rv_dynamic_face_list.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().rv_dynamic_face_list.adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }

        val adapterData = adapter?.data
        adapterData?.let {
            // orderId is used directly as a list index, so each orderId must equal its item's
            // position. Example: the id matches an item with orderId "3", so templateIndex becomes
            // 3. If nothing matches, templateIndex stays 0 and the first item is used.
            for (index in it.withIndex()) {
                if (index.value.templateId == selectedTemplateId) {
                    templateIndex = index.value.orderId.toInt()
                }
            }
            // isSelect becomes true only if the item at that index really carries the requested
            // id.
            adapterData[templateIndex].isSelect =
                selectedTemplateId == adapterData[templateIndex].templateId
            selectedPosition = adapterData[templateIndex].orderId.toInt()

            // Takes the item's stored resultPath, so a result kept from earlier can be played or
            // exported before any new request.
            outputPath = adapterData[selectedPosition].resultPath
            adapter?.notifyItemChanged(selectedPosition)
            selectDynamicFace()
            listLoaded = true
        }
    }

    private fun bindClickListeners() {
        requireView().iv_course.setOnClickListener {
            onCourseClick(it)
        }
        requireView().iv_back?.setOnClickListener {
            onBackClick(it)
        }
        requireView().cl_select_music?.setOnClickListener {
            onSelectMusicClick(it)
        }
        requireView().iv_delete_music?.setOnClickListener {
            onDeleteMusicClick(it)
        }
        requireView().iv_export?.setOnClickListener {
            onExportClick(it)
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignores taps that come within 500 ms of the previous one, and taps on the item that is
        // already selected.
        if (ClickUtil.isFastDoubleClick(500)) return
        val itemData = this@DynamicFaceFragment.adapter?.getItem(position) ?: return
        if (itemData.isSelect) return
        selectedPosition = position
        selectedTemplateId = itemData.templateId

        selectDynamicFace()
        // With no user music, outputPath restarts at once; selectDynamicFace replaces the playback
        // later when its demux or AI request finishes.
        if (selectedMusicIndex == -1) {
            playVideo(outputPath)
        }
    }

    private fun selectDynamicFace() {
        // Media that onRequestSuccess stored in the adapter for this position lets the AI request
        // be skipped.
        val selectMedia = adapter?.getSelectMedia(selectedPosition)

        if (selectMedia.isNullOrEmpty()) {
            requestDynamicFace()
        } else {
            lifecycleScope.launch {
                try {
                    requireView().findViewById<View>(R.id.view_loading)?.isVisible = true
                    val output = adapter?.getSelectMedia(selectedPosition) ?: ""
                    currentTemplateId = adapter?.data?.get(selectedPosition)?.templateId
                    if (output.isEmpty()) return@launch

                    outputPath = output
                    // Picking a template drops any user music: the label goes back to its default
                    // text and the delete icon is hidden.
                    selectedMusicIndex = -1
                    requireView().tv_select_music?.text = getString(R.string.p505)
                    requireView().iv_delete_music?.isVisible = false
                    adapter?.select(selectedPosition, requireView().rv_dynamic_face_list)

                    // Splits the result into an audio file and a video-only file. A failed demux
                    // yields "", and playMusic catches the error this causes.
                    musicPath = demux(output, EpEditor.Format.MP3)
                    videoPath = demux(output, EpEditor.Format.MP4)

                    playVideo(videoPath)
                    playMusic(musicPath)

                    requireView().findViewById<View>(R.id.view_loading)?.isVisible = false
                } catch (e: Throwable) {
                    e.printStackTrace()
                    requireView().findViewById<View>(R.id.view_loading)?.isVisible = false
                }
            }
        }
    }

    private fun requestDynamicFace() {
        // Stops the current music so it does not keep playing behind the loading dialog.
        musicPlayer?.stop()
        // The job is kept so that showCloseDialog can cancel the request when the user quits
        // midway.
        job = lifecycleScope.launch {
            inputBitmap?.let { input ->
                showProcLoading()
                aiStatus = 0
                // Sends the input bitmap, the template id, the VIP flag, six fixed strings, null
                // and 90 * 1000 ms. The call suspends until a result with an errorCode and a
                // contentPath comes back.
                val result = AIServiceLib.getEnergyService().dynamicFace(
                    input, selectedTemplateId, AiServiceOptions(
                        BaseContext.instance.isVip,
                        "\u52a8\u6001\u4eba\u50cf_\u6210\u529f\u7387_\u56fe\u7247\u4e0a\u4f20",
                        "\u52a8\u6001\u4eba\u50cf_\u6210\u529f\u7387_\u56fe\u7247\u4e0a\u4f20\u6210\u529f",
                        "\u52a8\u6001\u4eba\u50cf_\u6210\u529f\u7387_\u670d\u52a1\u5668\u5b8c\u6210",
                        "\u52a8\u6001\u4eba\u50cf_\u6210\u529f\u7387_\u6210\u529f",
                        "\u52a8\u6001\u4eba\u50cf_\u6210\u529f\u7387_\u8d85\u65f6\u9000\u51fa",
                        "\u52a8\u6001\u4eba\u50cf",
                        null,
                        90 * 1000L
                    )
                )

                // An empty contentPath counts as a failure even when errorCode is SUCCESS.
                if (result.errorCode != ErrorCode.SUCCESS || result.contentPath.isEmpty()) {
                    context?.analysis(
                        resToString(R.string.anal_dynamic),
                        resToString(R.string.anal_success_rate),
                        resToString(R.string.anal_fail)
                    )
                    EditorLib.selfAnalysis(
                        resToString(R.string.anal_dynamic),
                        resToString(R.string.anal_success_rate),
                        resToString(R.string.anal_fail)
                    )

                    aiStatus = -1
                    // If the loading dialog has already finished, the failure is handled here:
                    // previous demuxed playback resumes and the error dialog opens. Otherwise the
                    // dialog callback in showProcLoading does this.
                    if (procDone) {
                        hideLoading()
                        playVideo(videoPath)
                        playMusic(musicPath)
                        showErrorDialog()
                    }
                    return@launch
                }

                aiStatus = 1
                outputPath = result.contentPath
                // When the dialog is still running, its callback calls onRequestSuccess instead,
                // because aiStatus is already 1.
                if (procDone) {
                    onRequestSuccess()
                }
            }
        }
    }

    private fun onSelectMusicClick(view: View?) {
        context?.analysis(R.string.anal_dynamic_select_music)
        val selectMusic =
            MusicSelectDialog.newInstance(selectedMusicIndex)
        // The dialog reports the chosen track's path, index and name (index -1: music cleared).
        selectMusic.messageListener = TopViewCallback(this)

        context?.analysis(R.string.anal_dynamic_music_open)
        selectMusic.show(
            parentFragmentManager,
            "musicSelectDialog"
        )
    }

    private fun onDeleteMusicClick(view: View?) {
        context?.analysis(R.string.anal_dynamic_delete_music)
        // Clears the user music and goes back to playing outputPath in full.
        selectedMusicIndex = -1
        musicPlayer?.stop()
        musicPath = ""
        requireView().findViewById<AppCompatTextView>(R.id.tv_select_music)?.text =
            getString(R.string.p505)

        val ivDeleteMusic = requireView().findViewById<AppCompatImageView>(R.id.iv_delete_music)
        ivDeleteMusic?.visibility = View.GONE
        playVideo(outputPath)
    }

    private fun onExportClick(view: View?) {
        // There is nothing to export until a result exists.
        if (outputPath.isEmpty()) return

        export()
    }

    private fun onCourseClick(view: View?) {
        context?.analysis(R.string.anal_edit_dynamic, R.string.anal_tutorial_click)
        val dialog = CompareDialog.newInstance(
            MainEditorRepository.instance.getDynamicFaceCourseBean()
        )
        dialog.show(
            parentFragmentManager,
            "courseDialog"
        )
    }

    private fun onBackClick(view: View?) {
        context?.analysis(R.string.anal_dynamic_close)

        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        activity?.finish()
    }

    override fun onDestroyView() {
        // All release steps share one try, so a throw skips the remaining steps, but musicPlayer
        // is still set to null.
        try {
            orientationUtils?.releaseListener()
            GSYVideoManager.releaseAllVideos()

            val videoPlayer = requireView().findViewById<EmptyControlVideo>(R.id.video_player)
            videoPlayer?.release()

            cancelJob("editor_1")
            musicPlayer?.stop()
            musicPlayer?.release()
            musicPlayer = null
            hideLoading()
        } catch (e: Throwable) {
            musicPlayer = null
            e.printStackTrace()
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Playback only pauses here; onResume restarts it from the beginning, because playMusic
        // and playVideo reload their sources.
        musicPlayer?.pause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Skipped while the AI loading dialog is up. If music exists but is not playing, both
        // tracks restart; otherwise, with no user music, the whole outputPath restarts.
        if (!loadingActive) {
            GSYVideoManager.onResume(false)

            if (musicPlayer?.isPlaying == false && musicPath.isNotEmpty()) {
                playMusic(musicPath)
                playVideo(videoPath)
            } else if (selectedMusicIndex == -1) {
                playVideo(outputPath)
            }
        }
    }

    private suspend fun clearCache() = withContext(Dispatchers.IO) {
        // Runs before anything is written to cacheDir: an existing folder is passed to
        // FileUtil.deleteDir, and a missing one is created.
        val file = File(cacheDir)
        if (file.exists()) {
            FileUtil.deleteDir(file, false)
        } else {
            file.mkdirs()
        }
    }

    private fun showCloseDialog() {
        // The lambda logs a quit-midway event and then either finishes the activity or abandons
        // the pending request.
        JumpServiceImplWrap.showTipsDialog(requireActivity(),
            getString(R.string.exit_tips),
            "",
            "",
            true,
            {
                context?.analysis(
                    resToString(R.string.anal_dynamic),
                    resToString(R.string.anal_success_rate),
                    resToString(R.string.anal_quit_midway)
                )

                lifecycleScope.launch(Dispatchers.IO) {
                    runSelfAnalysis()
                }
                // Example: cancelling the very first request (loadCount 1) finishes the activity.
                // On a later template switch, loadCount is at least 2, so the job is cancelled and
                // playback of the previous result is restored.
                if ((listLoaded && loadCount == 1) || outputPath.isEmpty()) {
                    activity?.finish()
                    return@showTipsDialog
                }

                job?.cancel()
                if (selectedMusicIndex == -1) {
                    playVideo(outputPath)
                } else {
                    playVideo(videoPath)
                    playMusic(musicPath)
                }
                hideLoading()
            })
    }

    private fun showErrorDialog() {
        JumpServiceImplWrap.showTipsDialog(requireActivity(),
            getString(R.string.p204),
            "",
            getString(R.string.vip_lib_retry),
            true,
            false,
            {
                // Finishes the activity when a retry has already happened once or when there is no
                // result to return to; otherwise it only lets the dialog close.
                if ((listLoaded && retryCount == 1) || outputPath.isEmpty()) {
                    activity?.finish()
                    return@showTipsDialog
                }
            }, {
                // The retry reruns selectDynamicFace. Nothing is stored for this position after a
                // failure, so it requests again.
                retryCount++
                selectDynamicFace()
            })
    }

    private fun showProcLoading() {
        loadingActive = true
        loadCount++
        (activity as? DynamicFaceActivity)?.getBlackBg()?.visibility = View.VISIBLE

        val dialog = parentFragmentManager.findFragmentByTag("AIFuncLoadingDialog")
        // If a loading dialog is already visible it is reused, and procDone and aiStatus are not
        // reset.
        if ((dialog as? DialogFragment)?.isVisible == true) {
            return
        } else {
            aiStatus = 0
            procDone = false

            // The first lambda opens the quit confirmation. The second sets procDone to the
            // negation of its flag, then handles any result that has already arrived.
            JumpServiceImplWrap.showAiFuncLoadingDialog(
                requireActivity(),
                R.raw.dynamic_video_proc,
                "asynch_increase_speed",
                {
                    showCloseDialog()
                },
                {
                    procDone = !it
                    // With aiStatus 0 the request is still running, and requestDynamicFace handles
                    // the result itself once it sees procDone set.
                    when (aiStatus) {
                        -1 -> {
                            hideLoading()
                            playVideo(videoPath)
                            playMusic(musicPath)
                            showErrorDialog()
                        }
                        1 -> {
                            onRequestSuccess()
                        }
                    }
                }
            )
        }
    }

    private fun hideLoading() {
        try {
            // The flag is cleared before closing, so onResume can restart playback even if closing
            // throws.
            loadingActive = false
            JumpServiceImplWrap.closeFragmentByTag(
                requireActivity(),
                "AIFuncLoadingDialog"
            )

            (activity as? DynamicFaceActivity)?.getBlackBg()?.visibility = View.GONE
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    internal fun playMusic(musicPath: String) {
        try {
            // reset puts the player back into its idle state, so setDataSource is allowed on a
            // player that was used before. prepare runs synchronously; any failure, such as an
            // empty path, is printed and the music stays silent.
            musicPlayer?.reset()
            musicPlayer?.setDataSource(musicPath)
            musicPlayer?.prepare()
            musicPlayer?.isLooping = true
            musicPlayer?.start()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    internal fun playVideo(playUrl: String) {
        // Each call builds fresh looping options on the same view and starts from the beginning;
        // orientation changes are disabled.
        val videoPlayer = requireView().video_player

        orientationUtils = OrientationUtils(requireActivity(), videoPlayer)
        orientationUtils?.isEnable = false

        val gsyVideoOption = GSYVideoOptionBuilder().apply {
            setAutoFullWithSize(true)
            setUrl(playUrl)
            setCacheWithPlay(true)
            setLooping(true)
        }
        gsyVideoOption.build(videoPlayer)
        videoPlayer.startPlayLogic()
    }

    private fun export() {
        lifecycleScope.launch {
            try {
                requireView().findViewById<View>(R.id.view_loading)?.isVisible = true

                context?.analysis(R.string.anal_dynamic_download_click)

                // Without music, outputPath is looped to at least 10 s. With music, the demuxed
                // video is looped to the music's length, and mergeMusic then adds the track.
                val output = if (selectedMusicIndex == -1) {
                    mergeVideo(outputPath, "")
                } else {
                    context?.analysis(R.string.anal_dynamic_music_download_click)
                    val video = mergeVideo(videoPath, musicPath)
                    mergeMusic(video, musicPath)
                }

                withContext(Dispatchers.IO) {
                    // Copies the exported video into the system video collection
                    val file = File(output)
                    val values = ContentValues().apply {
                        put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
                        put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                    }
                    val resolver = requireContext().contentResolver
                    resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
                        resolver.openOutputStream(uri)?.use { out ->
                            file.inputStream().use { it.copyTo(out) }
                        }
                    }
                }

                requireView().findViewById<View>(R.id.view_loading)?.isVisible = false
                ToastUtil.shortTop(R.string.a189)

                context?.analysis(
                    resToString(R.string.anal_dynamic_template_download),
                    currentTemplateId.toString()
                )

                if (selectedMusicIndex != -1) {
                    context?.analysis(R.string.anal_dynamic_music_download_success)
                }

                context?.analysis(R.string.anal_dynamic_download_success)

                // Rating and VIP prompts are reached only after a successful export.
                checkRatingAndVip()
            } catch (e: Throwable) {
                e.printStackTrace()
                requireView().findViewById<View>(R.id.view_loading)?.isVisible = false
            }
        }
    }

    private fun onRequestSuccess() {
        lifecycleScope.launch {
            // Stores the result in the adapter, so selecting this template again reuses it without
            // a new request.
            adapter?.selectMedia(selectedPosition, outputPath)
            musicPath = demux(outputPath, EpEditor.Format.MP3)
            videoPath = demux(outputPath, EpEditor.Format.MP4)
            // Plays only when the fragment is at least STARTED; otherwise onResume starts playback
            // later.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                playVideo(videoPath)
                playMusic(musicPath)
            }

            // Resets the user music the same way selectDynamicFace does, since the new result
            // brings its own audio.
            selectedMusicIndex = -1
            requireView().tv_select_music.text = getString(R.string.p505)
            requireView().iv_delete_music.isVisible = false

            adapter?.select(
                selectedPosition,
                requireView().rv_dynamic_face_list
            )

            currentTemplateId = adapter?.data?.get(selectedPosition)?.templateId

            hideLoading()
        }
    }

    /**
     * Returns the duration in milliseconds, or 1 when the source is null, cannot be read or has no
     * duration. Example: 4500 becomes 4 s in mergeVideo.
     */
    private fun getMediaDuration(source: String?): Long {
        var duration = 1L
        val mmr = MediaMetadataRetriever()
        try {
            source?.let {
                mmr.setDataSource(it)
            }
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
                ?: 1L
        } catch (_: Throwable) {
        }

        mmr.release()
        return duration
    }

    /**
     * Wraps the EpEditor.demuxer callback in a continuation that resumes with the output path on
     * success and "" on failure. The isActive checks keep a cancelled caller from being resumed.
     */
    private suspend fun demux(
        path: String,
        format: EpEditor.Format
    ) = withContext(Dispatchers.IO) {
        val suffix = if (format == EpEditor.Format.MP3) ".mp3" else ".mp4"
        // The timestamp in the name keeps each demux output separate inside cacheDir.
        val output = cacheDir + "dynamic_demuxer_" + System.currentTimeMillis() + suffix
        suspendCancellableCoroutine<String> { continuation ->
            EpEditor.demuxer(path, output, format, object : OnEditorListener {
                override fun onSuccess() {
                    if (continuation.isActive) continuation.resume(output)
                }

                override fun onFailure() {
                    if (continuation.isActive) continuation.resume("")
                }

                override fun onProgress(progress: Float) {
                }
            })
        }
    }

    /**
     * Updates the share counter, then shows the rating dialog if one is due. Otherwise a non-VIP
     * user who earlier chose to rate, recorded as "five_stars" by RatingFilterRewardAction, is
     * sent to the VIP page once the fixed count is reached.
     */
    private fun checkRatingAndVip() {
        AppUseDataServiceWrap.updateEnterShareTimeAndCount()
        val needShowRatingDialog = AppUseDataServiceWrap.needShowRatingDialog()
        if (needShowRatingDialog == true) {
            showRatingFilterDialog()
        } else {
            val fiveStars = SPUtil.getSP("five_stars", false)

            if (fiveStars) {
                val reachToFixedNumber =
                    AppUseDataServiceWrap.reachToFixedNumber()
                if (reachToFixedNumber == true) {
                    if (!BaseContext.instance.isVip) {
                        SubscriptionVipServiceImplWrap.toVipPropagandaActivity(requireContext())
                    }
                }
            }
        }
    }

    private fun showRatingFilterDialog() {
        val dialog = RatingFilterDialog().apply {
            onClickListener = {
                when (it) {
                    R.id.tv_like -> {
                        this@DynamicFaceFragment.launch {
                            // Liked: the second rating step (Google Play or thanks).
                            showRatingSecondaryFilterDialog()
                        }
                    }
                    // A dislike choice does nothing further.
                    R.id.tv_dislike -> {
                    }
                }
            }
        }
        dialog.show(parentFragmentManager, "RatingFilterDialog")
    }

    /**
     * Loops the video (EpEditor.mergeByLc) so it lasts as long as the music, or at least 10 s
     * without music; the music is added afterwards by mergeMusic.
     */
    private suspend fun mergeVideo(
        video: String,
        music: String
    ): String = withContext(Dispatchers.IO) {
        if (video.isEmpty() || !FileUtil.isFileExist(video)) {
            return@withContext video
        }
        var result: Boolean? = null
        // Durations are whole seconds, truncated from milliseconds.
        val videoSeconds = TimeUnit.MILLISECONDS.toSeconds(getMediaDuration(video))
        val musicSeconds = if (music.isEmpty()) {
            10L
        } else {
            TimeUnit.MILLISECONDS.toSeconds(getMediaDuration(music))
        }
        Log.d("wzp", "videoSeconds = $videoSeconds")
        Log.d("wzp", "musicSeconds = $musicSeconds")

        var path = video
        // Without music the count rounds up, so the result lasts at least 10 s: a 4 s video gives
        // ceil(10/4) = 3 copies, 12 s, and a 12 s video gives 1, so no merge. With music it rounds
        // down, so the video never outlasts the track: 25 s music and a 4 s video give 6 copies,
        // 24 s.
        val repeatCount = if (music.isEmpty()) {
            Math.ceil(Math.max(videoSeconds, musicSeconds).toDouble() / videoSeconds).toInt()
        } else {
            Math.floor(Math.max(videoSeconds, musicSeconds).toDouble() / videoSeconds).toInt()
        }
        if (repeatCount > 1) {
            val mergeArrayList: ArrayList<EpVideo> = ArrayList()
            for (i in 1..repeatCount) {
                mergeArrayList.add(EpVideo(video))
            }

            path = "$cacheDir/merge_dynamic_${System.currentTimeMillis()}.mp4"
            val outputOption = EpEditor.OutputOption(path)
            EpEditor.mergeByLc(
                requireContext(),
                mergeArrayList,
                outputOption,
                object : OnEditorListener {
                    override fun onSuccess() {
                        result = true
                    }

                    override fun onFailure() {
                        result = false
                    }

                    override fun onProgress(progress: Float) {
                    }
                })
        }

        // Wait for the editor callback, at most three seconds
        val startTime = System.currentTimeMillis()
        while (result == null && (System.currentTimeMillis() - startTime) < 3000L) {
            delay(10L)
        }

        // The merged path is returned only when the editor reported success; otherwise the
        // unchanged input video is returned.
        if (result == true) {
            path
        } else {
            video
        }
    }

    private suspend fun mergeMusic(
        videoPath: String,
        musicPath: String
    ) = withContext(Dispatchers.IO) {
        val output =
            cacheDir + "dynamic_output_" + System.currentTimeMillis() + ".mp4"
        // The Ref holder lets the listener write the result that the polling loop below reads.
        val success = Ref.ObjectRef<Boolean?>()

        EpEditor.music(
            videoPath,
            musicPath,
            output,
            0f,
            1f,
            object : OnEditorListener {
                override fun onSuccess() {
                    success.element = true
                }

                override fun onFailure() {
                    success.element = false
                }

                override fun onProgress(progress: Float) {
                }
            }
        )
        // Waits for the editor callback, checking once every 10 ms until it reports success or
        // failure.
        while (success.element == null) {
            delay(10L)
        }

        // Returns the new file on success and "" on failure.
        if (success.element == true) {
            output
        } else {
            ""
        }
    }

    /**
     * Does the same split as demux but polls for the result. It returns "" after a failure or when
     * no callback arrives within three seconds.
     */
    private suspend fun demuxer(media: String, format: EpEditor.Format): String = withContext(Dispatchers.IO) {
        val path = if (format == EpEditor.Format.MP3) {
            "${cacheDir}dynamic_music_${System.currentTimeMillis()}.mp3"
        } else {
            "${cacheDir}dynamic_video_${System.currentTimeMillis()}.mp4"
        }

        var result: Boolean? = null
        EpEditor.demuxer(media, path, format, object : OnEditorListener {
            override fun onSuccess() {
                result = true
            }

            override fun onFailure() {
                result = false
            }

            override fun onProgress(progress: Float) {
            }
        })

        // Wait for the editor callback, at most three seconds
        val startTime = System.currentTimeMillis()
        while (result == null && (System.currentTimeMillis() - startTime) < 3000L) {
            delay(10L)
        }
        if (result == true) {
            path
        } else {
            ""
        }
    }

    private fun saveVideo(outputPath: String): Uri {
        return VideoUtil.saveVideoToExternalPublicDirectory(requireContext(), output = outputPath)
    }

    /**
     * Sends the same three quit-midway strings to EditorLib.selfAnalysis; showCloseDialog calls it
     * on the IO dispatcher.
     */
    private suspend fun runSelfAnalysis() {
        val analysis = arrayOf(
            R.string.anal_dynamic.resToString(),
            R.string.anal_success_rate.resToString(),
            R.string.anal_quit_midway.resToString(),
        )
        EditorLib.selfAnalysis(*analysis)
    }

    /**
     * True only when ratingSwitch returns exactly true; both null and false give false.
     */
    internal suspend fun filterSwitch(): Boolean {
        return AppUseDataServiceWrap.ratingSwitch() == true
    }
}
