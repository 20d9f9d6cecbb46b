/*
 * A horizontal FM dial that works in tenths of a MHz as integers (87.5 becomes 875) to avoid float
 * drift. A drag moves the dial from the value held at touch-down. Each step crossed updates
 * selectedValue, redraws, and reports onChange. On release the view reports the fling velocity and
 * then the final value. The range is minValue up to a fixed 108.0.
 */
package com.jieli.btmate.radio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.jieli.aimate.R;

/**
 * 收音频率刻度盘：每0.1MHz一格，每1MHz一个数字，中线为选中频率；左右拖动改变频率，松手时报告选中值
 */
public class JL_ScrollRadioView extends View {
    private static final float MAX_VALUE = 108.0f;
    private float minValue = 87.5f;
    /**
     * Always kept between minValue and MAX_VALUE by the setters and moveTo.
     */
    private float selectedValue = 87.5f;
    /**
     * Screen distance of one 0.1 MHz step: 8 dp, e.g. 24 px at density 3.
     */
    private final float mTickSpace;
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangeListener mListener;
    private VelocityTracker mVelocityTracker;
    /**
     * Touch x and dial value at ACTION_DOWN; moveTo measures from these, not from the previous
     * move, so rounding does not build up.
     */
    private float mDownX, mDownValue;

    public interface OnValueChangeListener {
        /**
         * value is the frequency times ten, valueFormat the frequency in MHz: 1005 and 100.5.
         */
        void onChange(JL_ScrollRadioView view, int value, float valueFormat);

        void onActionUp(float valueFormat);

        void onFling(float velocity);
    }

    public JL_ScrollRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTickSpace = 8 * density;
        mTickPaint.setColor(Color.GRAY);
        mTickPaint.setStrokeWidth(density);
        mTickPaint.setTextSize(12 * density);
        mTickPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.text_red));
        mLinePaint.setStrokeWidth(2 * density);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        // Only raises the selection when it falls below the new minimum; MAX_VALUE is fixed.
        if (selectedValue < minValue) selectedValue = minValue;
        invalidate();
    }

    public void setSelectedValue(float value) {
        selectedValue = Math.max(minValue, Math.min(MAX_VALUE, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        int selected = Math.round(selectedValue * 10);
        // Ticks that fit on one side of the center, plus one more: at 1080 px wide and 24 px per
        // tick, center 540 gives 22 + 1 = 23.
        int half = (int) (center / mTickSpace) + 1;
        // Draws the visible ticks clipped to the range: selecting 100.0 draws ticks 977 to 1023,
        // and at 87.5 none left of 875.
        for (int tick = Math.max(selected - half, Math.round(minValue * 10));
             tick <= Math.min(selected + half, Math.round(MAX_VALUE * 10)); tick++) {
            // A tick's offset from center is its distance from the exact selected value, so tick
            // 1003 sits 3 steps right of 100.0.
            float x = center + (tick - selectedValue * 10) * mTickSpace;
            boolean major = tick % 10 == 0;
            canvas.drawLine(x, 0, x, getHeight() * (major ? 0.5f : 0.3f), mTickPaint);
            // Whole MHz ticks get a label by integer division: tick 1000 shows "100".
            if (major) canvas.drawText(String.valueOf(tick / 10), x, getHeight() * 0.85f, mTickPaint);
        }
        canvas.drawLine(center, 0, center, getHeight() * 0.6f, mLinePaint);
    }

    /** The value under the center line once the dial is dragged to x, in steps of 0.1. */
    private void moveTo(float x) {
        // Dragging left raises the value: with mDownValue 100.0, 16 px per tick and a drag from x
        // 500 to 420, 80 / 16 = 5 gives 1005, i.e. 100.5.
        int value = Math.round(mDownValue * 10 + (mDownX - x) / mTickSpace);
        value = Math.max(Math.round(minValue * 10), Math.min(Math.round(MAX_VALUE * 10), value));
        // Only a change of a whole step redraws and notifies, so small movements fire no events.
        if (value != Math.round(selectedValue * 10)) {
            selectedValue = value / 10f;
            invalidate();
            if (mListener != null) mListener.onChange(this, value, selectedValue);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownValue = selectedValue;
                // Stops the parent from taking over the gesture, so a horizontal drag is not
                // stolen by a scrolling container.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release position is applied too, so the final value includes movement since
                // the last move event.
                moveTo(event.getX());
                // Velocity is in pixels per second; onFling gets it before onActionUp gets the
                // final value.
                mVelocityTracker.computeCurrentVelocity(1000);
                if (mListener != null) {
                    mListener.onFling(mVelocityTracker.getXVelocity());
                    mListener.onActionUp(selectedValue);
                }
                // The tracker is released after each gesture, and the next ACTION_DOWN obtains a
                // new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
