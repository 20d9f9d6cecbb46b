/*
 * Horizontal seek bar drawn as three rectangles: a gray track, a coloured filled part and a
 * coloured thumb. Integer progress and max are the state. Each onDraw maps progress to an x
 * position from the current width. Touches map x back to progress and report start, change and
 * stop to an optional listener. mCurrentPos is written by several methods, but onDraw always
 * recomputes it from mProgress, so drawing follows progress alone. The fill colour is read once
 * from skin resources when the view is built.
 */
package com.jieli.aimate.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jieli.aimate.R;
import com.jieli.component.utils.ValueUtil;

import skin.support.content.res.SkinCompatResources;

public class DefaultMusicSeekBar extends View {
    private int mMax = 100;
    private int mProgress;
    /**
     * 当前x轴的位置
     */
    private int mCurrentPos = 0;

    private Paint mPaint;
    private Paint mBgPaint;

    private Rect thumbItem;   // 拖动条

    private Rect progressItem;

    private Rect background;

    /**
     * Thickness of the track and fill, and width of the thumb, in pixels.
     */
    private int thumbWidth;

    /**
     * 是否可以拖动
     */
    private boolean touchable = true;

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // Scales progress to pixels using getWidth() as the length; e.g. width 400, max 100,
        // progress 25 gives x = 100.
        mCurrentPos = (int) (getWidth()*(progress*1.f/mMax));
        invalidate();
    }

    /**
     * Negative values are ignored and zero is accepted; the position is rescaled so the current
     * progress keeps its ratio against the new max.
     */
    public void setMax(int max) {
        if (max<0) {
            return;
        }
        mMax = max;
        mCurrentPos = (int) (getWidth()*(mProgress*1.f/max));
        invalidate();
    }

    public DefaultMusicSeekBar(Context context) {
        this(context, null);
    }

    public DefaultMusicSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultMusicSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The colour comes from SkinCompatResources, so it reflects the skin active when the view is
     * constructed.
     */
    private void init(Context context) {
        mPaint = new Paint();
        int color = SkinCompatResources.getColor(getContext(), R.color.default_music_seek_bar);
        mPaint.setColor(color);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.GRAY);

        thumbWidth = ValueUtil.dp2px(context, 4);
        thumbItem = new Rect(0, 0,0,0);
        progressItem = new Rect(0, 0, 0, 0);
        background  = new Rect(0, 0, 0, 0);

        setOnTouchListener(onTouchListener);

    }

    @Override
    public void onDraw(Canvas canvas) {
        // Progress above max is reset to 0 rather than clamped, so the bar draws empty instead of
        // overflowing.
        if (mProgress>mMax) {
            mProgress = 0;
        }
        mCurrentPos = (int) (getWidth()*(mProgress*1.f/mMax));
        // The track and fill are thumbWidth tall from the top edge, while the thumb spans the full
        // view height.
        progressItem.set(0, 0, mCurrentPos, thumbWidth);
        background.set(0, 0, getWidth(), thumbWidth);
        // This compares the max value, not a pixel width, against thumbWidth; with a small max the
        // thumb stays pinned at the left.
        if (mMax <= thumbWidth) {
            thumbItem.set(0, 0, thumbWidth, getHeight());
        }else {
            // The thumb is normally centred on the position; near the right end it is held inside
            // the view. With width 400 and thumbWidth 8: progress 50/100 gives x 200 and a thumb
            // at 196..204, while progress 99 gives x 396 ≥ 392, so the thumb sits at 392..400.
            if (mCurrentPos>=getWidth()-thumbWidth) {
                thumbItem.set(getWidth() - thumbWidth, 0, getWidth(), getHeight());
            }else {
                thumbItem.set(mCurrentPos - thumbWidth/2, 0, mCurrentPos + thumbWidth / 2, getHeight());
            }
        }

        // The draw order puts the fill over the track and the thumb on top.
        canvas.drawRect(background, mBgPaint);
        canvas.drawRect(progressItem, mPaint);
        canvas.drawRect(thumbItem, mPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    private final OnTouchListener onTouchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false leaves the event unconsumed, so a disabled bar lets touches pass to
            // other handlers.
            if (!isTouchable()) {
                return false;
            }
            // The raw x is stored, but the next onDraw replaces it with the value derived from the
            // clamped progress.
            mCurrentPos = (int) event.getX();
            // Touch x maps straight to progress; e.g. x 150 with width 300 and max 100 gives 50.
            // A drag past either edge is held at 0 or max.
            mProgress = Math.max(0, Math.min(mMax, (int) (event.getX()*1.f/getWidth()*mMax)));
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (onProgressChange != null) {
                    onProgressChange.onStartMove(mProgress);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (onProgressChange != null) {
                    onProgressChange.onChange(mProgress);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (onProgressChange != null) {
                    onProgressChange.onStopMove(mProgress);
                }
            } else {
                // Other actions are not consumed and trigger no redraw.
                return false;
            }
            invalidate();
            return true;
        }
    };


    private OnProgressChange onProgressChange;

    public void setOnProgressChange(OnProgressChange onProgressChange) {
        this.onProgressChange = onProgressChange;
    }

    public OnProgressChange getOnProgressChange() {
        return onProgressChange;
    }

    /**
     * Reports a drag: onStartMove on press, onChange on each move, and onStopMove on release or
     * cancel, each with the clamped progress.
     */
    public interface OnProgressChange {
        void onStartMove(int progress);
        void onChange(int progress);
        void onStopMove(int progress);
    }
}
