/*
 * Rebuilds a frame from a template in three steps. It clears the existing puzzle layers and adds
 * one PuzzleLayer for each photo puzzle piece, cut from the image with the mask bitmap. It then
 * builds a mask from the image puzzle pieces and applies it. Finally it selects the frame in the
 * editor.
 */
package com.sysalor.editor.fragment.frame

import android.graphics.Bitmap
import com.sysalor.editor.bean.template.TemplateBean
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.FrameLayer
import com.sysalor.editor.view.editor.layer.PuzzleLayer
import com.sysalor.editor.view.editor.util.FrameUtil

internal fun FrameFragment.updateTemplateFrame(
    templateBean: TemplateBean,
    imagePath: String,
    oldFrame: FrameLayer?,
    editorView: EditorView,
    maskBitmap: Bitmap,
) {
    // newFrame is just oldFrame, so a null oldFrame means no mask is applied and null is selected.
    var newFrame: FrameLayer? = oldFrame

    // Puzzles go to the fragment's current frame layer; the mask and selection use the passed one
    getFrameLayer()?.puzzleLayers?.clear()
    // Pieces for which createPuzzle returns null add no layer.
    templateBean.photoPuzzlePieces.photoPuzzle.forEach {
        FrameUtil.createPuzzle(requireContext(), imagePath, it, maskBitmap)
            ?.let { maskData ->
                PuzzleLayer(editorView, maskData).init()
            }?.let {
                getFrameLayer()?.addPuzzle(it)
            }
    }
    FrameUtil.createMask(
        requireContext(),
        imagePath,
        templateBean.imagePuzzlePieces.imagePuzzle
    ).let {
        newFrame?.updateMask(it)
    }
    editorView.selectLayer(newFrame)
}
