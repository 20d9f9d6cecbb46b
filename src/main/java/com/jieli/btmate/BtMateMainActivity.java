package com.jieli.btmate;

import com.jieli.aimate.ui.base.BaseActivity;

// open: [btmate]
public class BtMateMainActivity extends BaseActivity {
}
