/*
 * Snaps a linear RecyclerView so the chosen item's leading edge lines up with the list's start
 * padding, not its center. findSnapView picks the item with findCenterView, using the horizontal
 * or vertical OrientationHelper to match the scroll direction. calculateDistanceToFinalSnap then
 * returns how far to scroll on each axis to align that item. Layout managers that are not a
 * LinearLayoutManager fall back to LinearSnapHelper's own behaviour.
 */
package com.prirolix.guide2020.snap;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.view.View;

public class CenterSnapHelper extends LinearSnapHelper {
    /**
     * Created lazily from the first layout manager passed, then reused on later calls.
     */
    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    public CenterSnapHelper() {
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public View findSnapView(LayoutManager layoutManager) {
        return layoutManager instanceof LinearLayoutManager ? this.findCenterView(layoutManager, layoutManager.canScrollHorizontally() ? this.getHorizontalHelper(layoutManager) : this.getVerticalHelper(layoutManager)) : super.findSnapView(layoutManager);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // An axis that can't scroll gets 0, so only the scroll axis moves.
            out[0] = this.getDistanceToStart(targetView, this.getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = this.getDistanceToStart(targetView, this.getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    private OrientationHelper getHorizontalHelper(LayoutManager layoutManager) {
        if (this.horizontalHelper == null) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return this.horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(LayoutManager layoutManager) {
        if (this.verticalHelper == null) {
            this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        return this.verticalHelper;
    }

    private int getDistanceToStart(View targetView, OrientationHelper helper) {
        // For example, a decorated start of 40 px with 16 px of start padding gives 24, scrolling
        // the item back to the padding edge. A start of 0 gives -16.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    // Snaps to the first visible item if at least half of it is shown, otherwise to the next one;
    // no snapping once the last item is fully visible.
    private View findCenterView(LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstChild = linearLayoutManager.findFirstVisibleItemPosition();
            // firstChild is -1 when no item is visible, for example in an empty list.
            boolean isLastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            if (firstChild != -1 && !isLastItem) {
                View firstChildView = layoutManager.findViewByPosition(firstChild);
                // With a 200 px item, a decorated end of 120 passes 120 >= 100 and that item is
                // kept. An end of 80 fails, so position firstChild + 1 is chosen instead. The end
                // must also be above 0.
                return helper.getDecoratedEnd(firstChildView) >= helper.getDecoratedMeasurement(firstChildView) / 2 && helper.getDecoratedEnd(firstChildView) > 0 ? firstChildView : (linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 ? null : layoutManager.findViewByPosition(firstChild + 1));
            } else {
                return null;
            }
        } else {
            return super.findSnapView(layoutManager);
        }
    }
}
