package com.jieli.aimate.about;

import com.jieli.aimate.ui.base.BaseActivity;

// open: [home]
public class AboutActivity extends BaseActivity {
}
