// Stand-in for the outside ToggleButton library, written for this app.
// A plain on/off switch: a rounded track (green on, grey off) with a white knob.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

    /** Told the new state after a tap flips the switch. */
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final int ON_COLOR = Color.parseColor("#4CD964");
    private static final int OFF_COLOR = Color.parseColor("#D0D0D0");
    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 30;

    // Read by onDraw.
    private volatile boolean toggleOn;
    private OnToggleChanged listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /** Shows the on state; no listener call; safe from any thread. */
    public void setToggleOn() {
        toggleOn = true;
        postInvalidate();
    }

    /** Shows the off state; no listener call; safe from any thread. */
    public void setToggleOff() {
        toggleOn = false;
        postInvalidate();
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    /** A tap flips the state and tells the listener. */
    @Override
    public boolean performClick() {
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
        super.performClick();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (DEFAULT_WIDTH_DP * density + 0.5f), widthMeasureSpec);
        int h = resolveSize((int) (DEFAULT_HEIGHT_DP * density + 0.5f), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean on = toggleOn;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float h = bottom - top;
        if (right <= left || h <= 0) {
            return;
        }
        float radius = h / 2f;

        // Track.
        paint.setColor(on ? ON_COLOR : OFF_COLOR);
        track.set(left, top, right, bottom);
        canvas.drawRoundRect(track, radius, radius, paint);

        // Knob: right when on, left when off.
        float inset = h * 0.08f;
        float knobRadius = radius - inset;
        float cx = on ? right - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, knobRadius, paint);
    }
}
