package views.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider over the clock sizes in pixels, MIN_VALUE to MAX_VALUE. A tap or a drag
 * moves the thumb to the touched point.
 */
public class Slider extends View {
    public static final int MIN_VALUE = 100;
    public static final int MAX_VALUE = 1000;

    /**
     * value is the new size and from the one before; limit is MAX_VALUE; ivLeftPosition is value
     * rounded to whole pixels, the form in which it is stored.
     */
    public interface OnPositionChangeListener {
        void onPositionChanged(Slider slider, float value, float from, int limit, int ivLeftPosition);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value = MIN_VALUE;
    private OnPositionChangeListener listener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps value inside the range and tells the listener when it changes. The thumb moves at
     * once, animate or not.
     */
    public void setValue(float value, boolean animate) {
        float newValue = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
        if (newValue != this.value) {
            float from = this.value;
            this.value = newValue;
            invalidate();
            if (listener != null) {
                listener.onPositionChanged(this, newValue, from, MAX_VALUE, Math.round(newValue));
            }
        }
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 2f;
        float fraction = (event.getX() - radius) / (getWidth() - 2 * radius);
        setValue(MIN_VALUE + fraction * (MAX_VALUE - MIN_VALUE), false);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(200 * density), widthMeasureSpec),
                resolveSize(Math.round(32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float thumbX = radius + (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE) * (getWidth() - 2 * radius);
        paint.setStrokeWidth(radius / 3);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(radius, radius, getWidth() - radius, radius, paint);
        paint.setColor(0xFF2E7D32);
        canvas.drawLine(radius, radius, thumbX, radius, paint);
        canvas.drawCircle(thumbX, radius, radius, paint);
    }
}
