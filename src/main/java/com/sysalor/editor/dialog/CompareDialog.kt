/*
 * Shows a tutorial dialog for one CourseBean that newInstance stores in the arguments Bundle and
 * initView reads back. initView fills the title and flag texts from string resource ids. It then
 * either loads a single image with Glide or decodes a before/after bitmap pair off the main thread
 * for the compare view. The host sets onClickListener and onCloseListener before showing. Start
 * reports CLICK_START; the back key and back button report a close. Each path logs an analytics
 * event and dismisses the dialog, and both listeners are cleared in onDestroyView.
 */
package com.sysalor.editor.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.CourseBean
import com.sysalor.editor.extension.isUseful

import kotlinx.android.synthetic.main.e_dialog_compare.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


class CompareDialog : BaseDialogFragment() {
    companion object {
        const val COURSE_BEAN = "courseBean"

        /**
         * 点击开始修图
         */
        const val CLICK_START = 1001

        @JvmStatic
        fun newInstance(
            courseBean: CourseBean
        ): CompareDialog {
            val dialog = CompareDialog()
            val bundle = Bundle()
            // The bean travels as a Serializable, so initView gets a copy restored from the
            // Bundle, also after the fragment is recreated.
            bundle.putSerializable(COURSE_BEAN, courseBean)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var courseBean: CourseBean? = null

    override fun onStart() {
        super.onStart()
        // Stretches the window to fill the screen each time the fragment starts.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * Receives action codes; CLICK_START is the only code sent here.
     */
    var onClickListener: ((Int) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.e_dialog_compare

    var onCloseListener: (() -> Unit)? = null

    override fun initView(rootView: View) {
        arguments?.getSerializable(COURSE_BEAN)?.let { courseBean ->
            courseBean as CourseBean
            this.courseBean = courseBean
            // 这些教程显示动态图片，而不是对比视图
            when (courseBean.title) {
                R.string.p338,
                R.string.p490,
                R.string.p523 -> {
                    iv_dynamic_face.visibility = View.VISIBLE
                    cv_course.visibility = View.GONE

                    context?.let {
                        Glide.with(it).load(courseBean.iconSource)
                            .optionalTransform(CenterCrop())
                            .into(rootView.findViewById<ImageView>(R.id.iv_dynamic_face))
                    }
                }
                else -> {
                    // The dialog-box scope cancels this coroutine if the fragment is destroyed
                    // before decoding finishes. Decoding runs on IO, and the views are only
                    // touched after returning to Main.
                    lifecycleScope.launch(Dispatchers.Main) {
                        var cacheSource: Bitmap? = null
                        var cacheCompare: Bitmap? = null
                        withContext(Dispatchers.IO) {
                            cacheSource = BitmapUtil.decodeResource(context, courseBean.iconSource)
                            cacheCompare = BitmapUtil.decodeResource(context, courseBean.iconCompare)
                        }
                        if (cacheSource.isUseful() && cacheCompare.isUseful()) {
                            cv_course.setBitmap(cacheSource!!, cacheCompare!!)
                        } else {
                            // When either bitmap fails the isUseful check, the tutorial is skipped
                            // as if start had been pressed: the host still gets CLICK_START, but
                            // no analytics event is logged.
                            onClickListener?.invoke(CLICK_START)
                            dismiss()
                        }
                    }
                }
            }

            tv_title.text = getString(courseBean.title)
            tv_title_course.text = getString(courseBean.courseTitle)
            tv_flag_1.text = getString(courseBean.flag_1)

            // A value of -1 marks an absent flag, so both its text and its icon are hidden instead
            // of calling getString with an invalid id.
            if (courseBean.flag_3 == -1) {
                tv_flag_3.visibility = View.GONE
                iv_flag_3.visibility = View.GONE
            } else {
                tv_flag_3.text = getString(courseBean.flag_3)
            }

            if (courseBean.flag_2 == -1) {
                tv_flag_2.visibility = View.GONE
                iv_flag_2.visibility = View.GONE
                // With no second flag, this alternative label is shown in its place.
                tv_film_print_flag_2.visibility = View.VISIBLE
            } else {
                tv_flag_2.text = getString(courseBean.flag_2)
            }
        }

        // Outside touches are ignored, so the dialog closes only through the back key, iv_back or
        // tv_start.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                courseBean?.let { courseBean ->
                    context?.analysis(courseBean.analStr, R.string.anal_enhance_tutorial_cancel)
                }
                onCloseListener?.invoke()
                dismiss()
                return@setOnKeyListener true
            }
            false
        }

        iv_back.setOnClickListener {
            courseBean?.let { courseBean ->
                context?.analysis(courseBean.analStr, R.string.anal_enhance_tutorial_cancel)
            }
            onCloseListener?.invoke()
            dismiss()
        }

        tv_start.setOnClickListener {
            // Ignores rapid repeat taps so the host does not receive CLICK_START twice.
            if (ClickUtil.isFastDoubleClick()) return@setOnClickListener
            courseBean?.let { courseBean ->
                context?.analysis(courseBean.analStr, R.string.anal_enhance_tutorial_start)
            }
            onClickListener?.invoke(CLICK_START)
            dismiss()
        }
    }

    override fun onDestroyView() {
        // Dropping the callbacks keeps the host from being referenced or called after the view is
        // gone.
        onClickListener = null
        onCloseListener = null
        super.onDestroyView()
    }
}
