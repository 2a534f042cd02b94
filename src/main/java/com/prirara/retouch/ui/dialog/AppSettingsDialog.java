/*
 * A confirmation dialog that shows a tips message with cancel and sure buttons on a transparent,
 * title-less window. The text comes from the arguments bundle. Cancel only dismisses. Sure
 * dismisses and then calls the optional listener. newInstance stores only "tips", so the
 * "positiveText" and "negativeText" keys read later stay null unless other code puts them into the
 * bundle, and the buttons keep the labels from the layout.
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

public class AppSettingsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Optional callback for the sure button, run after dismiss(); when null, the sure button only
     * closes the dialog.
     */
    public View.OnClickListener onSureClickListener;

    public static AppSettingsDialog newInstance(String tips) {
        Bundle args = new Bundle();
        args.putString("tips", tips);
        AppSettingsDialog fragment = new AppSettingsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSureClick(View.OnClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            dismiss();
        } else if (i == R.id.tv_sure) {
            // The dialog is dismissed before the callback runs, so the listener can open another
            // screen or dialog without this one still showing.
            dismiss();
            if (onSureClickListener != null) {
                onSureClickListener.onClick(v);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog. requestFeature must run
        // before the window's content is set, which is why it happens here, while the view is
        // being created.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.layout.dialog_permission_setting,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the method returns early, so no text is filled in and neither button
        // gets a click listener.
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
        // A null or empty label keeps the text defined in the layout.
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
