/*
 * Callbacks a pager uses to report scroll progress, the newly selected page and changes of scroll
 * state.
 */
package dormeTix;

/**
 * @category 观察ViewPagerA状况
 * @word 继承此接口可以观察到ViewPagerA的状况变化
 * {@hide}
 * */
public interface OnPageChangeListener {
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    public void onPageSelected(int position);
    public void onPageScrollStateChanged(int state);
}
