/*
 * Shows a full-screen dialog for one tutorial course, described by a CourseBean passed in the
 * fragment arguments. Companion.newInstance stores the bean, and bindViews reads it back and fills
 * the views through a lazily built id-to-view cache. Two things can be shown: an animated face
 * image, or a CompareView with two bitmaps, plus title and flag texts. The back key, the back icon
 * and the start button each log an analytics pair and dismiss the dialog; only start invokes
 * clickListener. onDestroyView drops the listener and empties the view cache.
 */
package com.sysalor.editor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.editor.R;
import com.sysalor.editor.bean.CourseBean;
import com.sysalor.editor.view.compare.CompareView;

import g.c.a.b;
import g.c.a.f_2;
import g.c.a.k.a.b.k_2;
import g.c.a.k.a.b.n_2;
import g.c.a.l.m.d.i_2;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CompareCourseDialog extends BaseDialogFragment {

    /**
     * Maps view ids to views found under getView(). It is created on the first lookup and cleared
     * in onDestroyView, so views from a destroyed hierarchy are not handed out later.
     */
    public HashMap viewCache;

    /**
     * The only code this dialog ever passes to clickListener, sent when the start button is
     * tapped.
     */
    public static final int CLICK_START = 1001;

    /**
     * newInstance and bindViews use the literal "courseBean" rather than this constant; all three
     * must stay the same string or bindViews reads null.
     */
    public static final String COURSE_BEAN = "courseBean";

    public static final Companion Companion = new Companion();

    public final static class Companion {
        /**
         * The bean goes into the arguments Bundle rather than a field, so it is still available
         * when the fragment is recreated from its arguments.
         */
        public final CompareCourseDialog newInstance(CourseBean courseBean) {
            CompareCourseDialog dialog = new CompareCourseDialog();
            Bundle arguments = new Bundle();
            arguments.putSerializable("courseBean", courseBean);
            dialog.setArguments(arguments);
            return dialog;
        }

        public Companion() {
        }
    }

    public static final CompareCourseDialog newInstance(CourseBean bean) {
        return Companion.newInstance(bean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.e_dialog_compare_course;
    }

    /**
     * This is an unchecked cast from the wildcard-typed field to a listener taking Integer.
     */
    public final Function1<Integer, Unit> getOnClickListener() {
        return (Function1<Integer, Unit>) clickListener;
    }

    public final void setOnClickListener(Function1<? super Integer, Unit> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stays null until bindViews runs, and stays null if no arguments were set. In that case the
     * texts keep their layout defaults, but every close handler still dismisses.
     */
    public CourseBean courseBean;
    /**
     * Set by the caller and nulled in onDestroyView, so a listener must be set again if the view
     * is recreated.
     */
    public Function1<? super Integer, Unit> clickListener;

    @Override
    public void onDestroyView() {
        this.clickListener = null;
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null stored for an id counts as a miss, so that id is looked up again on each call.
        View cachedView = (View) this.viewCache.get(id);
        if (cachedView == null) {
            View rootView = this.getView();
            // Returns null without caching when no view exists, for example before onCreateView or
            // after the view is destroyed.
            if (rootView == null) {
                return null;
            }

            View foundView = rootView.findViewById(id);
            this.viewCache.put(id, foundView);
            return foundView;
        } else {
            return cachedView;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
                window.setLayout(-1, -1);
            }
        }
    }

    @Override
    public void bindViews(View view) {
        Bundle arguments = this.getArguments();
        this.courseBean = (CourseBean) (arguments != null ? arguments.getSerializable("courseBean") : null);
        CourseBean bean = this.courseBean;
        if (bean != null) {
            // The title resource id picks the layout: a course titled R.string.p338 shows
            // iv_dynamic_face and hides cv_course. Every other course keeps cv_course and feeds it
            // two bitmaps.
            if (bean.getTitle() == R.string.p338) {
                final AppCompatImageView dynamicFaceView = (AppCompatImageView) this._$_findCachedViewById(R.id.iv_dynamic_face);
                dynamicFaceView.setVisibility(View.VISIBLE);
                final CompareView compareView = (CompareView) this._$_findCachedViewById(R.id.cv_course);
                compareView.setVisibility(View.GONE);
                Context context = getContext();
                // getContext() is null once the fragment is detached; the image request is then
                // skipped and the view stays visible but empty.
                if (context != null) {
                    f_2 requestBuilder = (f_2) b.t(context)
                            .t(R.drawable.e_sample_coures_dynamic_face)
                            .R(k_2.class, new n_2(new i_2()));
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_dynamic_face);
                    requestBuilder.t0(imageView);
                }
            } else {
                // Both bitmaps are decoded from the bean's resource ids on the calling thread.
                // They are passed as source first, then compare.
                Bitmap iconSource = BitmapUtil.decodeResource(getContext(), bean.getIconSource());
                Bitmap iconCompare = BitmapUtil.decodeResource(getContext(), bean.getIconCompare());
                CompareView compareView = (CompareView) this._$_findCachedViewById(R.id.cv_course);
                compareView.setBitmap(iconSource, iconCompare);
            }
            TextView titleView = (AppCompatTextView) this._$_findCachedViewById(R.id.tv_title);
            // Each bean text field must hold a valid string resource id, or getString throws
            // Resources.NotFoundException.
            titleView.setText(this.getString(bean.getTitle()));
            TextView courseTitleView = (AppCompatTextView) this._$_findCachedViewById(R.id.tv_title_course);
            courseTitleView.setText(this.getString(bean.getCourseTitle()));
            TextView flag1View = (AppCompatTextView) this._$_findCachedViewById(R.id.tv_flag_1);
            flag1View.setText(this.getString(bean.getFlag_1()));
            TextView flag2View = (AppCompatTextView) this._$_findCachedViewById(R.id.tv_flag_2);
            flag2View.setText(this.getString(bean.getFlag_2()));
            TextView flag3View = (AppCompatTextView) this._$_findCachedViewById(R.id.tv_flag_3);
            flag3View.setText(this.getString(bean.getFlag_3()));
        }

        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Outside taps do not close the dialog, so only the back key, the back icon and the
            // start button can close it.
            dialog.setCanceledOnTouchOutside(false);
        }

        final Dialog keyDialog = this.getDialog();
        if (keyDialog != null) {
            keyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Back key (4) released (ACTION_UP == 1)
                    if (keyCode == 4 && event.getAction() == 1) {
                        // Logs the bean's analStr together with the cancel string. Logging is
                        // skipped when the bean or the context is null, but dismiss runs either
                        // way, and returning true consumes the key release.
                        CourseBean bean = CompareCourseDialog.this.courseBean;
                        if (bean != null) {
                            int analStr = bean.getAnalStr();
                            Context context = CompareCourseDialog.this.getContext();
                            if (context != null) {
                                AnalyticsExtKt.analysis(context, new int[]{analStr, R.string.anal_enhance_tutorial_cancel});
                            }
                        }
                        CompareCourseDialog.this.dismiss();
                        return true;
                    } else {
                        return false;
                    }


                }
            });
        }

        ((AppCompatImageView) this._$_findCachedViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The back icon performs the same cancel logging and dismissal as the back key.
                CourseBean bean = CompareCourseDialog.this.courseBean;
                if (bean != null) {
                    int analStr = bean.getAnalStr();
                    Context context = CompareCourseDialog.this.getContext();
                    if (context != null) {
                        int anaArr[] = new int[]{analStr, R.string.anal_enhance_tutorial_cancel};
                        AnalyticsExtKt.analysis(context, anaArr);
                    }
                }
                CompareCourseDialog.this.dismiss();
            }
        });
        ((AppCompatTextView) this._$_findCachedViewById(R.id.tv_start)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Start logs the bean's analStr paired with the start string instead of the cancel
                // string.
                CourseBean bean = CompareCourseDialog.this.courseBean;
                if (bean != null) {
                    int analStr = bean.getAnalStr();
                    Context context = CompareCourseDialog.this.getContext();
                    if (context != null) {
                        int anaArr[] = new int[]{analStr, R.string.anal_enhance_tutorial_start};
                        AnalyticsExtKt.analysis(context, anaArr);
                    }
                }
                // The listener is invoked before dismiss, so it runs while the dialog is still
                // attached. A missing listener just means the dialog closes.
                Function1<Integer, Unit> listener = CompareCourseDialog.this.getOnClickListener();
                if (listener != null) {
                    listener.invoke(CompareCourseDialog.CLICK_START);
                }
                CompareCourseDialog.this.dismiss();
            }
        });
    }
}
