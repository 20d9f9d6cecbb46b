/*
 * Drives the connect screen through DeviceConnectPresenterImpl, which scans and connects and calls
 * back into the view methods here to fill the scan and history lists and to show dialogs. A tap on
 * a found or history device asks the presenter to connect; the history icon opens a settings page,
 * and the history list is read again on return. Completion does not come from the connect status:
 * the screen listens on HandlerManager for BluetoothClient.MSG_DEVICE_INFO_READY and then opens
 * the home screen chosen by the device's SDK type.
 */
package com.jieli.aimate.bluetooth.connect;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.ac693x.connect.DeviceConnectPresenterImpl;
import com.jieli.ac693x.connect.HistoryDeviceAdapter;
import com.jieli.ac693x.connect.HistoryDeviceFragment;
import com.jieli.ac693x.connect.IDeviceConnectViewController;
import com.jieli.ac693x.home.ADVHomeActivity;
import com.jieli.ac693x.settings.SettingsSubActivity;
import com.jieli.ac693x.upgrade.UpgradeActivity;
import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.ui.adapter.BluetoothDeviceAdapter;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.btmate.BtMateMainActivity;
import com.jieli.component.utils.HandlerManager;
import com.jieli.component.utils.ToastUtil;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The one connect screen of every product line: devices connected before, devices found by the
 * scan, and the connecting and reboot dialogs. Once a device is connected and its information
 * read, the home of its SDK type opens.
 */
public class BluetoothConnectActivity extends BaseActivity implements IDeviceConnectViewController {
    /**
     * Request code for the history device settings page; any result with this code reloads the
     * history list.
     */
    private static final int REQUEST_HISTORY_DEVICE = 2041;
    private DeviceConnectPresenterImpl mPresenter;
    private BluetoothDeviceAdapter mScanAdapter;
    private HistoryDeviceAdapter mHistoryAdapter;
    private TextView mScanStatusTv;
    private Jl_Dialog mConnectingDialog;
    private Jl_Dialog mRebootDialog;

    /**
     * Reacts only to the device-info message; returning false leaves the message unconsumed.
     */
    private final Handler.Callback mDeviceInfoCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == BluetoothClient.MSG_DEVICE_INFO_READY) toHome();
            return false;
        }
    };

    /** The home screen of a device's SDK type: 0 AI speaker, 1 BT mate, 2 ADV earphones. */
    public static Class<?> getHomeActivityClass(int sdkType) {
        // Any value other than 1 or 2, including 0 and unknown types, falls back to MainActivity.
        switch (sdkType) {
            case 1:
                return BtMateMainActivity.class;
            case 2:
                return ADVHomeActivity.class;
            default:
                return MainActivity.class;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_connect);
        updateTopBarUI(getString(R.string.connect_device), R.mipmap.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, -1, null);
        mScanStatusTv = findViewById(R.id.connect_scan_status);
        mScanStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the status text rescans only when no scan is running, so repeated taps
                // do not restart a scan.
                if (!mPresenter.isBleScanning()) mPresenter.startBleScan();
            }
        });

        mScanAdapter = new BluetoothDeviceAdapter();
        RecyclerView scanList = findViewById(R.id.connect_scan_list);
        scanList.setLayoutManager(new LinearLayoutManager(this));
        scanList.setAdapter(mScanAdapter);
        mScanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPresenter.connectBtDevice(mScanAdapter.getItem(position));
            }
        });

        mHistoryAdapter = new HistoryDeviceAdapter();
        RecyclerView historyList = findViewById(R.id.connect_history_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(mHistoryAdapter);
        mHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HistoryBluetoothDevice item = mHistoryAdapter.getItem(position);
                // The saved address is turned back into a BluetoothDevice; a null row is skipped.
                if (item != null) mPresenter.connectBtDevice(BluetoothUtil.getRemoteDevice(item.getAddress()));
            }
        });
        mHistoryAdapter.setOnItemIconClickListener(new HistoryDeviceAdapter.OnItemIconClickListener() {
            @Override
            public void onItemIconClick(View view, int position, HistoryBluetoothDevice device) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("history_device", device);
                SettingsSubActivity.startSubSettings(BluetoothConnectActivity.this, REQUEST_HISTORY_DEVICE,
                        HistoryDeviceFragment.class.getSimpleName(), bundle);
            }
        });

        // Built before the history load and the first scan below, both of which call it.
        mPresenter = new DeviceConnectPresenterImpl(this);
        // Registered here and removed in onDestroy, so toHome runs only while this screen exists.
        HandlerManager.getInstance().addMsgCallback(mDeviceInfoCallback);
        updateHistoryDeviceListUI(mPresenter.getHistoryBtDeviceList(), false);
        mPresenter.startBleScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HISTORY_DEVICE) {
            // Reads the history again whatever the result code is.
            updateHistoryDeviceListUI(mPresenter.getHistoryBtDeviceList(), false);
        }
    }

    @Override
    protected void onDestroy() {
        // The message callback is removed first so a late ready message cannot call toHome during
        // teardown; the dialogs are dismissed before the presenter is released.
        HandlerManager.getInstance().removeMsgCallback(mDeviceInfoCallback);
        dismissConnectingDialog();
        dismissRebootTipDialog();
        mPresenter.release();
        super.onDestroy();
    }

    /** Opens the home of the connected device's SDK type and leaves this screen. */
    private void toHome() {
        TargetInfoResponse info = BluetoothClient.getInstance().getDeviceInfo();
        // Skips when the info is not yet known or the screen is already finishing, so a second
        // ready message does not start a second home screen.
        if (info == null || isFinishing()) return;
        Intent intent = new Intent(this, getHomeActivityClass(info.getSdkType()));
        // CLEAR_TOP with SINGLE_TOP reuses a home instance already in the back stack and drops the
        // screens above it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void updateTopBarUI(String title, int leftIconId, View.OnClickListener leftListener, int rightIconId,
                               View.OnClickListener rightListener) {
        UIHelper.updateTopBar(this, title, leftIconId, leftListener, rightIconId, rightListener);
    }

    @Override
    public void updateScanResultListUI(List<BluetoothDevice> scanList, boolean isBluetooth) {
        // Null clears the found devices; a list is added one device at a time on top of what is
        // shown, not swapped in.
        if (scanList == null) {
            mScanAdapter.setNewData(new ArrayList<BluetoothDevice>());
            return;
        }
        for (BluetoothDevice device : scanList) mScanAdapter.addDevice(device);
    }

    @Override
    public void updateScanStatus(boolean isScanning, boolean isBluetooth) {
        mScanStatusTv.setText(isScanning ? R.string.scanning : R.string.scan_again);
    }

    @Override
    public void updateHistoryDeviceListUI(List<HistoryBluetoothDevice> historyList, boolean isBluetooth) {
        mHistoryAdapter.setNewData(historyList == null ? new ArrayList<HistoryBluetoothDevice>() : historyList);
        // The history heading is hidden while the list is empty, including when null came in.
        findViewById(R.id.connect_history_title).setVisibility(mHistoryAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void notifyDeviceConnectStatus(BluetoothDevice device, int status) {
        // Status 2 is the failed case and gets a toast; for every status both lists are redrawn.
        if (status == 2) ToastUtil.showToastShort(R.string.connect_failed);
        mScanAdapter.notifyDataSetChanged();
        updateHistoryDeviceListUI(mPresenter.getHistoryBtDeviceList(), false);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showConnectingDialog(BluetoothDevice device) {
        // Built once and then reused; the isShow and isFinishing checks stop a second show and a
        // show on a screen that is going away.
        if (mConnectingDialog == null) {
            mConnectingDialog = Jl_Dialog.builder().title(getString(R.string.tips))
                    .content(getString(R.string.bt_connecting)).showProgressBar(true).cancel(false).build();
        }
        if (!mConnectingDialog.isShow() && !isFinishing()) mConnectingDialog.show(getSupportFragmentManager(), "connecting");
    }

    @Override
    public void dismissConnectingDialog() {
        if (mConnectingDialog != null && mConnectingDialog.isShow()) mConnectingDialog.dismiss();
    }

    @Override
    public void showRebootTipDialog(final BluetoothDevice device) {
        // Built lazily like the connecting dialog. The right button dismisses the dialog before
        // asking the presenter to reboot, and the left one only dismisses it.
        if (mRebootDialog == null) {
            mRebootDialog = Jl_Dialog.builder().title(getString(R.string.tips))
                    .content(getString(R.string.device_configure_update_tip))
                    .left(getString(R.string.not_immediately_effective))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment dialogFragment) {
                            dismissRebootTipDialog();
                        }
                    })
                    .right(getString(R.string.immediately_effective))
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment dialogFragment) {
                            dismissRebootTipDialog();
                            mPresenter.reboot(device);
                        }
                    }).build();
        }
        if (!mRebootDialog.isShow() && !isFinishing()) mRebootDialog.show(getSupportFragmentManager(), "reboot");
    }

    @Override
    public void dismissRebootTipDialog() {
        if (mRebootDialog != null && mRebootDialog.isShow()) mRebootDialog.dismiss();
    }

    /** The presenter builds the device's scan message but never asks for this dialog. */
    @Override
    public void showFastConnectEdrDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
    }

    @Override
    public void dismissFastConnectEdrDialog(boolean isEdr) {
    }

    @Override
    public void notifyMandatoryUpgrade() {
        // Opens the upgrade screen with update_status 1 and closes this one, so a forced upgrade
        // replaces the connect flow.
        Intent intent = new Intent(this, UpgradeActivity.class);
        intent.putExtra("update_status", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean isFastConnectDialogShowing() {
        // Always false, matching the empty fast-connect dialog methods above.
        return false;
    }
}
