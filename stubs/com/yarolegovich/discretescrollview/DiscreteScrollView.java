// Stand-in for the discrete scroll view library: only the listener interface the app implements.
package com.yarolegovich.discretescrollview;

import android.support.v7.widget.RecyclerView;

/**
 * Not a RecyclerView here, unlike the library's.
 */
public final class DiscreteScrollView {

    public interface OnItemChangedListener {
        void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition);
    }
}
