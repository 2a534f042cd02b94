/*
 * Shows report text built from a theme id, and a long press on that text opens MaterialCopyDialog
 * to copy the id or the report email. newInstance stores the theme id, and onCreate applies a
 * style with no title. onViewCreated reads the id, loads the email string, formats the content
 * text and wires the long press and the confirm button.
 */
package com.sysalor.material.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.material.R

class MaterialReportDialog : androidx.fragment.app.DialogFragment() {
    private var themeId: String? = null
    private var email: String? = null

    companion object {
        fun newInstance(themeId: String): MaterialReportDialog {
            return MaterialReportDialog().apply {
                val bundle = Bundle()
                bundle.putString("themeId", themeId)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.material_dialog_report, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // rather than in onViewCreated.
        setStyle(STYLE_NO_TITLE, R.style.MaterialAppTheme_LightDialog)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        themeId = arguments?.getString("themeId")
        // The email always comes from the string resource and is passed to MaterialCopyDialog as
        // its email argument. Its email copy therefore works whenever the resource is not empty.
        email = getString(R.string.material_email_report)

        if (arguments != null) {
            // The default applies only when the "themeId" key is absent; the id is then inserted
            // into the community_2 format string.
            val textId = arguments?.getString("themeId", "")
            view.findViewById<AppCompatTextView>(R.id.tv_content).text = String.format(getString(R.string.community_2), textId)
        }
        view.findViewById<AppCompatTextView>(R.id.tv_content).setOnLongClickListener {
            // Showing the dialog through childFragmentManager ties it to this dialog, so it is
            // removed along with it.
            MaterialCopyDialog.newInstance(themeId, email).show(childFragmentManager, "dialog_copy")
            // Returning false leaves the long press unconsumed.
            return@setOnLongClickListener false
        }
        view.findViewById<AppCompatTextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
        }
    }

}
