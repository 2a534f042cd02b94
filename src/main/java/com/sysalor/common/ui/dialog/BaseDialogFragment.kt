/*
 * Inflates the subclass's layout in onCreateView, after stripping the dialog window's title and
 * background, then passes the view to initView in onViewCreated. onStart stretches the window when
 * isFullScreen() is true. Subscriptions collected in compositeDisposable end with the view. Show
 * and dismiss run their fragment transactions and print exceptions instead of throwing them.
 */
package com.sysalor.common.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the common dialogs: inflates getLayoutId() into a title-less, transparent window, hands
 * the view to initView, and stretches the window over the screen when isFullScreen() is true.
 */
abstract class BaseDialogFragment : DialogFragment() {

    var TAG: String? = javaClass.simpleName

    /** Subscriptions a dialog starts; cleared with its view. */
    var compositeDisposable = CompositeDisposable()

    abstract fun getLayoutId(): Int
    abstract fun initView(view: View?)

    open fun isFullScreen(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        var view: View
        try {
            //去除dialog自带标题栏
            val dialog = dialog
            if (dialog != null && dialog.window != null) {
                // requestFeature only works before the window gets content, so it must run here
                // before the layout is returned.
                dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            view = inflater.inflate(getLayoutId(), container, false)
        } catch (e: Throwable) {
            // If the window setup throws, the layout is still inflated without those window
            // changes.
            view = inflater.inflate(getLayoutId(), container, false)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onStart() {
        super.onStart()
        if (isFullScreen()) {
            // This is done in onStart because the dialog's window exists by then.
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the subscriptions but keeps the container usable for a recreated view.
        compositeDisposable.clear()
    }

    /** Clears the window background so the layout's own shape shows. */
    fun setTransparent() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun show(manager: FragmentManager) {
        try {
            // The remove is committed on its own before the add, so an instance that was already
            // added is detached first.
            manager.beginTransaction().remove(this).commit()
            manager.beginTransaction().add(this, TAG).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            manager.beginTransaction().remove(this).commit()
            manager.beginTransaction().add(this, tag).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
