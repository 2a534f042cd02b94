/*
 * Base for dialog fragments: onCreateView strips the window's title and makes its background
 * transparent, then inflates the subclass's layout id. onViewCreated then hands the view to the
 * subclass's initView. RxJava subscriptions collected in compositeDisposable are cleared when the
 * view is destroyed, and coroutines started through launch run in the fragment's lifecycleScope.
 * Showing and dismissing catch exceptions, so a call at a bad lifecycle moment only prints a stack
 * trace.
 */
package com.sysalor.editor.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseDialogFragment : DialogFragment() {

    var TAG: String? = javaClass.simpleName

    /**
     * Cleared, not disposed, in onDestroyView, so the same container can accept new subscriptions
     * if the view is created again.
     */
    var compositeDisposable = CompositeDisposable()

    abstract fun getLayoutId(): Int
    abstract fun initView(view: View)

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        var view: View
        // requestFeature can throw once the window content is set. The catch then inflates the
        // layout without the window changes, so the dialog still gets a view.
        try {
            //去除dialog自带标题栏
            val dialog = dialog
            if (dialog != null && dialog.window != null) {
                dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            view = inflater.inflate(getLayoutId(), container, false)
        } catch (e: Throwable) {
            view = inflater.inflate(getLayoutId(), container, false)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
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
            // This instance is removed in its own committed transaction before being added under
            // TAG, so calling show again on an instance that is already attached takes it off
            // first and then adds it back.
            manager.beginTransaction().remove(this).commit()
            manager.beginTransaction().add(this, TAG).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Same remove-then-add sequence, using the caller's tag. Both commits are
            // asynchronous, and commit throws after the state is saved, which the catch absorbs.
            manager.beginTransaction().remove(this).commit()
            manager.beginTransaction().add(this, tag).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun launch(context: CoroutineContext = EmptyCoroutineContext,
               start: CoroutineStart = CoroutineStart.DEFAULT,
               block: suspend CoroutineScope.() -> Unit): Job {
        // Jobs started here are cancelled when the fragment itself is destroyed, not when only its
        // view is.
        return lifecycleScope.launch(context, start, block)
    }
}
