// Stand-in for AndroidPicker's WheelView (not served for android.support): a vertical wheel of text
// items; dragging moves the selection, which is reported when the finger lifts.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    private int visibleItemCount = 5;
    private float lineSpaceMultiplier = 2.0f;
    private int textColor = Color.BLACK;
    private float offset;
    private float downY;
    private DividerConfig dividerConfig = new DividerConfig();
    private OnItemSelectListener onItemSelectListener;

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    public static class DividerConfig {
        private float ratio;
        private int color = Color.LTGRAY;

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
    }

    /**
     * The flag is ignored in this stub, while AndroidPicker's WheelView keeps it for its layout
     * weight.
     */
    public void setUseWeight(boolean useWeight) {
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
    }

    public void setDividerConfig(DividerConfig config) {
        dividerConfig = config;
        invalidate();
    }

    public void setLineSpaceMultiplier(float multiplier) {
        lineSpaceMultiplier = multiplier;
        requestLayout();
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        selectedIndex = Math.min(selectedIndex, Math.max(0, this.items.size() - 1));
        invalidate();
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) selectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpaceMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * visibleItemCount), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - selectedIndex) * h + offset;
            if (y < -h || y > getHeight() + h) continue;
            paint.setColor(textColor);
            paint.setAlpha(i == selectedIndex && offset == 0 ? 255 : 120);
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        dividerPaint.setColor(dividerConfig.color);
        float inset = getWidth() * dividerConfig.ratio;
        canvas.drawLine(inset, centerY - h / 2, getWidth() - inset, centerY - h / 2, dividerPaint);
        canvas.drawLine(inset, centerY + h / 2, getWidth() - inset, centerY + h / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            // The selection snaps when the finger lifts, with no fling or eased scroll, so the
            // listener hears at once; AndroidPicker's WheelView scrolls to rest first.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int index = selectedIndex - Math.round(offset / itemHeight());
                offset = 0;
                index = Math.max(0, Math.min(items.size() - 1, index));
                selectedIndex = index;
                invalidate();
                if (onItemSelectListener != null && !items.isEmpty()) onItemSelectListener.onSelected(index);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
