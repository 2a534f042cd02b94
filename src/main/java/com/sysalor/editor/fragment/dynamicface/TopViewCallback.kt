/*
 * Applies a MusicSelectDialog choice to DynamicFaceFragment. The label takes the track name, and
 * the delete icon shows unless the label equals the default p505 text. A path equal to the current
 * musicPath changes nothing else. Otherwise the path and index are stored, and the demuxed video
 * restarts if videoPath is set. A non-empty path with an index other than -1 plays the chosen
 * track; index -1 stops the music and plays the whole outputPath.
 */
package com.sysalor.editor.fragment.dynamicface

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.editor.R

class TopViewCallback(private val fragment: DynamicFaceFragment) : (String, Int, String) -> Unit {
    override fun invoke(receivePath: String, i: Int, message: String) {
        fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_select_music).text = message
        fragment.requireView()
            .findViewById<AppCompatImageView>(R.id.iv_delete_music).visibility =
            if (fragment.requireView()
                    .findViewById<AppCompatTextView>(R.id.tv_select_music).text == fragment.getString(R.string.p505)
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
        if (receivePath == fragment.musicPath) {
            return
        }
        fragment.musicPath = receivePath
        fragment.selectedMusicIndex = i
        if (fragment.videoPath.isNotEmpty()) {
            fragment.playVideo(fragment.videoPath)
        }
        if (fragment.musicPath.isNotEmpty() && fragment.selectedMusicIndex != -1) {
            fragment.playMusic(fragment.musicPath)
        } else if (fragment.selectedMusicIndex == -1) {
            fragment.musicPlayer?.stop()
            fragment.playVideo(fragment.outputPath)
        }
    }
}
