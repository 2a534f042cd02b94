/*
 * Hosts tutorial rows with one of two item providers, chosen once by the autoPlay flag. Every row
 * gets the same view type, and the play and stop helpers forward to whichever provider is
 * registered for it.
 */
package com.prirara.retouch.adapter.video

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.sysalor.component.bean.TutorialBean

class TutorialsVideoAdapterNew(
        private var autoPlay: Boolean,
        bean: MutableList<TutorialBean>?
) : BaseProviderMultiAdapter<TutorialBean>(bean) {

    companion object {
        const val TYPE_LEVEL_AUTO_PLAY = 1
        const val TYPE_LEVEL_NORMAL = 2
    }

    init {
        addItemProvider(AutoPlayVideoProvider(autoPlay, this))
        addItemProvider(NormalVideoProvider(this))
    }

    /**
     * Position and data are ignored; the type depends only on autoPlay.
     */
    override fun getItemType(data: List<TutorialBean>, position: Int): Int {
        return if (autoPlay) {
            TYPE_LEVEL_AUTO_PLAY
        } else {
            TYPE_LEVEL_NORMAL
        }
    }

    /**
     * Does nothing unless autoPlay selects AutoPlayVideoProvider.
     */
    fun playAutoPlayVideo(i: Int) {
        val provider = getItemProvider(if (autoPlay) TYPE_LEVEL_AUTO_PLAY else TYPE_LEVEL_NORMAL)
        if (provider is AutoPlayVideoProvider) {
            provider.resumeVideoAt(i)
        }
    }

    /**
     * Resets every bean and stops its row, so no item stays marked for playback.
     */
    fun clearClickStates() {
        data.forEachIndexed { index, tutorialBean ->
            tutorialBean.isClick = false
            stopVideoAt(index)
        }
    }

    /**
     * Each provider has its own stop routine, reached through a type check.
     */
    fun stopVideoAt(i: Int) {
        val provider = getItemProvider(if (autoPlay) TYPE_LEVEL_AUTO_PLAY else TYPE_LEVEL_NORMAL)
        if (provider is AutoPlayVideoProvider) {
            provider.showFirstFrameAt(i)
        }

        if (provider is NormalVideoProvider) {
            provider.stopPlayerAt(i)
        }
    }

}
