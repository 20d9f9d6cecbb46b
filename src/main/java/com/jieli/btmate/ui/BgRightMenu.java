/*
 * Paints the right menu's background in the main color as a band whose left end is a half-circle.
 */
package com.jieli.btmate.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jieli.aimate.R;

/**
 * 右侧菜单背景：一条左侧圆角的色带
 */
public class BgRightMenu extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public BgRightMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 2f;
        // The rectangle runs a radius past the right edge, so only the left corners are seen
        // rounded: at 60 px wide the radius is 30 and the rect spans 0 to 90.
        mRect.set(0, 0, getWidth() + radius, getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
