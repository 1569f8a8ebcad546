/*
 * A grid layout manager that opts out of predictive item animations, so RecyclerView runs no
 * pre-layout pass for item changes.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

class NoPredictiveGridLayoutManager extends GridLayoutManager {
    public NoPredictiveGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
