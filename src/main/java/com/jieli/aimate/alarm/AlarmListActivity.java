package com.jieli.aimate.alarm;

import com.jieli.aimate.ui.base.BaseActivity;

// open: [alarms]
public class AlarmListActivity extends BaseActivity {
}
