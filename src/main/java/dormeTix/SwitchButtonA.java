package dormeTix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a green track with the knob on the right when on, a grey one with the knob on
 * the left when off. A tap flips it and tells the OnSwitchChangeListener.
 */
public class SwitchButtonA extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean switchState;
    private OnSwitchChangeListener listener;

    public SwitchButtonA(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener l) {
        listener = l;
    }

    /**
     * Shows the state without telling the listener.
     */
    public void setSwitchState(boolean state) {
        switchState = state;
        invalidate();
    }

    @Override
    public boolean performClick() {
        boolean wasChecked = switchState;
        setSwitchState(!wasChecked);
        if (listener != null) {
            listener.onSwitchChanged(this, wasChecked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(switchState ? 0xFF4CAF50 : 0xFFBDBDBD);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(switchState ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
