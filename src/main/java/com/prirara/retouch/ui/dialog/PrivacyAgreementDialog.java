/*
 * A modal privacy-consent dialog. It builds the consent text from string resources and makes the
 * privacy-agreement and terms-of-service phrases tappable, accent-colored links. A link opens the
 * system browser and falls back to an in-app web activity if that throws. Agree dismisses the
 * dialog and then calls the optional listener. Disagree and the back key are handed to the
 * activity's onBackPressed, and touches outside do not cancel the dialog.
 */
package com.prirara.retouch.ui.dialog;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.common.util.GotoUtil;
import com.brarazo.gles.R;
import com.prirara.retouch.ui.activity.FestivalWebActivity;
import com.sysalor.common.ui.dialog.BaseDialogFragment;

import androidx.core.content.ContextCompat;

/**
 * 隐私协议弹框
 */
public class PrivacyAgreementDialog extends BaseDialogFragment implements View.OnClickListener {

    public AppCompatTextView contentText;
    public AppCompatButton disagreeButton;
    public AppCompatButton agreeButton;

    /**
     * Called after dismiss() when the user agrees; may be null.
     */
    public View.OnClickListener onAgreeClickListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initView(View root) {
        contentText = root.findViewById(R.id.tv_content);
        disagreeButton = root.findViewById(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.id.btn_disagree);
        agreeButton = root.findViewById(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.id.btn_agree);

        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);

        // getDialog() must be non-null here. Outside touches are ignored, and the back key goes to
        // onKey.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this::onKey);

        String privacyAgreement = getString(R.string.privacy_agreement);
        String termsOfService = getString(R.string.terms_of_service);
        String appName = getString(com.sysalor.editor.R.string.app_name);
        // The app name fills two placeholders and the two link phrases fill the rest. The spans
        // below depend on finding those phrases in the formatted text.
        String content = getString(R.string.privacy_agreement_content, appName, appName, privacyAgreement, termsOfService);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // indexOf finds the first occurrence. If a phrase is missing it returns -1, and setSpan
        // then throws for the negative range.
        int startIndex = content.indexOf(privacyAgreement);
        int endIndex = startIndex + privacyAgreement.length();
        int startIndex2 = content.indexOf(termsOfService);
        int endIndex2 = startIndex2 + termsOfService.length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(
                        getContext(),
                        com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.color.colorAccent
                )
        );
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(
                getContext(),
                com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.color.colorAccent
        ));
        // Each phrase gets both a color span and a link span over the same range.
        spannableStringBuilder.setSpan(foregroundColorSpan,
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(
                createLinkSpan(
                        getString(R.string.privacy_agreement),
                        getString(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.string.url_privacy_agreement)
                ),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        // The replacement text is the same string, so the length does not change and the offsets
        // already computed for the second phrase still point at the same characters.
        spannableStringBuilder.replace(startIndex, endIndex, getString(R.string.privacy_agreement));
        spannableStringBuilder.setSpan(foregroundColorSpan2,
                startIndex2,
                endIndex2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(
                createLinkSpan(
                        getString(R.string.terms_of_service),
                        getString(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.string.url_terms_of_service)
                ),
                startIndex2,
                endIndex2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        spannableStringBuilder.replace(startIndex2, endIndex2, getString(R.string.terms_of_service));
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(spannableStringBuilder);
    }

    /**
     * Only the back key's release is consumed and forwarded to the activity. Its press and all
     * other keys return false and get default handling.
     */
    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return false;
    }


    /**
     * The title is used only by the in-app fallback page. The browser gets just the URL.
     */
    public final ClickableSpan createLinkSpan(String title, String url) {

        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    // Any exception from opening the browser, such as no app to handle the link,
                    // falls back to the in-app web activity.
                    GotoUtil.openBrowser(requireContext(), url);
                } catch (Exception e) {
                    FestivalWebActivity.Companion.launch(getContext(), url, title);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The accent color is applied and the underline removed, so links show as colored
                // text only.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(requireContext(),
                        com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.color.colorAccent));
                ds.setUnderlineText(false);
            }
        };
    }

    @Override
    public int getLayoutId() {
        return com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.layout.dialog_privacy_agreement;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.id.btn_agree) {
            dismiss();
            if (onAgreeClickListener != null) {
                onAgreeClickListener.onClick(v);
            }
        } else if (i == com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.id.btn_disagree) {
            // Disagree leaves the dialog up and lets the activity's back handling decide what
            // happens.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }
}
