/*
 * Binds tutorial video rows for a multi-type adapter. convert either binds a video already stored
 * locally or hides the video and card, shows a placeholder or a progress bar depending on the
 * network, and downloads the file. The download callback binds only if the view still carries the
 * same item. bindVideoItem sizes the card to the video's aspect ratio, caches a first-frame bitmap
 * on the bean, and starts playback when autoPlay is set. The owning adapter calls showFirstFrameAt
 * to pause a row behind its first frame and resumeVideoAt to fade that frame out and resume.
 */
package com.prirara.retouch.adapter.video

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.NetworkUtil
import com.sysalor.common.util.VideoUtil
import com.sysalor.common.view.texturevideoview.widget.TextureVideoView
import com.sysalor.component.bean.TutorialBean
import com.sysalor.editor.bean.loadMaterial
import com.prirara.retouch.repositorys.video.TutorialVideoRepository
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class AutoPlayVideoProvider(private var autoPlay: Boolean, private var adapter: TutorialsVideoAdapterNew) : BaseItemProvider<TutorialBean>(), ViewPropertyAnimatorListener {

    private var repository = TutorialVideoRepository.getInstance()

    fun showFirstFrameAt(position: Int) {
        // Both lookups return null for rows that are not laid out, and every use below is
        // null-safe, so calls for off-screen positions do nothing.
        val firstView = adapter?.getViewByPosition(position, R.id.iv_video_first_frame) as? AppCompatImageView
        val videoView = adapter?.getViewByPosition(position, R.id.texture_video) as? TextureVideoView

        // Stops a running fade first; otherwise its end callback would set the frame GONE right
        // after it is shown here.
        cancelAnimation(firstView)
        videoView?.let {
            it.pause()
        }
        videoView?.alpha = 0f
        firstView?.alpha = 1f
        firstView?.visibility = View.VISIBLE
    }

    fun resumeVideoAt(position: Int) {
        val videoView = adapter?.getViewByPosition(position, R.id.texture_video) as? TextureVideoView
        val firstView = adapter?.getViewByPosition(position, R.id.iv_video_first_frame) as? AppCompatImageView

        // The video is made opaque before the overlay fades, so the one-second fade reveals the
        // video underneath.
        videoView?.alpha = 1f

        cancelAnimation(firstView)
        fadeOutView(firstView)
        videoView?.let {
            it.resume()
        }
    }

    override fun onAnimationStart(view: View?) { }

    /**
     * When the fade finishes, the first frame is removed from layout rather than left at zero
     * alpha.
     */
    override fun onAnimationEnd(view: View?) { view?.visibility = View.GONE }

    override fun onAnimationCancel(view: View?) { }

    /**
     * Marks rows handled by this provider within the multi-type adapter.
     */
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.rv_item_tutorials_new

    private fun cancelAnimation(ghostView: View?) {
        ghostView?.let { v ->
            ViewCompat.animate(v).cancel()
        }
    }

    override fun convert(helper: BaseViewHolder, item: TutorialBean) {
        // The got_it view is shown only on the last row of the adapter's data; every other row
        // hides it.
        if (helper.adapterPosition == adapter.data.size -1){
            helper.setGone(R.id.got_it, false)
        }else{
            helper.setGone(R.id.got_it, true)
        }
        helper.setText(R.id.tv_video_name, item.videoTitle)
            ?.setText(R.id.tv_video_desc, item.videoDesc)

        val video = helper.getView<TextureVideoView>(R.id.texture_video)
        // Tagging the view with its item lets the download callback detect whether the holder was
        // recycled for another item.
        video.setTag(R.id.texture_video, item)
        val cardView = helper.getView<CardView>(com.sysalor.editor.R.id.card_view)

        video.mute()

        // The pair's first value says whether the file for this url exists locally, and the second
        // is its path.
        val localResourcePair = repository.checkLocalResource(item.videoUrl ?: "")
        
        if (localResourcePair.first) {
            item.videoLocalPath = localResourcePair.second
            bindVideoItem(helper, item)
        } else {
            // Video and card stay invisible until bindVideoItem sets them back to full alpha.
            video.alpha = 0f
            cardView?.alpha = 0f

            // 没网
            if (!NetworkUtil.isNetWorkAvailable(context)) {
                helper.setVisible(R.id.progress_group, false)
                helper.setVisible(R.id.iv_placeholder, true)
                    .setVisible(com.brarazo.gles.R.id.progress_bar, false)
                    .setVisible(R.id.tv_progress, false)
            } else {
                helper.setVisible(R.id.iv_placeholder, false)
                helper.setVisible(R.id.progress_group, true)
                    .setVisible(com.brarazo.gles.R.id.progress_bar, true)
                    .setVisible(R.id.tv_progress, true)
            }

            // The path is stored on the item even when the row has moved on, so a later bind finds
            // the file locally.
            repository.download(item.videoName ?: "", item.videoUrl ?: "") {
                item.videoLocalPath = it
                // Identity comparison: if the holder now shows a different TutorialBean, the late
                // result is not bound into it.
                if (video.getTag(R.id.texture_video) === item) {
                    bindVideoItem(helper, item)
                }
            }
        }

    }

    private fun bindVideoItem(holder: BaseViewHolder, bean: TutorialBean) {
        val cardView = holder.getView<CardView>(com.sysalor.editor.R.id.card_view)
        val video = holder.getView<TextureVideoView>(R.id.texture_video)

        cardView?.alpha = 1f
        video?.alpha = 1f
        video?.setVideoPath(bean.videoLocalPath)

        // size[0] is the width and size[1] the height; -1 means unknown, and then the layout
        // params are left unchanged.
        val size = VideoUtil.getVideoSize(bean.videoLocalPath ?: "")
        val params = cardView?.layoutParams
        val maxSize = context.resources.getDimension(com.brarazo.gles.R.dimen.x901)
        if (size[0] != -1 && size[1] != -1) {
            // Width is fixed at maxSize and height keeps the ratio, for example 1080 by 1920 with
            // maxSize 900 gives a height of 1920 / 1080 × 900 = 1600.
            val calcSize = size[1].toFloat() / size[0] * maxSize
            params?.height = calcSize.toInt()
            params?.width = maxSize.toInt()
        }

        // The first frame is extracted once per bean and reused on later binds; if extraction
        // returns null, it is tried again on the next bind.
        if (bean.firstFrameMaterialLoadSealed == null) {
            val firstFrame = VideoUtil.getVideoFirstFrameBitmap(bean.videoLocalPath)
            bean.firstFrameMaterialLoadSealed = firstFrame?.let { MaterialLoadSealed.BitmapMaterial(bitmap = it) }
        }

        bean.firstFrameMaterialLoadSealed?.let {
            loadMaterial(context, it)
                .transform(
                    RoundedCornersTransformation(context.resources.getDimension(com.brarazo.gles.R.dimen.x16).toInt(), 0)
                )
                .into(holder.getView<ImageView>(R.id.iv_video_first_frame))
        }

        if (autoPlay) video?.start()

        // The first frame is loaded but kept hidden here; showFirstFrameAt makes it visible as the
        // pause overlay.
        holder.setVisible(R.id.iv_placeholder, false)
            .setVisible(R.id.iv_video_first_frame, false)
            .setVisible(R.id.progress_group, false)
            .setVisible(com.brarazo.gles.R.id.progress_bar, false)
            .setVisible(R.id.tv_progress, false)



    }

    private fun fadeOutView(view: View?) {
        view?.let {
            // Passing this class as listener routes the animation end to onAnimationEnd, which
            // sets the view GONE.
            ViewCompat.animate(it).alpha(0f)
                .setDuration(1000)
                .setListener(this)
        }
    }
}
