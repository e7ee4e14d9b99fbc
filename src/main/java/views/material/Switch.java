/*
 * A tappable on/off view that draws its own track and thumb and tells one listener about changes.
 * A tap reaches performClick, which flips the state through setChecked, so taps and calls from
 * code share one redraw-and-notify path. onMeasure asks for 48 by 28 dp unless the parent dictates
 * otherwise, and onDraw takes all its geometry from the current height.
 */
package views.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import views.color.ColorUtils;

/**
 * An on/off switch that toggles when tapped: a green thumb on the right when on, a grey one on
 * the left when off, over a half-transparent track of the same colour.
 */
public class Switch extends View {
    private static final int ON_COLOR = 0xFF2E7D32;
    private static final int OFF_COLOR = 0xFF9E9E9E;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch switchView, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain View is not clickable, so without this a tap would never reach performClick and
        // the switch would never toggle from touch.
        setClickable(true);
    }

    /**
     * Tells the listener only when the state changes.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            // The field changes before the listener runs, so a listener that calls setChecked with
            // the same value again hits the equality check and does nothing.
            this.checked = checked;
            invalidate();
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggling here rather than in onTouchEvent means accessibility clicks and calls to
        // performClick from code toggle the switch too.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wished size only where the spec allows it; at density 2 the wish
        // is 96 by 56 px.
        setMeasuredDimension(resolveSize(Math.round(48 * density), widthMeasureSpec),
                resolveSize(Math.round(28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = checked ? ON_COLOR : OFF_COLOR;
        // Half the height serves as both the track's corner radius and the thumb's radius, so the
        // thumb fills the track's height and its centre sits one radius in from the chosen end.
        float radius = getHeight() / 2f;
        // The track takes the state colour at half alpha; the paint is then set back to the full
        // colour for the thumb, which is drawn over it.
        paint.setColor(ColorUtils.withAlpha(color, 0.5f));
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(color);
        canvas.drawCircle(checked ? getWidth() - radius : radius, radius, radius, paint);
    }
}
