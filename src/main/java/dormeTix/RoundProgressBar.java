package dormeTix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey ring with a coloured arc over it and a text in its middle. Angles count clockwise from
 * the top, so callers' from = 180 - p*1.8 with a sweep of p*3.6 fills the ring up from the bottom.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String showText = "";
    private int fromprogress = 180;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowText(String text) {
        showText = text;
        invalidate();
    }

    /**
     * Start angle of the arc, in degrees from the top.
     */
    public void setFromprogress(int from) {
        fromprogress = from;
        invalidate();
    }

    /**
     * Sweep of the arc in degrees; 360 is a full ring.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float left = (getWidth() - size + stroke) / 2, top = (getHeight() - size + stroke) / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF2E7D32);
        // Canvas angles count from three o'clock, hence the -90.
        canvas.drawArc(oval, fromprogress - 90, progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(showText, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
    }
}
