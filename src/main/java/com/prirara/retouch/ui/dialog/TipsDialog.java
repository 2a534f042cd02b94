/*
 * Shows a message with a cancel button and a confirm button, configured only through a Bundle of
 * arguments. A static factory packs the message and optional button labels or flags into the
 * arguments. initView looks up the views in the root it is given and reads the arguments back onto
 * them. onClick dismisses the dialog and then forwards the tap to whichever listener the caller
 * set. Listeners are held only in fields, not in the arguments, so they must be set on the
 * instance the factory returns.
 */
package com.prirara.retouch.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.common.ui.dialog.BaseDialogFragment;
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R;

public class TipsDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Runs after a tap on the cancel view has dismissed the dialog; when null, the tap only
     * dismisses.
     */
    public View.OnClickListener cancelListener;
    public View.OnClickListener sureListener;

    public AppCompatImageView iconView;
    public AppCompatTextView messageView;
    public AppCompatTextView cancelView;
    public AppCompatTextView sureView;

    /**
     * Stores only the message, so both buttons keep their layout labels, the dialog stays
     * cancelable (can_touch_outside defaults to true) and the icon keeps the visibility the layout
     * gives it.
     */
    public static TipsDialog newInstance(String tips) {
        Bundle bundle = new Bundle();
        bundle.putString("tips", tips);
        TipsDialog tipsDialog = new TipsDialog();
        tipsDialog.setArguments(bundle);
        return tipsDialog;
    }

    /**
     * initView applies positiveText and negativeText only when they are non-empty, so null keeps
     * the layout's label for that button.
     */
    public static TipsDialog newInstanceWithButtons(String tips, String positiveText,
                                                    String neutralText, String negativeText) {
        Bundle bundle = new Bundle();
        bundle.putString("tips", tips);
        bundle.putString("positiveText", positiveText);
        bundle.putString("neutralText", neutralText);
        bundle.putString("negativeText", negativeText);
        TipsDialog tipsDialog = new TipsDialog();
        tipsDialog.setArguments(bundle);
        return tipsDialog;
    }

    /**
     * The parameter order puts negativeText before positiveText. cancelable is stored as
     * can_touch_outside and controls both back-press cancel and outside-tap cancel; showPic true
     * makes the icon visible.
     */
    public static TipsDialog newInstanceWithOptions(String tips, String negativeText,
                                                    String positiveText, boolean showPic, boolean cancelable) {
        Bundle bundle = new Bundle();
        bundle.putString("tips", tips);
        bundle.putString("positiveText", positiveText);
        bundle.putString("negativeText", negativeText);
        bundle.putBoolean("showTipsPic", showPic);
        bundle.putBoolean("can_touch_outside", cancelable);
        TipsDialog tipsDialog = new TipsDialog();
        tipsDialog.setArguments(bundle);
        return tipsDialog;
    }

    @Override
    public int getLayoutId() {
        return com.brarazo.gles.R.layout.dialog_exit;
    }

    @Override
    public void initView(View root) {
        iconView = root.findViewById(R.id.iv_warning);
        messageView = root.findViewById(com.brarazo.gles.R.id.tv_content);
        cancelView = root.findViewById(com.brarazo.gles.R.id.tv_cancel);
        sureView = root.findViewById(com.brarazo.gles.R.id.tv_sure);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        // The click listeners are wired before this check, so both buttons still dismiss the
        // dialog when no arguments were supplied.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        final boolean touchOutside = bundle.getBoolean("can_touch_outside", true);
        // The same flag drives both calls, so the dialog is either cancelable by back press and by
        // an outside tap, or by neither.
        getDialog().setCancelable(touchOutside);
        getDialog().setCanceledOnTouchOutside(touchOutside);

        String tipsStr = bundle.getString("tips");
        final String positiveText = bundle.getString("positiveText");
        final String neutralText = bundle.getString("neutralText");
        final String negativeText = bundle.getString("negativeText");
        // Both flags default to false when absent, so the icon is shown and the cancel view hidden
        // only on request; nothing below hides the icon again.
        boolean hideNegativeBtn = bundle.getBoolean("hide_negative_btn", false);
        boolean showTipsPic = bundle.getBoolean("showTipsPic", false);
        if (showTipsPic) {
            iconView.setVisibility(View.VISIBLE);
        }
        if (hideNegativeBtn) {
            cancelView.setVisibility(View.GONE);
        }
        messageView.setText(tipsStr);
        if (!TextUtils.isEmpty(positiveText)) {
            sureView.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            cancelView.setText(negativeText);
        }
    }

    @Override
    public void onClick(View v) {
        // dismiss() is called before the listener in both branches, so a listener runs while this
        // dialog is already closing.
        final int id = v.getId();
        if (id == com.brarazo.gles.R.id.tv_cancel) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (id == com.brarazo.gles.R.id.tv_sure) {
            dismiss();
            if (sureListener != null) {
                sureListener.onClick(v);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Sets only the confirm-button listener; the cancel button's listener comes from
     * setCancelListener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.sureListener = listener;
    }
}
