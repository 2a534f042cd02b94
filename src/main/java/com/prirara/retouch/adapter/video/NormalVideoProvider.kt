/*
 * Binds tutorial video rows for the non-autoplay view type. Each row shows a first-frame image,
 * and its video plays only when the bean is marked clicked and the file is on disk. convert either
 * uses an existing local file or asks TutorialVideoRepository to download it, then routes to
 * startVideoPlayback or showFirstFrame. Both of those share the card, texture view and first-frame
 * image, switching between them by toggling alpha and visibility. resizeCard keeps the card sized
 * to whichever media, video or bitmap, last reported its dimensions.
 */
package com.prirara.retouch.adapter.video

import android.graphics.Bitmap
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.loadMaterialBitmap
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.NetworkUtil
import com.sysalor.common.util.VideoUtil
import com.sysalor.common.view.texturevideoview.widget.TextureVideoView
import com.sysalor.component.bean.TutorialBean
import com.prirara.retouch.App
import com.prirara.retouch.extension.safeRun
import com.prirara.retouch.repositorys.video.TutorialVideoRepository
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class NormalVideoProvider(val adapter: TutorialsVideoAdapterNew) : BaseItemProvider<TutorialBean>() {
    val repository: TutorialVideoRepository = TutorialVideoRepository.getInstance()

    /**
     * Matches TutorialsVideoAdapterNew.TYPE_LEVEL_NORMAL, so this provider serves every row when
     * the adapter is built with autoPlay false.
     */
    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.rv_item_tutorials_new

    override fun convert(helper: BaseViewHolder, item: TutorialBean) {
        // The got_it view is shown only on the last row; with five items only position 4 shows it.
        if (helper.adapterPosition == adapter.data.size - 1) {
            helper.setGone(R.id.got_it, false)
        } else {
            helper.setGone(R.id.got_it, true)
        }

        helper.setText(R.id.tv_video_name, item.videoTitle)?.setText(R.id.tv_video_desc, item.videoDesc)
        val videoView = helper.getView<TextureVideoView>(R.id.texture_video)
        val cardView = helper.getView<CardView>(R.id.card_view)
        // Playback from this provider is always muted.
        videoView.mute()

        // With a local file, the card is sized from the video itself before choosing between
        // playback and the static frame.
        if (FileUtil.isFileExist(item.videoLocalPath)) {
            bindVideoSize(helper, item)
            if (item.isClick) {
                startVideoPlayback(helper, item)
            } else {
                showFirstFrame(helper, item)
            }
        } else {
            // Until the file exists the video card stays invisible, so only the first-frame image
            // can show.
            videoView.alpha = 0f
            cardView?.alpha = 0f

            // The progress widgets appear only for a clicked row while online; in every other case
            // they stay hidden, and the placeholder is hidden in both branches.
            if (NetworkUtil.isNetWorkAvailable(context) && item.isClick) {
                helper.setVisible(R.id.iv_placeholder, false)
                helper.setVisible(R.id.progress_group, true)
                        .setVisible(R.id.progress_bar, true)
                        .setVisible(R.id.tv_progress, true)
            } else {
                helper.setVisible(R.id.progress_group, false)
                helper.setVisible(R.id.iv_placeholder, false)
                        .setVisible(R.id.progress_bar, false)
                        .setVisible(R.id.tv_progress, false)
            }

            // The first lambda marks the bean as downloading; the second receives the local path
            // of the finished file.
            repository.download(
                item.videoName.orEmpty(),
                item.videoUrl,
                { item.isDownloading = true },
                { videoLocalPath: String ->
                    item.isDownloading = false
                    item.videoLocalPath = videoLocalPath
                    // The holder may have been recycled for another row during the download, so
                    // views are touched only if its position still maps to this same bean
                    // instance. The path is stored on the bean either way, so a later bind finds
                    // the file.
                    if (adapter.data.getOrNull(helper.adapterPosition) === item) {
                        bindVideoSize(helper, item)
                        if (item.isClick) {
                            startVideoPlayback(helper, item)
                        } else {
                            showFirstFrame(helper, item)
                        }
                    }
                }
            )
        }

        // The frame is loaded on every bind, but the image is visible only for unclicked rows, so
        // a playing row keeps it hidden.
        loadFirstFrame(item, helper)
        helper.setVisible(R.id.iv_video_first_frame, !item.isClick)
    }

    private fun bindVideoSize(holder: BaseViewHolder, bean: TutorialBean) {
        // size[0] and size[1] are passed on as width and height; an empty path is used when none
        // is set.
        val size = VideoUtil.getVideoSize(bean.videoLocalPath.orEmpty())
        resizeCard(holder, size[0], size[1])
        holder.setVisible(R.id.iv_placeholder, false)
            .setVisible(R.id.progress_group, false)
            .setVisible(R.id.progress_bar, false)
            .setVisible(R.id.tv_progress, false)
    }

    private fun loadFirstFrame(bean: TutorialBean, holder: BaseViewHolder) {
        // Nothing is loaded when the bean has no first-frame material.
        loadMaterialBitmap(App.getInstanceDelegate(), bean.firstFrameMaterialLoadSealed ?: return)
            .transforms(
                CenterCrop(),
                RoundedCornersTransformation(context.resources.getDimension(R.dimen.x16).toInt(), 0)
            )
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .listener(object : RequestListener<Bitmap> {

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    return false
                }

                // Returning false lets Glide still put the bitmap into the ImageView; the listener
                // only borrows its size to resize the card.
                override fun onResourceReady(bitmap: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    if (bitmap != null) {
                        resizeCard(holder, bitmap.width, bitmap.height)
                    }
                    return false
                }
            })
            .into(holder.getView<ImageView>(R.id.iv_video_first_frame))
    }

    private fun startVideoPlayback(holder: BaseViewHolder, bean: TutorialBean) {
        val cardView = holder.getView<CardView>(R.id.card_view)
        val videoView = holder.getView<TextureVideoView>(R.id.texture_video)

        // The first frame is hidden and the card made opaque before the path is set, so the video
        // surface is what the user sees.
        holder.setVisible(R.id.iv_video_first_frame, false)
        cardView?.alpha = 1f
        videoView?.alpha = 1f
        // Without looping, onCompletion fires once and the row falls back to its first frame.
        videoView?.isLooping = false
        videoView?.setVideoPath(bean.videoLocalPath)

        // Logs a play event carrying the tutorial title.
        analysis(
            App.getInstanceDelegate(),
            resToString(R.string.anal_inspiration),
            bean.videoTitle,
            resToString(R.string.anal_play)
        )

        videoView?.start()
        videoView?.setMediaPlayerCallback(object : TextureVideoView.MediaPlayerCallback {
            override fun onVideoSizeChanged(mediaPlayer: MediaPlayer?, i: Int, i1: Int) {}
            override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, i: Int) {}

            // Logs completion with the title (empty when null), then restores the static frame.
            override fun onCompletion(p0: MediaPlayer?) {
                val anal = arrayOf(resToString(R.string.anal_inspiration), bean.videoTitle.orEmpty(), resToString(R.string.anal_play_complete))
                analysis(App.getInstanceDelegate(), *anal)
                showFirstFrame(holder, bean)
            }

            override fun onError(mediaPlayer: MediaPlayer?, i: Int, i1: Int): Boolean = false
            override fun onInfo(mediaPlayer: MediaPlayer?, i: Int, i1: Int): Boolean = false
            override fun onPrepared(mediaPlayer: MediaPlayer?) {}
        })
    }

    fun stopPlayerAt(position: Int) {
        // Views are looked up through the adapter by position, and the safe casts yield null when
        // no matching view is found. Every use below is null-guarded.
        val cardView = adapter.getViewByPosition(position, R.id.card_view) as? CardView
        val videoView = adapter.getViewByPosition(position, R.id.texture_video) as? TextureVideoView
        (adapter.getViewByPosition(position, R.id.iv_video_first_frame) as? AppCompatImageView)?.visibility = View.VISIBLE
        videoView?.alpha = 0f
        cardView?.alpha = 0f

        safeRun {
            videoView?.stop()
        }
    }

    /**
     * Reverses startVideoPlayback: it shows and reloads the first frame, makes the card invisible
     * and stops the video. It is also the completion handler's end state.
     */
    fun showFirstFrame(viewHolder: BaseViewHolder, tutorialBean: TutorialBean) {
        val cardView = viewHolder.getView<CardView>(R.id.card_view)
        val videoView = viewHolder.getView<TextureVideoView>(R.id.texture_video)
        viewHolder.setVisible(R.id.iv_video_first_frame, true)
        loadFirstFrame(tutorialBean, viewHolder)
        videoView?.alpha = 0f
        cardView?.alpha = 0f
        videoView?.stop()
    }

    // Fixes the card width and derives its height from the media's aspect ratio
    private fun resizeCard(holder: BaseViewHolder, width: Int, height: Int) {
        val cardView = holder.getView<CardView>(R.id.card_view)
        val layoutParams = cardView?.layoutParams
        val cardWidth = context.resources.getDimension(R.dimen.x901)

        // A -1 in either dimension leaves the current layout params untouched.
        if (width != -1 && height != -1) {
            // For a 1080x1920 video and a 900 px card width, the ratio is about 1.78 and the
            // height becomes about 1600 px.
            val ratio = height.toFloat() / width
            layoutParams?.height = (ratio * cardWidth).toInt()
            layoutParams?.width = cardWidth.toInt()
        }
    }

}
