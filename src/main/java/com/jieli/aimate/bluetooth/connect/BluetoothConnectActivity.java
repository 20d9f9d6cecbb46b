package com.jieli.aimate.bluetooth.connect;

import com.jieli.aimate.ui.base.BaseActivity;

// open: [connect]
public class BluetoothConnectActivity extends BaseActivity {
}
