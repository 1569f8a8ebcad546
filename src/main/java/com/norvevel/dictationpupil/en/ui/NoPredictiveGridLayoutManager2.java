package com.norvevel.dictationpupil.en.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

class NoPredictiveGridLayoutManager2 extends GridLayoutManager{

	public NoPredictiveGridLayoutManager2(Context context, int spanCount) {
		super(context, spanCount);
	}

	/**
	 * Returning false makes RecyclerView skip the pre-layout pass when the adapter changes.
	 */
	@Override
	/// This override forbids the item animations of RecyclerView items
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
