package dormeTix;

import android.content.Context;
import android.os.Parcel;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The support ViewPager with the members PagerDataObserver, SavedStateCreator and
 * ViewPagerLayoutParams use.
 */
public class ViewPagerA extends ViewPager {

    static final int[] LAYOUT_ATTRS = new int[] { android.R.attr.layout_gravity };

    public ViewPagerA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the pages from the adapter and stays on the current page.
     */
    void dataSetChanged() {
        int item = getCurrentItem();
        setAdapter(getAdapter());
        setCurrentItem(item, false);
    }

    public static class SavedState extends AbsSavedState {
        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
        }
    }
}
