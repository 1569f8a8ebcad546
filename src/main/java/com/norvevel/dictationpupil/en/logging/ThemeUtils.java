/*
 * Reads one color attribute from the context's theme and uses the given color resource as the
 * fallback when the theme does not define that attribute.
 */
package com.norvevel.dictationpupil.en.logging;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;

public class ThemeUtils {

	/**
	 * 取主题中attr的颜色，主题没有时用defaultColorRes
	 */
	public static int getThemeColor(Context context, int attr, int defaultColorRes) {
		TypedArray a = context.obtainStyledAttributes(new int[]{attr});
		int color = a.getColor(0, ContextCompat.getColor(context, defaultColorRes));
		// The TypedArray has to be recycled once the color is read. The int that is returned stays
		// valid after the recycle.
		a.recycle();
		return color;
	}
}
