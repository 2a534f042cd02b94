/*
 * A confirmation dialog on a transparent, title-less window that shows a tips message with cancel
 * and sure buttons. Each button dismisses the dialog first and then calls its own optional
 * listener. The tips and the optional button labels are read from the "tips", "positiveText" and
 * "negativeText" argument keys, which the caller must set because this class provides no factory.
 */
package com.prirara.retouch.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.brarazo.gles.R;

public class RestoreDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Both listeners may be null; a null listener just means the button only closes the dialog.
     */
    public View.OnClickListener onSureClickListener;
    public View.OnClickListener onCancelClickListener;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            // Dismissing before the callback lets the listener start new UI without this dialog
            // still showing.
            dismiss();
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick(v);
            }
        } else if (i == R.id.tv_sure) {
            dismiss();
            if (onSureClickListener != null) {
                onSureClickListener.onClick(v);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // requestFeature must run before the window's content is set; getDialog() is null when the
        // fragment is not shown as a dialog.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.layout.dialog_restore_default,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments, neither button gets a click listener, so neither can close the
        // dialog.
        if (arguments == null) {
            return;
        }
        String tips = arguments.getString("tips");
        String positiveText = arguments.getString("positiveText");
        String negativeText = arguments.getString("negativeText");
        AppCompatTextView titleTextView = view.findViewById(R.id.tv_title);
        AppCompatTextView sureTextView = view.findViewById(R.id.tv_sure);
        AppCompatTextView cancelTextView = view.findViewById(R.id.tv_cancel);
        titleTextView.setText(tips);
        // A null or empty label keeps the layout's default text.
        if (!TextUtils.isEmpty(positiveText)) {
            sureTextView.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            cancelTextView.setText(negativeText);
        }
        sureTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }
}
