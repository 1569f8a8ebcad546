package dormeTix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params for FlowLayout children: a width, a height and margins.
 */
public class FlowLayoutParams extends ViewGroup.MarginLayoutParams {

    public FlowLayoutParams(int width, int height) {
        super(width, height);
    }

    public FlowLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public FlowLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
