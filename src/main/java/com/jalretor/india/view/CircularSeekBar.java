package com.jalretor.india.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: the progress arc starts at the top and runs clockwise, and a drag sets the
 * progress from the touch's angle around the centre.
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private OnCircularSeekBarChangeListener listener;
    private int max = 100;
    private int progress;
    private boolean lockEnabled;
    /**
     * Angle of the current drag in degrees, clockwise from the top. It is not wrapped to 0..360,
     * so with the lock on a drag past either end can be held at that end.
     */
    private float touchAngle;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.DKGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
        invalidate();
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - trackPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, trackPaint);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = max > 0 ? 360f * progress / max : 0;
        canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 0 at the top, growing clockwise, in [0, 360).
        float angle = (float) Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                getHeight() / 2f - event.getY()));
        if (angle < 0) {
            angle += 360;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchAngle = angle;
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The shortest turn from the last touch, so crossing the top adds or takes a little
                // instead of jumping by a full circle.
                float delta = (angle - touchAngle) % 360;
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                touchAngle += delta;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
        float position = lockEnabled ? Math.max(0, Math.min(360, touchAngle)) : angle;
        progress = Math.round(position / 360 * max);
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
        invalidate();
        return true;
    }
}
