package com.jieli.aimate;

import com.jieli.aimate.ui.base.BaseActivity;

// open: [home]
public class ParamSettingActivity extends BaseActivity {
}
