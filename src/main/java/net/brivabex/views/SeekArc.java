/*
 * Draws a circular seek bar and turns touches into progress. Progress lives in one clamped field.
 * setProgress and touches both go through updateProgress, which notifies the listener, with
 * fromUser telling the two apart, and then redraws. A touch sequence reports start on down,
 * progress on down, move and up, and stop after up.
 */
package net.brivabex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A circular seek bar: a track arc with the progress arc drawn over it, clockwise from the top.
 * Its maximum is android:max in the layout.
 */
public class SeekArc extends View {

    /**
     * onProgressChanged fires on every update, even when the clamped value has not changed.
     */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int max;
    private int progress;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:max from the layout, falling back to 100 when it is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        max = a.getInt(0, 100);
        a.recycle();
        // The stroke is 12 dp in pixels, for example 24 px at density 2.
        float width = 12 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{trackPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
        }
        trackPaint.setColor(Color.DKGRAY);
        progressPaint.setColor(Color.rgb(0xFF, 0x8F, 0x00));
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int value, boolean fromUser) {
        // Clamps to 0..max, so -5 becomes 0 and max + 10 becomes max.
        progress = Math.max(0, Math.min(max, value));
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the full stroke width keeps the thick arc inside the view's bounds.
        float inset = trackPaint.getStrokeWidth();
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // An angle of -90 degrees is twelve o'clock, and a positive sweep runs clockwise. The
        // progress sweep is 360 * progress / max, so 75 of 300 sweeps 90 degrees.
        canvas.drawArc(arcRect, -90, 360, false, trackPaint);
        canvas.drawArc(arcRect, -90, 360f * progress / max, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                updateOnTouch(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Returning true claims the gesture, so the later move and up events arrive here.
        return true;
    }

    private void updateOnTouch(MotionEvent event) {
        // Angle clockwise from the top of the arc, 0..360 degrees.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                getHeight() / 2f - event.getY()));
        // atan2 gives -180..180 degrees; adding 360 to negative values maps the left half to
        // 180..360.
        if (angle < 0) {
            angle += 360;
        }
        // Rounds the angle's share of max. With max 300, 90 degrees gives 75, and a touch just
        // left of the top gives nearly 360 degrees and rounds to max.
        updateProgress((int) Math.round(angle / 360 * max), true);
    }
}
