/*
 * Plays a video by handing a MediaPlayer a Surface built from this view's SurfaceTexture.
 * openVideo goes ahead only when both a Uri and a Surface exist, so whichever of setVideoURI and
 * onSurfaceTextureAvailable comes second creates the player. The playWhenReady and muted flags are
 * stored and applied in the prepared callback, so start() and mute() may be called before
 * preparation finishes. releasePlayer clears prepared and drops the player; it runs on stop, on
 * surface destruction, on detach and before each reopen.
 */
package com.sysalor.common.view.texturevideoview.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView

/**
 * Plays a video (looping) on a TextureView, so it can sit inside animated or translucent layouts.
 * setVideoURI may come before the surface exists; playback starts once both are there and
 * start() was called.
 */
class TextureVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener {

    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var videoUri: Uri? = null
    /**
     * Set only in the prepared callback and cleared by releasePlayer; start and pause touch the
     * player only while it is true.
     */
    private var prepared = false
    private var playWhenReady = false
    private var muted = false

    init {
        surfaceTextureListener = this
    }

    /**
     * A new Uri releases any current player and opens a fresh one. A null Uri is stored and
     * openVideo returns early, leaving the current player as it is.
     */
    fun setVideoURI(uri: Uri?) {
        videoUri = uri
        openVideo()
    }

    fun mute() {
        muted = true
        player?.setVolume(0f, 0f)
    }

    fun start() {
        playWhenReady = true
        if (prepared) {
            player?.start()
        }
    }

    fun pause() {
        playWhenReady = false
        if (prepared && player?.isPlaying == true) {
            player?.pause()
        }
    }

    fun resume() {
        start()
    }

    fun stop() {
        playWhenReady = false
        releasePlayer()
    }

    private fun openVideo() {
        val uri = videoUri ?: return
        val target = surface ?: return
        // Drops the earlier player first, so a reopen does not leave the old one attached to the
        // Surface.
        releasePlayer()
        try {
            player = MediaPlayer().apply {
                setDataSource(context, uri)
                setSurface(target)
                isLooping = true
                setOnPreparedListener {
                    prepared = true
                    if (muted) it.setVolume(0f, 0f)
                    if (playWhenReady) it.start()
                }
                setOnErrorListener { _, what, extra ->
                    Log.e("TextureVideoView", "play $uri: $what/$extra")
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call an OnCompletionListener.
                    true
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            Log.e("TextureVideoView", "open $uri: $e")
            releasePlayer()
        }
    }

    private fun releasePlayer() {
        prepared = false
        player?.release()
        player = null
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(surfaceTexture)
        openVideo()
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        releasePlayer()
        // The player is released before the Surface it draws to. Returning true tells TextureView
        // that it may release the SurfaceTexture.
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }

    /**
     * The surface field is left alone here; it is released in onSurfaceTextureDestroyed.
     */
    override fun onDetachedFromWindow() {
        releasePlayer()
        super.onDetachedFromWindow()
    }
}
