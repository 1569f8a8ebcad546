/*
 * Item decoration for a RecyclerView with a GridLayoutManager: it gives every item a left margin
 * and every item outside the first row a top margin.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvevel.dictationpupil.en.R;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration{
	
	private int leftSpacing;
	private int topSpacing;
	final BookListFragment host;

	public GridSpacingDecoration(BookListFragment host, Context ctx){
		this.host = host;
		
		// getDimensionPixelSize rounds and gives at least one pixel for a non-zero size, while
		// getDimensionPixelOffset just truncates.
		leftSpacing = ctx.getResources().getDimensionPixelSize(R.dimen.booklist_horizontal_spacing);
		topSpacing = ctx.getResources().getDimensionPixelOffset(R.dimen.booklist_vertical_spacing);
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams)view.getLayoutParams();
		int childPos = parent.getChildLayoutPosition(view);
		
		// Items being removed have no layout position and get no offsets.
		if (childPos == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
		
		int gridPos = lp.getSpanIndex();
		
		int sp = 0;
		int sl = 0;
		int sr = 0;
		int sb = 0;
		
		sl = leftSpacing;
		// When each item fills one span, the span index equals the position only in the first row.
		// For example, with three columns, positions 0 to 2 get no top margin, while position 3
		// has span index 0 and gets topSpacing.
		sp = (gridPos == childPos) ? 0 : topSpacing;
		
			
		outRect.left = sl;
		outRect.top = sp;		
        outRect.right = sr;
        outRect.bottom = sb;
    
	}

}
