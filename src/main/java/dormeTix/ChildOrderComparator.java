/*
 * Orders pager children so non-decor views sort before decor views, and within each group by
 * ascending childIndex taken from their ViewPagerLayoutParams.
 */
package dormeTix;

import android.view.View;

import java.util.Comparator;

class ChildOrderComparator implements Comparator<View> {

        @Override
        public int compare(View lhs, View rhs) {
            final ViewPagerLayoutParams llp = (ViewPagerLayoutParams) lhs.getLayoutParams();
            final ViewPagerLayoutParams rlp = (ViewPagerLayoutParams) rhs.getLayoutParams();
            if (llp.isDecor != rlp.isDecor) {
                return llp.isDecor ? 1 : -1;
            }
            return llp.childIndex - rlp.childIndex;
        }
}
