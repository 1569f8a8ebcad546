package dormeTix;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Layout params for ViewPagerA children. isDecor separates pager decorations from adapter pages,
 * and gravity applies to decor views only.
 */
public class ViewPagerLayoutParams extends ViewGroup.LayoutParams{
    /**
     * true if this view is a decoration on the pager itself and not
     * a view supplied by the adapter.
     */
    public boolean isDecor;

    /**
     * Gravity setting for use on decor views only;
     * constants are defined in {@link Gravity}.
     */
    public int gravity;

    float weight = 0.f;

    boolean needsMeasure;

    int position;

    int childIndex;

    public ViewPagerLayoutParams() {
        // Children created without attributes fill the pager in both directions.
        super(MATCH_PARENT, MATCH_PARENT);
    }

    public ViewPagerLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);

        // Only index 0 of ViewPagerA.LAYOUT_ATTRS is read. Gravity defaults to Gravity.TOP when
        // that attribute is absent.
        final TypedArray a = c.obtainStyledAttributes(attrs, ViewPagerA.LAYOUT_ATTRS);
        gravity = a.getInteger(0, Gravity.TOP);
        a.recycle();
    }
}
