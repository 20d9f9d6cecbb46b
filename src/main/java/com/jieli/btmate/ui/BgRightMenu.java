package com.jieli.btmate.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// open: [btmate]
public class BgRightMenu extends View {
    public BgRightMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
