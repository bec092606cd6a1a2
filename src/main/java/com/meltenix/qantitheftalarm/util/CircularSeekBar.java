/*
 * Draws a circular dial and turns drags on its ring into progress values. The constructor sets up
 * the paints. onSizeChanged fits arcBounds inside the view, and onDraw derives the arc sweep and
 * the pointer position from progress and max. onTouchEvent maps a touch angle back to a progress
 * value through the same arcBounds, so drawing and touch share one geometry. The setters store a
 * colour or value and call invalidate, so the next onDraw shows it.
 */
package com.meltenix.qantitheftalarm.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring with a progress arc from the top, clockwise, and a pointer at its end. Progress runs
 * from 0 to max; dragging on the ring sets it from the angle of the touch.
 */
public class CircularSeekBar extends View {

    /**
     * onTouchEvent calls these in drag order: start on a down event on the ring, change only when
     * the rounded value differs, and stop on up or cancel. fromUser is true in every call made
     * from this class.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    /**
     * Upper bound of progress and the divisor for both sweep and touch mapping. With max 10, each
     * step is 36 degrees of arc.
     */
    public int max = 10;
    public int progress;
    /**
     * Set only by a down event that lands on the ring. Move, up and cancel events are refused
     * while it is false.
     */
    public boolean tracking;
    public float pointerRadius;
    public final RectF arcBounds = new RectF();
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pointerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // pointerRadius is 10 dp in pixels, so at density 2 it is 20 px. It also sets the ring
        // inset (1.5 times) and the touch tolerance (2 times).
        pointerRadius = 10 * density;
        for (Paint paint : new Paint[]{circlePaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8 * density);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        circlePaint.setColor(Color.GRAY);
        progressPaint.setColor(Color.RED);
        pointerPaint.setColor(Color.WHITE);
        pointerHaloPaint.setColor(Color.WHITE);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setPointerColor(int color) {
        pointerPaint.setColor(color);
        invalidate();
    }

    public void setPointerHaloColor(int color) {
        // setColor takes the new colour's own alpha, so the halo's alpha is saved first and put
        // back. This keeps a value set by setPointerAlpha across colour changes.
        int alpha = pointerHaloPaint.getAlpha();
        pointerHaloPaint.setColor(color);
        pointerHaloPaint.setAlpha(alpha);
        invalidate();
    }

    /** Alpha (0..255) of the halo around the pointer. */
    public void setPointerAlpha(int alpha) {
        pointerHaloPaint.setAlpha(alpha);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps into 0..max. With max 10, -3 becomes 0 and 14 becomes 10.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Shrinks the ring so the halo, 1.5 times pointerRadius, is not clipped at the edge. For a
        // 400x300 view with pointerRadius 20, the radius is 150 - 30 = 120.
        float radius = Math.min(w, h) / 2f - pointerRadius * 1.5f;
        arcBounds.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress 5 of 10 gives a sweep of 180 degrees.
        float sweep = 360f * progress / max;
        canvas.drawArc(arcBounds, 0, 360, false, circlePaint);
        // Canvas angles run clockwise from three o'clock, so -90 starts the arc at the top.
        canvas.drawArc(arcBounds, -90, sweep, false, progressPaint);
        // The pointer sits at the end of the arc. A sweep of 180 gives 90 degrees, where cos is 0
        // and sin is 1, which puts it at the bottom of the ring.
        double angle = Math.toRadians(sweep - 90);
        float x = (float) (arcBounds.centerX() + arcBounds.width() / 2 * Math.cos(angle));
        float y = (float) (arcBounds.centerY() + arcBounds.height() / 2 * Math.sin(angle));
        canvas.drawCircle(x, y, pointerRadius * 1.5f, pointerHaloPaint);
        canvas.drawCircle(x, y, pointerRadius, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - arcBounds.centerX();
        float dy = event.getY() - arcBounds.centerY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // only a touch on the ring, within the pointer's reach, starts tracking
                double distance = Math.hypot(dx, dy);
                // Distance from the centre must be within twice pointerRadius of the ring's
                // radius. A touch at the very centre misses by the whole radius and is refused.
                if (!isEnabled() || Math.abs(distance - arcBounds.width() / 2) > pointerRadius * 2) {
                    return false;
                }
                tracking = true;
                // Keeps parent views from taking over the drag once it has started on the ring.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) return false;
                // clockwise angle from the top, 0..360
                double degrees = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360;
                // With max 10, 180 degrees gives 5, and 350 degrees rounds 9.72 up to 10.
                int newProgress = (int) Math.round(degrees / 360 * max);
                // The listener hears only real changes, not every move event.
                if (newProgress != progress) {
                    setProgress(newProgress);
                    if (listener != null) listener.onProgressChanged(this, progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) return false;
                tracking = false;
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        // Any other action is left to the default handling.
        return false;
    }
}
