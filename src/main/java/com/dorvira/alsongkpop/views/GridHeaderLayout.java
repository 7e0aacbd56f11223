/*
 * Frame layout tied to a GridViewWithHeaderAndFooter that always spans the grid's inner width and
 * sits at the grid's left padding, whatever slot the grid gives it.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.widget.FrameLayout;

final class GridHeaderLayout extends FrameLayout {
    final GridViewWithHeaderAndFooter gridView;

    public GridHeaderLayout(GridViewWithHeaderAndFooter gridView, Context context) {
        super(context);
        this.gridView = gridView;
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int offsetLeft = getPaddingLeft() + gridView.getPaddingLeft();
        // If the assigned left edge differs from the combined padding, the view is moved sideways
        // by the difference before its children are laid out; e.g. left 300 with padding 24 moves
        // it by -276.
        if (offsetLeft != left) {
            offsetLeftAndRight(offsetLeft - left);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width becomes the grid's measured width minus its horizontal padding, keeping the
        // incoming mode; e.g. a grid 1080 wide with 24 padding on each side gives 1032.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                gridView.getMeasuredWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight(),
                MeasureSpec.getMode(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
