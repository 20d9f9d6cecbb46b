package com.jieli.aimate.eq;

import com.jieli.aimate.ui.base.BaseActivity;

// open: [music]
public class EqActivity extends BaseActivity {
}
