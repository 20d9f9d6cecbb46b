package com.jieli.btmate.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// open: [btmate]
public class JL_ScrollRadioView extends View {
    private float minValue = 87.5f;

    public interface OnValueChangeListener {
        void onChange(JL_ScrollRadioView view, int value, float valueFormat);

        void onActionUp(float valueFormat);

        void onFling(float velocity);
    }

    public JL_ScrollRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setSelectedValue(float value) {
    }
}
