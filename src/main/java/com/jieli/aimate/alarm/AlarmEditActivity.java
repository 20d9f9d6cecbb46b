/*
 * Loads the alarm edit layout and places a DefaultAlarmSettingFragment in its container.
 */
package com.jieli.aimate.alarm;

import android.os.Bundle;

import com.jieli.aimate.R;
import com.jieli.aimate.ui.base.BaseActivity;

/**
 * Hosts DefaultAlarmSettingFragment, which reads this screen's intent (KEY_ALARM_EDIT,
 * KEY_ALARM_EDIT_FLAG) and finishes it.
 */
public class AlarmEditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_edit);
        // Adds the fragment only on a fresh start, because after a restore the fragment manager
        // brings the old one back and adding again would stack a second copy.
        if (savedInstanceState == null) {
            changeFragment(R.id.alarm_edit_container, DefaultAlarmSettingFragment.newInstance(),
                    DefaultAlarmSettingFragment.class.getSimpleName());
        }
    }
}
