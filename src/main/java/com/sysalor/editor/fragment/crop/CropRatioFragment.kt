/*
 * Lets the user crop the bitmap held in BitmapCache.inputBitmap to a chosen aspect ratio and
 * returns the result through BitmapCache.outputBitmap. initView first writes the input bitmap to
 * an internal file on the IO dispatcher, because the crop view loads from a Uri. Only after that
 * write succeeds does it set up the crop view, the buttons and the ratio list, in that order,
 * inside one coroutine. Ratio taps reshape the crop frame through EditorCrop. Confirm saves a PNG
 * to the view model's output Uri, decodes it back into the cache and finishes the activity with
 * RESULT_OK, and a loading view covers both the file write and the save.
 */
package com.sysalor.editor.fragment.crop

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.saveImageToInternalDirectory
import com.sysalor.editor.R
import com.sysalor.editor.adapter.crop.CropRatioAdapter
import com.sysalor.editor.bean.CropRatioBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.view.crop.EditorCrop
import com.sysalor.editor.viewmodel.CropViewModel
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class CropRatioFragment : BaseFragment() {

    companion object {

        fun newInstance(imageUri: Uri): CropRatioFragment {
            val cropRatioCompressFragment = CropRatioFragment()
            val bundle = Bundle()
            bundle.putParcelable("image_uri", imageUri)
            cropRatioCompressFragment.arguments = bundle
            return cropRatioCompressFragment
        }

        fun newInstance() = CropRatioFragment()
    }

    /**
     * Gives the delegated property's getter its own JVM name so it does not clash with the
     * explicit getCropViewModel() below.
     */
    @get:JvmName("lazyCropViewModel")
    private val cropViewModel by viewModels<CropViewModel>()

    /**
     * Stays null until the coroutine in initView reaches setupCropView, which is why every use
     * goes through a safe call.
     */
    private var cropView: EditorCrop? = null

    private var adapter: CropRatioAdapter? = null

    private var saveListener: ((uri: Uri) -> Unit)? = null

    private var bitmapSize: IntArray? = null

    override fun loadData() {

    }

    override fun initView(rootView: View) {
        val bitmap = BitmapCache.inputBitmap
        // With no input bitmap there is nothing to crop, so the host activity is closed right
        // away.
        if (bitmap == null) {
            activity?.finish()
            return
        }
        // Runs in lifecycleScope, so the file write and the setup are cancelled if the fragment's
        // lifecycle is destroyed first.
        lifecycleScope.launch {
            bitmapSize = intArrayOf(bitmap.width, bitmap.height)

            requireView().findViewById<View>(R.id.view_loading).visibility = View.VISIBLE
            // A null Uri means the bitmap could not be written, and the screen is closed instead
            // of showing an empty crop view.
            var cropUri: Uri? = withContext(Dispatchers.IO) {
                saveImageToInternalDirectory(requireContext(), bitmap)
            }
            if (cropUri == null) {
                activity?.finish()
                return@launch
            }

            // The crop view is created before the ratio list so that the ratio click handlers find
            // a non-null cropView.
            setupCropView(cropUri)

            setupButtons()
            setupRatioList()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_crop_ratio
    }

    private fun setupCropView(cropUri: Uri) {
        cropView = EditorCrop(requireView().findViewById<UCropView>(R.id.crop_view))
        cropView?.apply {
            setShowCropFrame(true)
            setShowCropGrid(true)
            resetAspectRatio()
            setDimmedColor(ContextCompat.getColor(requireContext(), R.color.e_dark_black_50))
            setTransformImageListener(object : TransformImageView.TransformImageListener {
                override fun onRotate(currentAngle: Float) {}
                override fun onScale(currentScale: Float) {}
                override fun onLoadComplete() {
                    // Hides the loading view shown in initView once the image has loaded, and
                    // likewise on failure so the spinner never stays up.
                    requireView().findViewById<View>(R.id.view_loading)?.visibility = View.GONE
                }
                override fun onLoadFailure(e: Exception) {
                    requireView().findViewById<View>(R.id.view_loading)?.visibility = View.GONE
                }
            })

            // The first Uri is the image to load; the second is where saveImage later writes the
            // cropped file.
            setImageUri(cropUri, getCropViewModel().createCropOutputImageUri())
        }
    }

    private fun setupButtons() {
        requireView().findViewById<View>(R.id.iv_back).setOnClickListener {
            context?.analysis(*intArrayOf(R.string.anal_com_editor, R.string.anal_crop, R.string.anal_close_click))
            onBackPressed()
        }
        requireView().findViewById<View>(R.id.iv_confirm).setOnClickListener {
            context?.analysis(*intArrayOf(R.string.anal_com_editor, R.string.anal_crop, R.string.anal_save_click))
            save()
        }
    }

    private fun setupRatioList() {
        // Copies the view model's ratios into a mutable list for the adapter.
        adapter = CropRatioAdapter(getCropViewModel().getCropRatioLists().toMutableList())
        requireView().findViewById<RecyclerView>(R.id.crop_ratio_recycler_view).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.crop_ratio_recycler_view).adapter = adapter
        adapter?.setOnItemClickListener { _, _, i ->
            val cropRatio: CropRatioBean? = adapter?.getItem(i)
            // Items of type 11 do not change the crop ratio
            if (cropRatio?.itemType == 11) {
                return@setOnItemClickListener
            }

            // Runs before every ratio change, but not for type-11 items, which return above.
            cropView?.clearMaxSize()
            // cropType 0 resets the ratio, and 1 applies the bean's ratio. Any other value changes
            // neither the frame nor the selection.
            when (cropRatio?.cropType) {
                0 -> {
                    cropView?.resetAspectRatio()
                    adapter?.singleSelect(i, requireView().findViewById(R.id.crop_ratio_recycler_view))
                }
                1 -> {
                    cropView?.setCropAspectRatio(cropRatio.getAspectRatio(cropRatio.isSelect), 4)
                    adapter?.singleSelect(i, requireView().findViewById(R.id.crop_ratio_recycler_view))
                }
            }
        }
    }

    private fun save() {
        requireView().findViewById<View>(R.id.view_loading)?.visibility = View.VISIBLE
        cropView?.saveImage(
            Bitmap.CompressFormat.PNG, { uri ->
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        // If the fragment is detached and context is null, nothing is cached and
                        // the activity is not finished.
                        context?.let { context ->
                            BitmapCache.outputBitmap = BitmapUtil.decodeUri(context, uri)
                            activity?.setResult(Activity.RESULT_OK)
                            activity?.finish()
                        }
                    }

                    // Runs after the IO block returns, hiding the loading view that save showed.
                    requireView().findViewById<View>(R.id.view_loading)?.visibility = View.GONE
                }
            }, { throwable ->
                requireView().findViewById<View>(R.id.view_loading)?.visibility = View.GONE
                // A failed save is only logged, so the user stays on this screen and can try
                // again.
                Timber.e(throwable)
            }
        )
    }

    fun setSaveListener(saveListener: (uri: Uri) -> Unit) {
        this.saveListener = saveListener
    }

    /**
     * Returns the view model created lazily by the viewModels delegate and scoped to this
     * fragment.
     */
    private fun getCropViewModel() = cropViewModel
}
