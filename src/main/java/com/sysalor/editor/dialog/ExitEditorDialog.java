/*
 * Presents a sheet with three choices, abandon, save and cancel, each routed through onClick to
 * its own optional listener before the dialog closes. initView pins the window to the bottom at
 * full width and binds the views, so the dialog must already exist when the base class calls it.
 * Listeners are set through the three setters and may be left null. Touching outside the sheet
 * does not close it.
 */
package com.sysalor.editor.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.editor.R;

public class ExitEditorDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = ExitEditorDialog.class.getSimpleName();
    public View.OnClickListener abandonListener;
    public View.OnClickListener cancelListener;
    public View.OnClickListener saveListener;

    public AppCompatTextView cancelText;
    public AppCompatButton saveButton;
    public AppCompatButton abandonButton;

    public static ExitEditorDialog newInstance() {
        return new ExitEditorDialog();
    }

    @Override
    public void initView(View view) {
        // getDialog is used without a null check, so this relies on initView running only after
        // the dialog has been created.
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Gravity and width are changed on the window's attributes and written back with
        // setAttributes, which places the sheet at the bottom edge across the full screen width.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        cancelText = (AppCompatTextView) view.findViewById(R.id.tv_cancel);
        saveButton = (AppCompatButton) view.findViewById(R.id.btn_save);
        abandonButton = (AppCompatButton) view.findViewById(R.id.btn_abandon);

        cancelText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        abandonButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.e_dialog_exit_editor;
    }

    @Override
    public void onClick(View v) {
        // In every branch the listener runs first and dismiss follows, the reverse of the error
        // dialogs, so each listener acts while this dialog is still showing.
        if (v.getId() == R.id.btn_abandon) {
            if (abandonListener != null) {
                abandonListener.onClick(v);
            }
            dismiss();
        } else if (v.getId() == R.id.btn_save) {
            if (saveListener != null) {
                saveListener.onClick(v);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setAbandonListener(View.OnClickListener l) {
        abandonListener = l;
    }

    public void setCancelListener(View.OnClickListener l) {
        cancelListener = l;
    }

    /**
     * Despite its name, this sets the listener for the save button only.
     */
    public void setOnClickListener(View.OnClickListener l) {
        saveListener = l;

    }
}
