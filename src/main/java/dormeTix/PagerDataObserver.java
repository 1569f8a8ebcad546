/*
 * Relays adapter data-set changes and invalidations alike to the ViewPagerA it was built with,
 * calling its dataSetChanged.
 */
package dormeTix;

import android.database.DataSetObserver;

class PagerDataObserver extends DataSetObserver {

    final ViewPagerA viewPager;
    PagerDataObserver(ViewPagerA viewPager) {
        this.viewPager = viewPager;
    }
    @Override
    public void onChanged() {
        viewPager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        viewPager.dataSetChanged();
    }

}
