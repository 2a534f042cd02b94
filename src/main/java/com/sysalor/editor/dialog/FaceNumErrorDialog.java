/*
 * Shows a title and description passed as fragment arguments, with a single confirm text that
 * dismisses the dialog and then notifies an optional listener. The base class supplies the layout
 * through getLayoutId and binds views via initView.
 */
package com.sysalor.editor.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.editor.R;

public class FaceNumErrorDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TITLE = "titleStr";
    public static final String DES = "desStr";


    public View.OnClickListener clickListener;

    /**
     * Title and description travel in the argument bundle under TITLE and DES, so they are
     * restored if the fragment is recreated.
     */
    public static FaceNumErrorDialog newInstance(String title, String des) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(DES, des);
        FaceNumErrorDialog fragment = new FaceNumErrorDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public AppCompatTextView contentText;
    public AppCompatTextView sureText;
    public AppCompatTextView titleText;

    @Override
    public void initView(View view) {
        contentText = view.findViewById(R.id.tv_content);
        sureText = view.findViewById(R.id.tv_sure);
        titleText = view.findViewById(R.id.tv_title);

        // Only the confirm text gets a click handler, so it is the one way to close the dialog
        // from its content.
        sureText.setOnClickListener(this);

        Bundle arguments = getArguments();
        // Without arguments both text views keep whatever the layout defines.
        if (arguments == null) {
            return;
        }
        String title = arguments.getString(TITLE);
        String des = arguments.getString(DES);

        // A null title or description from newInstance leaves the matching view showing empty
        // text.
        titleText.setText(title);
        contentText.setText(des);
    }

    @Override
    public int getLayoutId() {
        return R.layout.e_dialog_face_num_error;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            // Dismissal is requested before the listener is called.
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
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
