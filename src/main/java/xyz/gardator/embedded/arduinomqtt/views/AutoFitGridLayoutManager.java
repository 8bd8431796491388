/*
 * Grid layout manager that, before laying out children, can recompute its span count from the
 * space along its orientation divided by a fixed column width. It does this only while its
 * recalculation flag is set and the width is positive, and clears the flag afterwards.
 */
package xyz.gardator.embedded.arduinomqtt.views;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    private static String TAG = "AutoFitGridLayoutManager";

    private int columnWidth;
    private boolean needsRecalculate;

    protected AutoFitGridLayoutManager() {
        super(null, 1);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (needsRecalculate && columnWidth > 0) {
            int width;
            if (getOrientation() == VERTICAL) {
                width = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                width = getHeight() - getPaddingTop() - getPaddingBottom();
            }
            // Integer division rounds down and the result is clamped to at least one span. For
            // example, 1000 px of usable width with 300 px columns gives 3 spans, and 200 px gives
            // 0, which becomes 1.
            int spanCount = Math.max(1, width / columnWidth);
            setSpanCount(spanCount);
            needsRecalculate = false;
        }
        super.onLayoutChildren(recycler, state);
    }
}
