/*
 * Shows a blocking wait screen: a muted video, a title and a progress bar that advances toward 95
 * over six seconds. initView finds the views, stops outside taps and the back key from closing the
 * dialog, starts the video from an app resource and starts the progress animator, whose updates
 * updateProgress writes into the bar. The close icon is the only control in the dialog that closes
 * it; it logs an analytics event, calls closeListener and dismisses. The dialog also dismisses
 * itself when the fragment pauses, and onDestroyView stops the animator and drops the listener.
 */
package com.prirara.retouch.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.view.texturevideoview.widget.TextureVideoView;
import com.brarazo.gles.R;
import com.sysalor.common.ui.dialog.BaseDialogFragment;

import interpolator.SmoothInterpolator;

public class WaitAnimDialog extends BaseDialogFragment {

    public TextureVideoView videoView;
    public ProgressBar progressBar;
    public ValueAnimator progressAnimator;

    public AppCompatImageView closeView;
    public AppCompatTextView titleView;

    public View.OnClickListener closeListener;
    public View.OnClickListener secondaryListener;

    @Override
    public int getLayoutId() {
        return com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.layout.dialog_ai_wait_anime;
    }

    @Override
    public void initView(View root) {
        closeView = root.findViewById(R.id.iv_close);
        videoView = root.findViewById(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.id.texture_video);
        progressBar = root.findViewById(R.id.progress_bar);
        titleView = root.findViewById(R.id.tv_title);

        // Without a dialog or a context the view lookups above have still run, but no listeners,
        // title, video or progress animation are set up.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }

        dialog.setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK marks the event as handled, so the back key neither
        // cancels nor dismisses the dialog; all other keys pass through.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> isBackKey(dialog1, keyCode, event));

        closeView.setOnClickListener(this::onCloseClicked);

        int limit = 10;
        // The limit is passed as the format argument of the title string.
        titleView.setText(getString(R.string.z142, limit));
        AnalyticsExtKt.analysis(context, R.string.anal_cutout_6);

        // play video
        videoView.mute();
        // The video is a packaged resource addressed by an android.resource URI built from this
        // app's package name; it is muted before start.
        Uri addr = Uri.parse("android.resource://" + context.getPackageName() + "/2131820557");
        videoView.setVideoURI(addr);
        videoView.start();

        // progress
        startProgressAnimation();
    }

    /**
     * The listener is called before dismiss(), so it runs while the dialog is still attached.
     */
    private void onCloseClicked(View v) {
        AnalyticsExtKt.analysis(getContext(), R.string.anal_cutout_11);
        if (closeListener != null) {
            closeListener.onClick(v);
        }
        dismiss();
    }

    public final void startProgressAnimation() {
        // Runs from 0 to 95 rather than 100 over 6000 ms, so the bar never shows completion on its
        // own.
        progressAnimator = ValueAnimator.ofInt(0, 95);
        progressAnimator.setDuration(6000);
        progressAnimator.setInterpolator(new SmoothInterpolator());
        progressAnimator.addUpdateListener(this::updateProgress);
        progressAnimator.start();
    }

    private void updateProgress(ValueAnimator animator) {
        if (progressBar != null) {
            // ofInt produces Integer values, hence the cast; updates are dropped when progressBar
            // is null.
            int value = (int) animator.getAnimatedValue();
            progressBar.setProgress(value);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means leaving the screen ends the wait dialog instead of showing it
        // again on return.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeListener = null;
        // Update listeners are removed before cancel() so no further value reaches the bar;
        // nulling the field makes a second pass skip this block.
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    public void setSecondaryClickListener(View.OnClickListener listener) {
        secondaryListener = listener;
    }

    /**
     * Returns true for both the down and the up event of the back key, consuming the whole press;
     * the dialog and the event are not inspected.
     */
    public static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
