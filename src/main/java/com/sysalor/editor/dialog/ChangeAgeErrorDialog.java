/*
 * Shows a dismissable message dialog whose body text and optional confirm-button label come from
 * fragment arguments set by newInstance. The base class supplies the layout through getLayoutId
 * and binds views via initView. initView wires both the confirm text and the close image to
 * onClick. onClick dismisses the dialog and, only for the confirm text, forwards the click to the
 * listener stored by setOnClickListener.
 */
package com.sysalor.editor.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.editor.R;

public class ChangeAgeErrorDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String EXTRA_TIPS = "tips";
    public static final String POSITIVE_TEXT = "positiveText";

    public View.OnClickListener clickListener;

    /**
     * Both strings go into the argument bundle, so they survive fragment recreation, which
     * constructor parameters would not.
     */
    public static ChangeAgeErrorDialog newInstance(String tips, String positiveText) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TIPS, tips);
        args.putString(POSITIVE_TEXT, positiveText);
        ChangeAgeErrorDialog fragment = new ChangeAgeErrorDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public AppCompatTextView contentText;
    public AppCompatTextView sureText;
    public AppCompatImageView closeImage;

    @Override
    public void initView(View view) {
        contentText = view.findViewById(R.id.tv_content);
        sureText = view.findViewById(R.id.tv_sure);
        closeImage = view.findViewById(R.id.iv_close);

        closeImage.setOnClickListener(this);
        sureText.setOnClickListener(this);

        // Click handlers are attached before this check, so a dialog built without arguments can
        // still be closed; it just keeps the layout's default texts.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        String tips = arguments.getString(EXTRA_TIPS);
        String positiveText = arguments.getString(POSITIVE_TEXT);
        contentText.setText(tips);
        // A null or empty label leaves the layout's own button text in place.
        if (!(TextUtils.isEmpty(positiveText))) {
            sureText.setText(positiveText);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.e_dialog_change_age_error;
    }

    @Override
    public void onClick(View v) {
        // Dismissal is requested before the listener runs, so the listener is called while the
        // dialog is already on its way out.
        if (v.getId() == R.id.tv_sure) {
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
        // The close icon only dismisses; it never reaches clickListener.
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }
}
