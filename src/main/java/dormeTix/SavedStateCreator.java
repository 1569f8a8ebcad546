/*
 * Creator callbacks that rebuild ViewPagerA.SavedState from a Parcel with the given class loader
 * and allocate typed arrays of it for unparceling.
 */
package dormeTix;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<ViewPagerA.SavedState> {
    @Override
    public ViewPagerA.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new ViewPagerA.SavedState(in, loader);
    }

    @Override
    public ViewPagerA.SavedState[] newArray(int size) {
        return new ViewPagerA.SavedState[size];
    }
}
