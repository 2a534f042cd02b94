/*
 * Lets the user pick one of five levels for an image effect and returns the processed image to the
 * calling activity. initView first loads the source bitmap off the main thread. It then wires the
 * toolbar buttons, builds an EditorView holding a single BackgroundLayer, and wires the step
 * buttons, which select step 2 at once. Each step choice moves a progress indicator and
 * reprocesses the source bitmap on the IO dispatcher, swapping the result into layer 0. Done
 * copies layer 0's bitmap into BitmapCache.outputBitmap and finishes with RESULT_OK, while any
 * setup failure finishes the activity instead.
 */
package com.sysalor.editor.fragment.reduce

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.dialog.BlReduceDialog
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.brarazo.image.Image
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlReduceFragment : BaseFragment() {

    companion object {
        fun newInstance() = BlReduceFragment()
    }

    private var editorView: EditorView? = null
    /**
     * Source image loaded once by initBitmap; every step reprocesses this bitmap rather than the
     * layer's current one, so chosen levels never stack on each other.
     */
    private var bitmap: Bitmap? = null
    /**
     * Starts with the same id that onStep2Clicked sets, matching the step selected first by
     * initStepListeners.
     */
    private var analysisId: Int = R.string.anal_editor_bl_reduce_4

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_bl_reduce
    }

    override fun initView(rootView: View) {
        // Both setup stages are wrapped so that an unusable bitmap or any exception while building
        // views finishes the host activity instead of leaving an empty screen.
        lifecycleScope.launch {
            runCatching {
                initBitmap()
            }.onSuccess {
                runCatching {
                    initActionListeners()

                    // Must run before initStepListeners, because selectStep(2) writes its result
                    // into layer 0 of editorView; with editorView still null that first result
                    // would be dropped by the safe calls.
                    initEditorView()

                    initStepListeners()
                }.onFailure {
                    activity?.finish()
                }
            }.onFailure {
                activity?.finish()
            }
        }
    }

    override fun onDestroyView() {
        // Releases the editor before the superclass tears down the view hierarchy.
        release()
        super.onDestroyView()
    }

    private fun saveResultAndFinish() {
        val layer = editorView?.layers?.get(0)
        // If layer 0 is not a BackgroundLayer the cast yields null, and null is stored as the
        // output.
        BitmapCache.outputBitmap = (layer as? BackgroundLayer)?.bitmap

        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun loadData() {

    }

    private suspend fun initBitmap() {
        // A data URI on the launching intent takes priority; without one, the bitmap handed over
        // through BitmapCache.inputBitmap is used.
        val uri = activity?.intent?.data
        bitmap = withContext(Dispatchers.IO) {
            if (uri == null) {
                BitmapCache.inputBitmap
            } else {
                BitmapUtil.decodeUri(context, uri)
            }
        }
        // Throwing here makes the outer onFailure in initView finish the activity.
        if (!bitmap.isUseful()) {
            throw Exception("bitmap is invalid!!")
        }
    }

    private fun initEditorView() {
        // Nothing is built if the fragment has no activity at this point.
        activity?.apply {
            // Non-null here because initBitmap throws on an unusable bitmap and initView calls
            // this only after it succeeds.
            val sourceBitmap = bitmap!!

            editorView = EditorView(this, sourceBitmap).also {
                it.addLayer(BackgroundLayer(it, sourceBitmap))
            }

            requireView().findViewById<FrameLayout>(R.id.fl_container)
                .addView(editorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Show the original image while the editor is long-pressed
            editorView?.setOnLongPressListener {
                val layer = editorView?.layers?.get(0)
                if (layer is BackgroundLayer) {
                    layer.isJustDrawOriginal = true
                }
                editorView?.refresh()
            }
            // Releasing or cancelling the press clears the flag set by the long-press listener, so
            // the processed bitmap is drawn again.
            editorView?.setOnUpOrCancelListener {
                val layer = editorView?.layers?.get(0)
                if (layer is BackgroundLayer) {
                    layer.isJustDrawOriginal = false
                }
                editorView?.refresh()
            }
        }
    }

    internal fun release() {
        editorView?.release()
    }

    private fun initStepListeners() {
        requireView().findViewById<View>(R.id.step_1).setOnClickListener {
            onStep1Clicked(it)
        }
        requireView().findViewById<View>(R.id.step_2).setOnClickListener {
            onStep2Clicked(it)
        }
        requireView().findViewById<View>(R.id.step_3).setOnClickListener {
            onStep3Clicked(it)
        }
        requireView().findViewById<View>(R.id.step_4).setOnClickListener {
            onStep4Clicked(it)
        }
        requireView().findViewById<View>(R.id.step_5).setOnClickListener {
            onStep5Clicked(it)
        }

        // Selecting step 2 here also produces the first processed bitmap shown in the editor.
        selectStep(2)
    }

    private fun initActionListeners() {
        requireView().findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener {
            onBackClicked(it)
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_done)?.setOnClickListener {
            onDoneClicked(it)
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_tutorial)?.setOnClickListener {
            onTutorialClicked(it)
        }
    }

    private fun onBackClicked(view: View) {
        context?.analysis(R.string.anal_editor_bl_reduce_8)
        activity?.finish()
    }

    private fun onDoneClicked(view: View) {
        context?.analysis(R.string.anal_editor_bl_reduce_2)
        // Logs the id of the last chosen step alongside the generic done event.
        context?.analysis(analysisId)

        saveResultAndFinish()
    }

    private fun onTutorialClicked(view: View) {
        context?.analysis(R.string.anal_editor_bl_reduce_11)
        showTutorialDialog()
    }

    private fun onStep1Clicked(view: View) {
        analysisId = R.string.anal_editor_bl_reduce_3
        selectStep(1)
    }

    private fun onStep2Clicked(view: View) {
        analysisId = R.string.anal_editor_bl_reduce_4
        selectStep(2)
    }

    private fun onStep3Clicked(view: View) {
        analysisId = R.string.anal_editor_bl_reduce_5
        selectStep(3)
    }

    private fun onStep4Clicked(view: View) {
        analysisId = R.string.anal_editor_bl_reduce_6
        selectStep(4)
    }

    private fun onStep5Clicked(view: View) {
        analysisId = R.string.anal_editor_bl_reduce_7
        selectStep(5)
    }


    private fun showTutorialDialog() {
        BlReduceDialog().show(childFragmentManager, "tutorial")
    }

    /**
     * 选择步骤
     * @param index 1, 2, 3, 4, 5
     */
    private fun selectStep(index: Int) {
        // Offset for the progress indicator, read from a dimension resource; for example index 3
        // reads R.dimen.x486. Any index outside 1 to 5 falls to the else branch.
        val paddingStart = when (index) {
            1 -> {
                resources.getDimension(R.dimen.x30)
            }
            2 -> {
                resources.getDimension(R.dimen.x256)

            }
            3 -> {
                resources.getDimension(R.dimen.x486)

            }
            4 -> {
                resources.getDimension(R.dimen.x715)

            }
            5 -> {
                resources.getDimension(R.dimen.x945)
            }
            else -> {
                resources.getDimension(R.dimen.x33)
            }
        }

        requireView().findViewById<View>(R.id.step_progress).apply {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
            }

            // The offset is negated under right-to-left layout so the indicator moves toward the
            // logical end of the row.
            animate()
                .translationX(if (AppUtil.isRtl()) -paddingStart else paddingStart)
                .setDuration(400)
                .setInterpolator(FastOutSlowInInterpolator())
                .start()
        }

        lifecycleScope.launch {
            val newBitmap = withContext(Dispatchers.IO) {
                // Always processes the source field bitmap, passing the step index as the level,
                // off the main thread.
                Image.pBacklightReduce(bitmap!!, index)
            }

            // Back on the main thread, only a BackgroundLayer at index 0 receives the new bitmap.
            editorView?.layers?.get(0)?.apply {
                if (this is BackgroundLayer) {
                    this.updateBitmap(newBitmap)
                }
            }
        }

    }
}
