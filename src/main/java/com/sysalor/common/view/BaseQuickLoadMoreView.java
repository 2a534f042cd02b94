/*
 * Supplies the footer view for a list adapter's load-more feature, built on BaseLoadMoreView. The
 * constructor fixes an orientation, getRootView inflates the layout for it, and the getters return
 * child views of that layout by ID, one for each load-more state.
 */
package com.sysalor.common.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseQuickLoadMoreView extends BaseLoadMoreView {

    public static final int LOAD_MORE_VERTICAL = 0;
    public static final int LOAD_MORE_HORIZONTAL = 1;
    public int orientation;

    /**
     * Indexed by orientation, so the order must match the constants: VERTICAL 0 picks the vertical
     * layout and HORIZONTAL 1 the horizontal one.
     */
    public static final int[] LOAD_MORE_LAYOUTS = {R.layout.layout_load_more_vertical, R.layout.layout_load_more_horizontal};

    /**
     * With source retention only lint checks arguments, so nothing rejects another int at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOAD_MORE_VERTICAL, LOAD_MORE_HORIZONTAL})
    public @interface LOAD_MORE_ORIENTATION {}

    public BaseQuickLoadMoreView(@LOAD_MORE_ORIENTATION int orientation) {
        this.orientation = orientation;
    }

    @Override
    public View getRootView(ViewGroup parent) {
        // An orientation outside 0..1 throws ArrayIndexOutOfBoundsException here.
        return LayoutInflater.from(parent.getContext()).inflate(LOAD_MORE_LAYOUTS[orientation], parent, false);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return holder.findView(R.id.fl_complete_layout_load_more);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return holder.findView(R.id.fl_end_layout_load_more);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return holder.findView(R.id.fl_end_layout_load_more);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.findView(R.id.fl_fail_layout_load_more);
    }
}
