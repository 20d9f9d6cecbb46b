/*
 * Draws a horizontal ruler of ticks between minValue and maxValue under a fixed middle marker, and
 * turns finger drags into a selected value. Values are held as integers in tenths (875 means 87.5)
 * and converted with getIntValue and getFloatValue. Position is kept as offsetScaleNum, a tick
 * offset that falls as the value rises; calcOffsetScale and calcMiddleValue convert between offset
 * and middle value, and both depend on screenScaleCount and minValue. onTouchEvent moves the
 * offset and reports start, move and finish values to the ScrollRulerListener, and drawScale
 * clamps the offset to its range before drawing.
 */
package com.jieli.btmate.frequency;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jieli.aimate.R;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.component.utils.ValueUtil;

import java.util.Locale;

/**
 * 可滑动选择数值的频率刻度尺
 */
public class SlidingRuler extends View {

    private static final String TAG = "SlidingRuler";
    /**
     * Raw screen x of the touch that last moved the ruler by at least one tick.
     */
    private float lastX = 0;

    //min和max范围内滑动
    private int minValue;//开始刻度值
    private int maxValue;//终点刻度值
    private int screenWidth;// 屏幕宽度
    //控件最符合条件有几个刻度。
    private int screenScaleCount;
    //刻度间隔
    private int scaleIntervalPx;
    /**
     * Offset that puts minValue under the middle marker, the upper bound for offsetScaleNum;
     * maxOffset is the lower bound, for maxValue.
     */
    private int minOffset;//左边偏移
    private int maxOffset;//右边偏移

    /**
     * Tick index at which minValue is drawn; a bigger offset shifts the ticks right and lowers the
     * middle value.
     */
    private int offsetScaleNum;
    private int screenMiddleValue;
    private Paint mLinePaint;
    private Paint mMiddlePaint;
    private TextPaint mTextPaint;
    private Bitmap mMiddleBmp;
    private int mLineColor = Color.BLACK;
    private int mTextColor = Color.GRAY;
    private int mMiddleColor = Color.RED;

    private Paint mBackgroundPaint; // 背景画笔

    private ScrollRulerListener mListener;

    private static final int SCROLL_FINISH = 0;//滑动结束
    private static final int SCROLL_START = 1;//滑动开始
    private static final int SCROLL_MOVE = 2;//滑动中

    public SlidingRuler(Context context) {
        this(context, null);
    }

    public SlidingRuler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingRuler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        screenWidth = AppUtil.getScreenWidth(context);
        //1.TypeArray
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingRuler, defStyleAttr, defStyleRes);
            minValue = ta.getInteger(R.styleable.SlidingRuler_minValue, 0);
            maxValue = ta.getInteger(R.styleable.SlidingRuler_maxValue, 0);
            mLineColor = ta.getColor(R.styleable.SlidingRuler_lineColor, Color.BLACK);
            mTextColor = ta.getColor(R.styleable.SlidingRuler_textColor, Color.GRAY);
            mMiddleColor = ta.getColor(R.styleable.SlidingRuler_middleColor, Color.RED);
            int middleId = ta.getResourceId(R.styleable.SlidingRuler_middleBmp, 0);
            if (middleId != 0)
                mMiddleBmp = BitmapFactory.decodeResource(getResources(), middleId);
            ta.recycle();
        }
        // If either bound is missing or 0, both fall back to 875 and 1080, which getFloatValue
        // shows as 87.5 and 108.0.
        if (minValue == 0 || maxValue == 0) {
            minValue = 875;
            maxValue = 1080;
        }
        initPaint();
        scaleIntervalPx = ValueUtil.dp2px(context, 8);
        // Ticks that fit across the screen plus two; e.g. a 1080 px screen where 8 dp is 24 px
        // gives 45 + 2 = 47.
        screenScaleCount = screenWidth / scaleIntervalPx + 2;
        // Needs screenScaleCount set above; with 47 ticks, minOffset = 23 + 875 - 875 - 1 = 22 and
        // maxOffset = 23 + 875 - 1080 - 1 = -183.
        minOffset = calcOffsetScale(minValue);
        maxOffset = calcOffsetScale(maxValue);
    }

    private void initPaint() {

        mLinePaint = new Paint();
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStrokeWidth(ValueUtil.dp2px(getContext(), 1));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Style.STROKE);
        mMiddlePaint = new Paint();
        mMiddlePaint.setColor(mMiddleColor);
        mMiddlePaint.setStrokeWidth(ValueUtil.dp2px(getContext(), 2));
        mMiddlePaint.setAntiAlias(true);
        mMiddlePaint.setStyle(Style.STROKE);
        mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(ValueUtil.dp2px(getContext(), 12));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int widthMeasureSpec) {

        int result = getSuggestedMinimumWidth();
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                // With a bounded width, the measured width adds a screen's width to the given
                // size, and the tick count follows the given size instead of the screen.
                result = specSize + screenWidth;
                screenScaleCount = specSize / scaleIntervalPx + 2;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize + screenWidth;
                screenScaleCount = specSize / scaleIntervalPx + 2;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {

        // Default height is 100 dp; AT_MOST caps it at the spec, while EXACTLY keeps the larger of
        // the two, so the view can be taller than asked.
        int result = ValueUtil.dp2px(getContext(), 100);
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(result, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = Math.max(result, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        screenWidth = AppUtil.getScreenWidth(getContext());
        // Resets the tick count from the screen width after layout, so drawing uses the
        // screen-based count rather than the one set while measuring.
        screenScaleCount = screenWidth / scaleIntervalPx + 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                // Down only records the start point and reports the current middle value.
                callbackScrollEvent(SCROLL_START, getFloatValue(calcMiddleValue(offsetScaleNum)));
                break;
            case MotionEvent.ACTION_MOVE:
                updateRulerMoveView(x);
                callbackScrollEvent(SCROLL_MOVE, getFloatValue(calcMiddleValue(offsetScaleNum)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel apply the last movement before reporting the final value.
                updateRulerMoveView(x);
                callbackScrollEvent(SCROLL_FINISH, getFloatValue(calcMiddleValue(offsetScaleNum)));
                break;
        }
        // Returns true for every action so the view receives the whole gesture.
        return true;
    }

    private void callbackScrollEvent(int event, float value) {
        if (mListener == null) return;
        switch (event) {
            case SCROLL_START:
                mListener.onScrollStart(value);
                break;
            case SCROLL_MOVE:
                mListener.onScrollMove(value);
                break;
            case SCROLL_FINISH:
                mListener.onScrollFinish(value);
                break;
        }
    }

    public void setScrollRulerListener(ScrollRulerListener listener) {
        this.mListener = listener;
    }

    public float getMiddleValue() {
        return getFloatValue(calcMiddleValue(offsetScaleNum));
    }

    /**
     * Takes a real value, e.g. 87.5 becomes 875, and clamps it to the range. It
     * also fires onScrollFinish, so a listener that sends values will send this one too.
     */
    public void selectMiddleValue(float value) {
        int middleValue = getIntValue(value);
        middleValue = middleValue > maxValue ? maxValue : middleValue;
        middleValue = middleValue < minValue ? minValue : middleValue;
        offsetScaleNum = calcOffsetScale(middleValue);
        Log.d(TAG, "value : " + value + ", offsetScaleNum : " + offsetScaleNum + ", screenScaleCount : " + screenScaleCount + ", minValue : " + minValue);
        invalidate();
        callbackScrollEvent(SCROLL_FINISH, getFloatValue(calcMiddleValue(offsetScaleNum)));
    }

    private int calcOffsetScale(float selectValue) {
        return calcOffsetScale(getIntValue(selectValue));
    }

    private int calcOffsetScale(int selectValue) {
        // Offset that puts selectValue under the middle marker; with 47 ticks, 880 gives 23 + 875
        // - 880 - 1 = 17.
        return screenScaleCount / 2 + minValue - selectValue - 1;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        maxOffset = calcOffsetScale(maxValue);
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Both offsets are counted from the minimum.
        minOffset = calcOffsetScale(minValue);
        maxOffset = calcOffsetScale(maxValue);
    }

    private int calcMiddleValue(int offsetScale) {
        // Inverse of calcOffsetScale; with 47 ticks and offset 17, 875 + (45 - 34) / 2 = 875 + 5 =
        // 880.
        return 	minValue + (screenScaleCount - 2 - offsetScale * 2) / 2;
    }

    /**
     * 计算移动的距离
     *
     * @param x 当前移动坐标点
     * @return 移动距离
     */
    private int calcMoveValue(float x) {
        // 根据手指移动距离算出刻度移动格数
        return Math.round((x - lastX) / scaleIntervalPx);
    }

    /**
     * The drag distance in ticks shifts the offset: 48 px right at 24 px per tick gives +2 and
     * lowers the value by two tenths; a move that would leave the range is ignored whole.
     */
    private void updateRulerMoveView(float x) {
        int moveValue = calcMoveValue(x);
        int newValue = offsetScaleNum + moveValue;
        int middleValue = calcMiddleValue(newValue);
        if (middleValue > maxValue || middleValue < minValue) {
            return;
        }
        offsetScaleNum = newValue;
        invalidate();
        // lastX moves only after a whole tick, so slow drags of under half a tick add up instead
        // of being lost.
        if (moveValue != 0) {
            lastX = x;
        }
    }

    private void drawScale(Canvas canvas) {

        //最大刻度数小于屏幕刻度数时，刻度居中对称显示
        int scaleCount = maxValue - minValue;
        // Centring replaces the current offset when all ticks fit on screen; the clamps below
        // still apply.
        if (scaleCount < screenScaleCount) {
            offsetScaleNum = (screenScaleCount - scaleCount) / 2;
        }
        // Keeps the middle value inside the range: offsets fall as values rise, so maxOffset is
        // the floor and minOffset the ceiling.
        if (offsetScaleNum < maxOffset) {
            offsetScaleNum = maxOffset;
        }
        if (offsetScaleNum > minOffset) {
            offsetScaleNum = minOffset;
        }
        // Starts at the tick for minValue and stops after maxValue; ticks left of the view get a
        // negative x and land off the canvas.
        for (int i = offsetScaleNum; i <= scaleCount; i++) {
            int x = scaleIntervalPx * i;
            int value = minValue + i - offsetScaleNum;
            if (value > maxValue)
                break;
            // Every fifth tenth gets a long line and a label; e.g. 875 and 880 are labelled 87.5
            // and 88.0.
            if (Math.abs(value) % 5 == 0) {
                canvas.drawLine(x, getHeight() * 0.15f, x, getHeight()
                        * 0.80f, mLinePaint);
                String valStr = String.format(Locale.getDefault(), "%.1f", getFloatValue(value));
                canvas.drawText(valStr, x
                                - mTextPaint.measureText(valStr)
                                / 2, getHeight() * 0.95f,
                        mTextPaint);
            } else {
                canvas.drawLine(x, getHeight() * 0.25f, x, getHeight()
                        * 0.75f, mLinePaint);
            }
        }

        screenMiddleValue = calcMiddleValue(offsetScaleNum);
        //画出中间指示线
        int middleLineCount = (screenScaleCount - 2) / 2;
        // With 47 ticks, (47 - 2) / 2 = 22, so the marker sits at 22 × 24 = 528 px, on the same
        // tick that calcMiddleValue reports.
        int middleLeft = scaleIntervalPx * middleLineCount;
        Log.i(TAG, "drawScale :: middle : " + screenMiddleValue);
        if (mMiddleBmp != null) {
            // The bitmap is centred on the marker's x and drawn from the top edge.
            canvas.drawBitmap(mMiddleBmp, middleLeft - mMiddleBmp.getWidth() / 2, 0, null);
        } else {
            canvas.drawLine(middleLeft, 0, middleLeft, getHeight(), mMiddlePaint);
        }
        Log.i(TAG, "drawScale :: middle : " + screenMiddleValue);
    }

    private float getFloatValue(int value) {
        // Tenths to real units, e.g. 1080 becomes 108.0.
        return (float) value / 10;
    }

    private int getIntValue(float value) {
        // Rounds to the nearest tenth, so float error in value * 10 cannot land one tenth low.
        return Math.round(value * 10);
    }

    /**
     * Each callback gets the middle value in real units, such as 87.5.
     */
    public interface ScrollRulerListener {
        void onScrollStart(float value);

        void onScrollMove(float value);

        void onScrollFinish(float value);
    }
}
