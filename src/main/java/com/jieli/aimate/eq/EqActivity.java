/*
 * Shows the EQ layout under a top bar titled with the EQ string, whose back icon closes the
 * screen; any controls come from the layout itself.
 */
package com.jieli.aimate.eq;

import android.os.Bundle;
import android.view.View;

import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.aimate.ui.base.BaseActivity;

/**
 * The EQ screen the player opens: its title and a way back.
 */
public class EqActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq);
        UIHelper.updateTopBar(this, getString(R.string.eq), R.mipmap.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing pops this activity, so the user returns to the screen that started it.
                finish();
            }
        }, -1, null);
    }
}
