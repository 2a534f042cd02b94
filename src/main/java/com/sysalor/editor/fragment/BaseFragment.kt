/*
 * Base fragment that inflates its layout once and reuses that view when the view is recreated,
 * then runs initView and, 100 ms later, loadData. Resume, pause and view destruction are forwarded
 * to the ad helpers, and Rx subscriptions are cleared when the view is destroyed.
 */
package com.sysalor.editor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.sysalor.common.ad.destroyAd
import com.sysalor.common.ad.pauseAd
import com.sysalor.common.ad.resumeAd

import io.reactivex.disposables.CompositeDisposable

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseFragment : Fragment() {
    private var contentView: View? = null
    var compositeDisposable = CompositeDisposable()

    abstract fun getLayoutId(): Int
    abstract fun initView(view: View)
    abstract fun loadData()

    open fun onBackPressed() {
        activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A layout id of zero or less falls back to Fragment's default view creation.
        return if (this.getLayoutId() > 0) {
            // The view is cached and inflated only on the first call.
            if (contentView == null) {
                contentView = inflater.inflate(this.getLayoutId(), container, false)
            }

            // The cached view may still be attached to the previous container; Android rejects
            // adding a child that already has a parent, so it is detached first.
            val parent = contentView!!.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(contentView)
            }

            return contentView
        } else super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)

        // loadData is posted to the view's queue, so it runs after initView and at least 100 ms
        // later.
        view.postDelayed({ loadData() }, 100)
    }

    /**
     * 全局刷新
     */
    fun refresh() {
        // refresh does nothing until a layout has been inflated.
        if (contentView != null) {
            initView(contentView!!)
            loadData()
        }
    }

    override fun onDestroyView() {
        destroyAd()
        // clear() disposes current subscriptions but leaves the container usable for new ones
        // after the view is recreated.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        resumeAd()
        super.onResume()
    }

    override fun onPause() {
        pauseAd()
        super.onPause()
    }

    /**
     * Coroutines run in the fragment's lifecycleScope and are cancelled when the fragment is
     * destroyed, not when only its view is.
     */
    fun launch(context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> Unit): Job =
            lifecycleScope.launch(context, start, block)
}
