package dormeTix;

import android.support.v4.view.PagerAdapter;

/**
 * Used internally to monitor when adapters are switched.
 */
interface OnAdapterChangeListener {
    /**
     * Receives both the adapter being replaced and its replacement.
     */
    public void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter);
}
