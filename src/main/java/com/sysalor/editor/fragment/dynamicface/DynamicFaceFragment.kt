package com.sysalor.editor.fragment.dynamicface

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener
import android.net.Uri
import android.util.Log
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.VideoUtil
import com.sysalor.component.service.appusedata.wrap.AppUseDataServiceWrap
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class DynamicFaceFragment : AbstractDynamicFaceFragment() {

    /**
     * Extracts the MP3 audio or MP4 video track of media into a new cache file. Returns that path
     * on success, or an empty string on failure or if no callback arrives within the wait.
     */
    override suspend fun demuxer(media: String, format: EpEditor.Format): String = withContext(Dispatchers.IO) {
        val path = if (format == EpEditor.Format.MP3) {
            "${cacheDir}dynamic_music_${System.currentTimeMillis()}.mp3"
        } else {
            "${cacheDir}dynamic_video_${System.currentTimeMillis()}.mp4"
        }

        // Stays null until a listener callback sets it. The poll below treats null after three
        // seconds as failure.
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
        // Both failure and timeout yield "", so callers must check for an empty path.
        if (result == true) {
            path
        } else {
            ""
        }
    }

    override suspend fun mergeVideo(
        video: String,
        music: String
    ): String = withContext(Dispatchers.IO) {
        // A missing or empty video path is returned unchanged and nothing is merged.
        if (video.isEmpty() || !FileUtil.isFileExist(video)) {
            return@withContext video
        }
        var result: Boolean? = null
        val videoSeconds = TimeUnit.MILLISECONDS.toSeconds(getMediaDuration(video))
        // With no music, the video is looped to at least 10 seconds.
        val musicSeconds = if (music.isEmpty()) {
            10L
        } else {
            TimeUnit.MILLISECONDS.toSeconds(getMediaDuration(music))
        }
        Log.d("wzp", "videoSeconds = $videoSeconds")
        Log.d("wzp", "musicSeconds = $musicSeconds")

        var path = video
        // Durations are truncated to whole seconds. For example, a 4 s video with no music gives
        // ceil(10/4)=3 copies, or 12 s. With 10 s of music it gives floor(10/4)=2 copies, or 8 s,
        // so the loop never outlasts the music.
        val repeatCount = if (music.isEmpty()) {
            Math.ceil(Math.max(videoSeconds, musicSeconds).toDouble() / videoSeconds).toInt()
        } else {
            Math.floor(Math.max(videoSeconds, musicSeconds).toDouble() / videoSeconds).toInt()
        }
        // With one copy or fewer, no merge starts and the original video comes back.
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

        // On failure or timeout the unmerged video is returned, never an empty path.
        if (result == true) {
            path
        } else {
            video
        }
    }

    override fun saveVideo(outputPath: String): Uri {
        return VideoUtil.saveVideoToExternalPublicDirectory(requireContext(), output = outputPath)
    }

    override suspend fun runSelfAnalysis() {
        val analysis = arrayOf(
            R.string.anal_dynamic.resToString(),
            R.string.anal_success_rate.resToString(),
            R.string.anal_quit_midway.resToString(),
        )
        EditorLib.selfAnalysis(*analysis)
    }

    override suspend fun filterSwitch(): Boolean {
        return AppUseDataServiceWrap.ratingSwitch()
    }
}
