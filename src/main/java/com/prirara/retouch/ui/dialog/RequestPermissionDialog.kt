/*
 * Shows a full-screen dialog that explains one permission and asks for it, built from a serialized
 * PermissionExplainBean that newInstance stores in the arguments. initView reads the bean and
 * fills the icon, the title and the confirm button text, then tints the close icon black. Confirm
 * starts requestPermission. A grant dismisses the dialog and runs the granted callback, a
 * permanent refusal only dismisses, and a plain refusal leaves the dialog open. The request
 * subscription is kept in the base class's compositeDisposable, and the callback is cleared when
 * the view is destroyed.
 */
package com.prirara.retouch.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.prirara.retouch.bean.permission.PermissionExplainBean
import com.prirara.retouch.extension.requestPermission
import com.sysalor.common.ui.dialog.BaseDialogFragment
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

//请求权限对话框
class RequestPermissionDialog(private var grantedCallback: (() -> Unit)? = null, private val galleryAction: (() -> Unit)? = null) : BaseDialogFragment() {

    private var explainBean: PermissionExplainBean? = null

    override fun initView(rootView: View?) {
        // With no arguments or no bean, this returns before any view is filled or any listener is
        // attached.
        val arguments = arguments ?: return
        explainBean = arguments.getSerializable("permission_explain_bean") as PermissionExplainBean?
        val explainBean = this.explainBean ?: return

        requireView().findViewById<AppCompatImageView>(R.id.img_icon).setImageResource(explainBean.iconResId)
        requireView().findViewById<AppCompatTextView>(R.id.tv_title).setText(explainBean.title)

        // The bean's description is shown as the confirm button's own label, not in a separate
        // text view.
        requireView().findViewById<AppCompatButton>(R.id.btn_confirm).setText(explainBean.desc)
        requireView().findViewById<AppCompatButton>(R.id.btn_confirm).setOnClickListener { onConfirmClick(explainBean, it) }

        ContextCompat.getDrawable(requireContext(), R.drawable.ic_permission_close)?.also {
            DrawableCompat.setTint(it, Color.BLACK)
            // The drawable gets square bounds, as wide as it is tall, from the x62 dimension.
            val dp32 = resources.getDimensionPixelSize(R.dimen.x62)
            it.setBounds(0, 0, dp32, dp32)
            requireView().findViewById<AppCompatImageButton>(R.id.btn_close)?.setImageDrawable(it)
        }

        requireView().findViewById<AppCompatImageButton>(R.id.btn_close).setOnClickListener { onCloseClick(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_request
    }

    /**
     * After onDestroyView this returns null, so a permission result that arrives late invokes
     * nothing.
     */
    fun getGrantedCallback() = grantedCallback

    private fun onConfirmClick(explainBean: PermissionExplainBean, view: View) {
        // The refused handler is empty, so after a one-time denial the dialog stays up for another
        // try. refusedForever closes it without calling back.
        val subscription = requestPermission(explainBean.permission,
                granted = { dismiss(); getGrantedCallback()?.invoke() },
                refused = {},
                refusedForever = { dismiss() })
        // requestPermission may return null, and only a real subscription is tracked for disposal.
        subscription?.let { compositeDisposable.add(it) }
    }


    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    /**
     * The callback is cleared before super so nothing outlives the view through this reference.
     */
    override fun onDestroyView() {
        grantedCallback = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The callbacks travel through the constructor and the bean through the arguments Bundle,
         * so the bean must be Serializable.
         */
        fun newInstance(bean: PermissionExplainBean, granted: () -> Unit = {}, galleryAction: () -> Unit = {}): RequestPermissionDialog {
            val args = Bundle()
            val dialog = RequestPermissionDialog(granted, galleryAction)
            args.putSerializable("permission_explain_bean", bean)
            dialog.arguments = args
            return dialog
        }
    }
}
