/*
 * Plays a tutorial video for a material package on a detail screen. initViews hides the header and
 * progress bar, wires the play button and seek bar, and observes the package by themeId. A
 * non-null value loads its first material's pic as the video; null starts a download, and when it
 * completes the video is loaded from themeListLiveData. togglePlayback and the pause/resume
 * helpers drive the VideoView, the play icon and a Handler that refreshes the elapsed time and
 * seek bar every 500 ms. Playback start and completion are sent to analytics, tagged with the
 * first #-separated part of the theme description.
 */
package com.sysalor.material.ui.fragment.material.detail

import app.analytics.MaterialAnalytics as Analytics
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.common.util.ToastUtil
import com.sysalor.material.R
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment
import com.sysalor.material.util.log
import com.sysalor.material.view.TextProgressBar
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 素材教程详情
 */
class TutorialDetailFragment : BaseMaterialCenterDetailFragment(),
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnVideoSizeChangedListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set in onCreate from the arguments. initViews, togglePlayback, onCompletion and
     * getMaterialPackage read it, and they throw if it was never set.
     */
    private lateinit var materialPackageBean: MaterialPackageBean

    /**
     * Assigned in createDetailView and null until then, so every use goes through safe calls.
     */
    private var videoView: VideoView? = null
    /**
     * Guards favorMaterial so it runs at most once per fragment instance.
     */
    private var hasLoadedTheme = false

    /**
     * Last position in milliseconds recorded by updateProgressView; onResume seeks back to it.
     */
    private var currentPosition = 0
    private val progressMessageId = 1
    /**
     * Bound to the looper of the thread that constructs the fragment. Each progress message
     * updates the views and posts the next one, which forms a 500 ms loop; pausePlayback and
     * onDestroy stop it by removing pending messages.
     */
    private var progressHandler: Handler? = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            if (msg.what == progressMessageId) {
                updateProgressView()
                scheduleProgressUpdate()
            }
        }
    }

    /**
     * True until playback first starts and again after each completion, so the start event is
     * logged once per full play-through.
     */
    private var firstPlay = true

    private fun scheduleProgressUpdate() {
        progressHandler?.sendEmptyMessageDelayed(progressMessageId, 500)
    }

    private fun updateProgressView() {
        val currentTime = videoView?.currentPosition
        // The time text, the stored position and the seek bar progress all use the same
        // millisecond value, which matches the duration-based max set in onPrepared.
        view?.findViewById<TextView>(R.id.tv_start_time)?.text = formatTime(currentTime)
        currentPosition = currentTime ?: 0
        view?.findViewById<SeekBar>(R.id.progess)?.progress = currentTime ?: 0
    }

    /**
     * Formats milliseconds as minutes:seconds, and minutes are not wrapped at 60. For example,
     * 125000 ms gives 2 minutes and 125 − 120 = 5 seconds, printed as 02:05.
     */
    private fun formatTime(time: Int?): String? {
        return String.format(
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(
                time!!.toLong()
            ),
            TimeUnit.MILLISECONDS.toSeconds(
                time.toLong()
            ) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(
                    time.toLong()
                )
            ),
            TimeUnit.MILLISECONDS.toSeconds(
                time.toLong()
            ) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toSeconds(time.toLong())
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This uses a safe call, so without the argument the lateinit field stays unset and later
        // reads throw.
        arguments?.getSerializable("materialPackageBean")?.let {
            materialPackageBean = it as MaterialPackageBean
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the player and drops pending ticks. Nulling the handler turns later
        // scheduleProgressUpdate and resumePlayback posts into no-ops.
        videoView?.stopPlayback()
        progressHandler?.removeMessages(progressMessageId)
        progressHandler = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViews() {
        super.initViews()
        // Hides the top bar and the text progress bar; this screen shows loading through
        // cl_loading instead.
        requireView().findViewById<ConstraintLayout>(R.id.cl_top).visibility = View.GONE
        requireView().findViewById<TextProgressBar>(R.id.text_progress_bar).visibility = View.GONE
        // These clicks reach onClick below, which routes this button and the video view to
        // togglePlayback.
        requireView().findViewById<ImageView>(R.id.playOrPause).setOnClickListener(this)
        requireView().findViewById<SeekBar>(R.id.progess).setOnSeekBarChangeListener(this)

        // The observer is bound to viewLifecycleOwner, so it is dropped at onDestroyView and added
        // again when the view is recreated. Every null emission starts another download.
        viewModel?.observePackage(materialPackageBean.themeId)
            ?.observe(viewLifecycleOwner, { t: MaterialPackageBean? ->
                if (t != null) {
                    val pic = t.materialBeans?.get(0)?.pic

                    requireView().findViewById<ConstraintLayout>(R.id.cl_loading).visibility =
                        View.GONE
                    loadVideo(pic)

                } else {
                    startDownload(materialPackageBean)
                }
            })
    }

    /**
     * Shows the loading overlay on subscribe and ignores values emitted during the download. On
     * error it hides the overlay through a safe call that skips a destroyed view, logs the error
     * and shows a failure toast. On completion it loads the video from the current
     * themeListLiveData value. The subscription is kept in compositeDisposable.
     */
    override fun startDownload(materialPackageBean: MaterialPackageBean) {
        viewModel?.downloadPackage(materialPackageBean)
            ?.doOnSubscribe(Consumer<Disposable> {
                requireView().findViewById<ConstraintLayout>(R.id.cl_loading).visibility =
                    View.VISIBLE
            })
            ?.subscribe(NoopIntegerConsumer, Consumer<Throwable> { e ->
                log("视频", e.toString())
                view?.findViewById<ConstraintLayout>(R.id.cl_loading)?.visibility = View.GONE
                ToastUtil.longBottom(R.string.download_fail_tips)
            }, Action {
                requireView().findViewById<ConstraintLayout>(R.id.cl_loading).visibility = View.GONE
                (themeListLiveData.value as MaterialPackageBean?)?.let {
                    loadVideo(it.materialBeans?.get(0)?.pic)
                }
            })
            ?.let { compositeDisposable.add(it) }
    }

    private fun loadVideo(videoUrl: String?) {
        // Null URLs are ignored, and listeners are set again on each load.
        videoUrl?.let {
            videoView?.setVideoURI(Uri.parse(videoUrl))
            videoView?.seekTo(1)  //获取到第一帧图片
            videoView?.requestFocus()
            videoView?.setOnPreparedListener(this)
            videoView?.setOnCompletionListener(this)
            videoView?.setOnClickListener(this)
            // Returning true marks every info event as handled after it is logged.
            videoView?.setOnInfoListener(MediaPlayer.OnInfoListener { _, what, _ ->
                log("视频", what.toString())
                true
            })

            // Starts playback, or pauses it if the view is already playing.
            togglePlayback()
        }
    }

    /**
     * When the video is playing this pauses it. Otherwise it records the favourite once, logs the
     * start event on the first play of a run, and resumes.
     */
    fun togglePlayback() {
        if (videoView?.isPlaying == true) {
            pausePlayback()
        } else {
            if (!hasLoadedTheme) {
                viewModel?.favorMaterial(materialPackageBean.themeId)
                hasLoadedTheme = true
            }

            if (firstPlay) {
                firstPlay = false

                // Only the first #-separated segment of the first material's themeDescription is
                // sent; for example, "a#b" reports "a". If the description is missing, nothing is
                // logged.
                val descriptions = materialPackageBean.materialBeans?.get(0)?.themeDescription
                    ?.split("#")?.toTypedArray()
                if (!descriptions.isNullOrEmpty()) {
                    // No event is sent while the fragment is detached from a context.
                    context?.let {
                        Analytics.analysisEvents(
                            it,
                            "灵感",
                            descriptions?.get(0) ?: "",
                            "开始播放"
                        )
                    }
                }
            }

            resumePlayback()
        }
    }

    override fun createDetailView(): View {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.material_layout_material_detail_tutorial_video, null)

        // The close icon hands off to the activity's back handling.
        view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            activity?.onBackPressed()
        }

        // Keeps the reference that every playback helper uses; the nullable cast allows a layout
        // without this id.
        videoView = view.findViewById<View>(R.id.video_view) as VideoView?
        return view
    }

    override fun getMaterialPackage(): MaterialPackageBean {
        return materialPackageBean
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.video_view, R.id.playOrPause -> {
                togglePlayback()
            }
            else -> {
                super.onClick(view)
            }
        }
    }

    /**
     * Runs once the media is ready. The seek bar max is the duration in milliseconds, so progress
     * values map directly to seekTo positions.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        // 设置视频总时长
        val startTime = videoView?.getCurrentPosition()
        view?.findViewById<TextView>(R.id.tv_start_time)?.text = formatTime(startTime)
        view?.findViewById<TextView>(R.id.tv_end_time)?.text =
            formatTime(videoView?.duration)
        view?.findViewById<SeekBar>(R.id.progess)?.max = videoView?.duration ?: 0
        view?.findViewById<SeekBar>(R.id.progess)?.progress = startTime ?: 0
    }

    override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
    }

    override fun onSeekComplete(mp: MediaPlayer?) {
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // Sets the same icon pausePlayback uses for the stopped state.
        view?.findViewById<ImageView>(R.id.playOrPause)
            ?.setImageResource(R.drawable.material_ic_video_pause)
        // Resetting this lets the next play log a fresh start event.
        firstPlay = true

        val descriptions = materialPackageBean.materialBeans?.get(0)?.themeDescription
            ?.split("#")?.toTypedArray()
        if (!descriptions.isNullOrEmpty()) {
            context?.let {
                Analytics.analysisEvents(
                    it,
                    "灵感",
                    descriptions?.get(0) ?: "",
                    "播放完成"
                )
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags seek. Progress set by updateProgressView has fromUser false, so it does
        // not feed back into the player.
        if (fromUser) {
            videoView?.seekTo(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onPause() {
        super.onPause()
        // Pausing stops the progress loop, so currentPosition keeps the last value recorded, at
        // most one tick behind, and onResume seeks to it.
        pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        // Restores the position but does not restart playback; the user must toggle again.
        videoView?.seekTo(currentPosition)
    }

    private fun pausePlayback() {
        videoView?.pause()
        view?.findViewById<ImageView>(R.id.playOrPause)
            ?.setImageResource(R.drawable.material_ic_video_pause)

        // Removing the pending tick ends the 500 ms loop.
        progressHandler?.removeMessages(progressMessageId)
    }

    private fun resumePlayback() {
        view?.findViewById<ImageView>(R.id.playOrPause)
            ?.setImageResource(R.drawable.material_ic_video_resume)

        videoView?.start()
        // Starts the progress loop, with the first tick after 500 ms.
        progressHandler?.sendEmptyMessageDelayed(progressMessageId, 500)
    }

    companion object {
        /**
         * The key must match the one read in onCreate, which stores the package for
         * getMaterialPackage and playback analytics.
         */
        fun newInstance(materialPackageBean: MaterialPackageBean): TutorialDetailFragment {
            val fragment = TutorialDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("materialPackageBean", materialPackageBean)
            fragment.arguments = bundle
            return fragment
        }
    }
}
