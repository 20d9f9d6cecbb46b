/*
 * Shows a list of device settings built from the ADV info read over Bluetooth, and lets the user
 * rename the device or open a screen for a single setting. updateDataFromDevice queries the
 * device, updateADVData turns the response into DeviceSettingsItem rows, and updateListView fills
 * the shared mSettingsAdapter. A click on a row either opens the rename dialog or starts another
 * activity. The rename dialog leads to the reboot dialog and then to setDeviceName. Results from
 * the other activities come back in onActivityResult, which either patches one row in place or
 * starts a fresh device query. Both dialogs are built lazily and set back to null when dismissed,
 * so a show after a dismissal builds a new dialog.
 */
package com.jieli.ac693x.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.ac693x.settings.model.DeviceSettingsItem;
import com.jieli.ac693x.upgrade.UpgradeActivity;
import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.ui.widget.InputTextDialog;
import com.jieli.aimate.utils.ProductUtil;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetADVInfoCmd;
import com.jieli.bluetooth.bean.command.RebootDeviceCmd;
import com.jieli.bluetooth.bean.command.SetADVInfoCmd;
import com.jieli.bluetooth.bean.parameter.GetADVInfoParam;
import com.jieli.bluetooth.bean.parameter.RebootDeviceParam;
import com.jieli.bluetooth.bean.parameter.SetADVInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.SetADVResponse;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.bluetooth.utils.ParseDataUtil;
import com.jieli.component.utils.ToastUtil;
import com.jieli.component.utils.ValueUtil;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备设置界面
 */
public class DeviceSettingsActivity extends BaseActivity {

    private RecyclerView mSettingsView;
    private DeviceSettingsAdapter mSettingsAdapter;
    /**
     * Holds the last successful query response and is replaced on each one.
     */
    private ADVInfoResponse mADVInfo;
    /**
     * Built on first show and set to null by dismissInputTextDialog.
     */
    private InputTextDialog mInputTextDialog;
    /**
     * Built on first show and set to null by dismissRebootDialog.
     */
    private Jl_Dialog mWarningDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_settings);
        // The view must exist before the query starts, because the response callback attaches the
        // adapter to mSettingsView.
        initView();
        updateDataFromDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismisses both dialogs and drops their references, so neither is kept after the activity
        // ends.
        dismissRebootDialog();
        dismissInputTextDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 6537 comes back from the sub-settings screen and 6538 from the LED settings
        // screen, both started by the item click listener.
        if (requestCode == 6537) {
            if (data != null) {
                // A returned item stored under "device_settings" in the "fragment_bundle" extra
                // updates one matching row without another device query.
                Bundle bundle = data.getBundleExtra("fragment_bundle");
                if (bundle != null) {
                    DeviceSettingsItem item = bundle.getParcelable("device_settings");
                    if (item != null) {
                        updateListView(item);
                    }
                }
            } else {
                // With no result data, the whole list is rebuilt from a fresh device query.
                updateDataFromDevice();
            }
        } else if (requestCode == 6538) {
            // The result of the LED settings screen is never read; the list is always reloaded
            // from the device.
            updateDataFromDevice();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the layout manager is set here; updateListView attaches the adapter once device data
     * arrives.
     */
    private void initView() {
        mSettingsView = findViewById(R.id.device_settings_content_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mSettingsView.setLayoutManager(layoutManager);

        UIHelper.updateTopBar(this, getString(R.string.device_settings),
                R.mipmap.ic_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back button reports RESULT_OK to the caller before closing.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, -1, null);
    }

    /**
     * The first call creates the adapter from the given list and registers the click listener;
     * later calls append or replace the rows. A null list becomes an empty replacement, so a
     * missing response clears the rows rather than appending nothing. setAdapter runs on every
     * call, which also attaches the adapter the first time.
     */
    private void updateListView(List<DeviceSettingsItem> data, boolean isAppend) {
        if (data == null) {
            data = new ArrayList<>();
            isAppend = false;
        }
        if (mSettingsAdapter == null) {
            mSettingsAdapter = new DeviceSettingsAdapter(data);
            mSettingsAdapter.setOnItemClickListener(mOnItemClickListener);
        } else {
            if (isAppend) {
                mSettingsAdapter.addData(data);
            } else {
                mSettingsAdapter.setNewData(data);
            }
        }
        mSettingsView.setAdapter(mSettingsAdapter);
    }

    /**
     * Patches the first row whose name equals the returned item's name. For code 2 the row's
     * action must also have the same key name, and then its action code and action text are
     * copied. For codes 3, 4 and 5 the value and value code are copied. For example, a returned
     * work-mode item with code 5 and value code 2 sets the work-mode row's value code to 2. Any
     * other code, or no match, changes nothing and skips the redraw.
     */
    private void updateListView(DeviceSettingsItem item) {
        if (mSettingsAdapter == null || item == null) return;
        boolean isUpdated = false;
        DeviceSettingsItem.ActionItem actionItem = item.getAction();
        for (DeviceSettingsItem data : mSettingsAdapter.getData()) {
            // For code 2 a matching name is not enough: the loop goes on through rows with that
            // name until one also has the same action key name.
            if (!data.getName().equals(item.getName())) continue;
            if (item.getCode() == 2) {
                DeviceSettingsItem.ActionItem action = data.getAction();
                if (actionItem != null && action != null && actionItem.getKeyName().equals(action.getKeyName())) {
                    action.setActionCode(actionItem.getActionCode());
                    action.setAction(actionItem.getAction());
                    isUpdated = true;
                    break;
                }
            } else if (item.getCode() == 5
                    || item.getCode() == 4
                    || item.getCode() == 3) {
                data.setValue(item.getValue());
                data.setValueCode(item.getValueCode());
                isUpdated = true;
                break;
            }
        }
        if (isUpdated) {
            mSettingsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Rows are first dispatched by their shown name against the localized strings, so the code of
     * the name, LED and firmware rows is never checked. Otherwise codes 2, 5 and 4 open the
     * sub-settings screen, and any other row does nothing.
     */
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (null == mSettingsAdapter) return;
            DeviceSettingsItem item = mSettingsAdapter.getItem(position);
            if (item == null) return;
            String itemName = item.getName();
            if (getString(R.string.named).equals(itemName)) {
                // The device's current name is the dialog's starting text.
                showInputTextDialog(item.getValue());
            } else if (getString(R.string.led_settings).equals(itemName)) {
                // The LED settings screen returns as request 6538.
                LedSettingsActivity.startLedSettingsActivity(DeviceSettingsActivity.this, 6538, item);
            } else if (getString(R.string.firmware_update).equals(itemName)) {
                Intent intent = new Intent(getApplicationContext(), UpgradeActivity.class);
                intent.putExtra("update_status", 0);
                // Started without a request code, so no result comes back here.
                startActivity(intent);
            } else {
                int type = item.getCode();
                if (type == 2
                        || type == 5
                        || type == 4) {
                    Bundle data = new Bundle();
                    data.putParcelable("device_settings", item);
                    // Returns as request 6537, and its result may carry the edited item back for
                    // updateListView(item).
                    SettingsSubActivity.startSubSettings(DeviceSettingsActivity.this,
                            6537,
                            DeviceSettingsFragment.class.getSimpleName(), data);
                }
            }
        }
    };

    /**
     * The builder sets the starting text only when the dialog is built. Dismissal sets the field
     * to null, so each rename after a dismissal starts from the value passed here.
     */
    private void showInputTextDialog(String defaultText) {
        if (null == mInputTextDialog) {
            mInputTextDialog = new InputTextDialog.Builder()
                    .setWidth(0.9f).setCancelable(false).setTitle(getString(R.string.named))
                    .setInputText(defaultText)
                    .setLeftText(getString(R.string.cancel)).setLeftColor(getResources().getColor(R.color.text_settings_value))
                    .setRightText(getString(R.string.confirm)).setRightColor(getResources().getColor(R.color.main_color_blue))
                    .setOnInputTextListener(mOnInputTextListener).create();
        }
        mInputTextDialog.updateEditText();
        mInputTextDialog.updateDialog();
        // Skipped when the dialog is already visible or the activity is finishing, so a second
        // click does not show it again.
        if (!mInputTextDialog.isShow() && !isFinishing()) {
            mInputTextDialog.show(getSupportFragmentManager(), "input_text_dialog");
        }
    }

    /**
     * Does nothing when no dialog exists; otherwise it dismisses a visible dialog and drops the
     * reference.
     */
    private void dismissInputTextDialog() {
        if (null != mInputTextDialog) {
            if (mInputTextDialog.isShow()) {
                mInputTextDialog.dismiss();
            }
            mInputTextDialog = null;
        }
    }

    private InputTextDialog.OnInputTextListener mOnInputTextListener = new InputTextDialog.OnInputTextListener() {
        @Override
        public void onInputText(String inputText) {
            //ignore
        }

        @Override
        public void onInputFinish(String inputText) {
            // Confirmed text is handed to the reboot dialog, which asks whether to rename with or
            // without a reboot. The input dialog is then dropped.
            JL_Log.e(TAG, "set name : " + inputText);
            showRebootDialog(inputText);
            dismissInputTextDialog();
        }

        @Override
        public void onDismiss() {
            dismissInputTextDialog();
        }
    };

    private void updateDataFromDevice() {
        // Sends GetADVInfoCmd asynchronously and waits for the response.
        BluetoothClient.getInstance().sendCommandAsync(new GetADVInfoCmd(new GetADVInfoParam(-1)), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {
                // Only status 0 is handled. A non-zero status is dropped silently and an error
                // code is only logged, so in both cases the list keeps its earlier rows.
                if (commandBase.getStatus() == 0) {
                    GetADVInfoCmd cmd = (GetADVInfoCmd) commandBase;
                    JL_Log.e(TAG, "updateDataFromDevice :: onCommandResponse = " + cmd);
                    mADVInfo = cmd.getResponse();
                    // The new rows replace the list; they are not appended.
                    List<DeviceSettingsItem> data = updateADVData(mADVInfo);
                    updateListView(data, false);
                }
            }

            @Override
            public void onErrCode(BaseError baseError) {
                JL_Log.e(TAG, "updateDataFromDevice :: onErrCode = " + baseError);
            }
        });
    }

    /**
     * 更新广播数据
     *
     * @param info 广播信息
     * @return 数据集
     */
    private List<DeviceSettingsItem> updateADVData(ADVInfoResponse info) {
        // Builds the rows in a fixed order, each only when its field is present: the name when not
        // null, work mode and mic channel when greater than zero, LED settings when that list is
        // not null, and firmware update when ProductUtil.isNeedOta returns true. A null info
        // returns null, which updateListView turns into an empty list. Every row gets item type 0,
        // so the adapter draws them all with its first layout.
        List<DeviceSettingsItem> datas = null;
        if (info != null) {
            datas = new ArrayList<>();
            if (info.getDeviceName() != null) {
                DeviceSettingsItem nameItem = new DeviceSettingsItem();
                nameItem.setName(getString(R.string.named));
                nameItem.setValue(info.getDeviceName());
                nameItem.setShowIcon(true);
                // No branch of the click listener checks code 1; this row is reached by its name.
                nameItem.setCode(1);
                nameItem.setItemType(0);
                datas.add(nameItem);
            }
            if (info.getWorkModel() > 0) {
                DeviceSettingsItem workItem = new DeviceSettingsItem();
                workItem.setItemType(0);
                workItem.setShowIcon(true);
                workItem.setName(getString(R.string.work_mode));
                // Margins are ordered left, top, right, bottom. This 30 dp top gap, applied by the
                // adapter, separates each row after the name.
                workItem.setMargins(new int[]{0, ValueUtil.dp2px(getApplicationContext(), 30), 0, 0});
                workItem.setCode(5);
                // The value code keeps the raw mode number for the sub-settings screen; the shown
                // text is looked up from vid, uid and pid.
                workItem.setValueCode(info.getWorkModel());
                workItem.setValue(ProductUtil.getWorkModeName(getApplicationContext(), info.getVid(),
                        info.getUid(), info.getPid(), info.getWorkModel()));
                datas.add(workItem);
            }
            if (info.getMicChannel() > 0) {
                DeviceSettingsItem item = new DeviceSettingsItem();
                item.setItemType(0);
                item.setShowIcon(true);
                item.setCode(4);
                item.setMargins(new int[]{0, ValueUtil.dp2px(getApplicationContext(), 30), 0, 0});
                item.setName(getString(R.string.mic_channel));
                // As with work mode, the raw channel number is kept in the value code and the
                // shown name is looked up per product.
                item.setValueCode(info.getMicChannel());
                item.setValue(ProductUtil.getMicChannelName(getApplicationContext(), info.getVid(),
                        info.getUid(), info.getPid(), info.getMicChannel()));
                datas.add(item);
            }

            if (info.getLedSettingsList() != null) {
                DeviceSettingsItem item = new DeviceSettingsItem();
                item.setItemType(0);
                item.setMargins(new int[]{0, ValueUtil.dp2px(getApplicationContext(), 30), 0, 0});
                item.setShowIcon(true);
                // Code 3 lets updateListView(item) copy a returned value into this row, while
                // clicks reach the row by its name.
                item.setCode(3);
                item.setName(getString(R.string.led_settings));
                datas.add(item);
            }

            if (ProductUtil.isNeedOta(getApplicationContext(), info.getVid(), info.getUid(), info.getPid())) {
                DeviceSettingsItem otaItem = new DeviceSettingsItem();
                otaItem.setItemType(0);
                otaItem.setMargins(new int[]{0, ValueUtil.dp2px(getApplicationContext(), 30), 0, 0});
                otaItem.setShowIcon(true);
                otaItem.setName(getString(R.string.firmware_update));
                // No code is set; the click listener matches this row by name.
                datas.add(otaItem);
            }
        }
        return datas;
    }

    private void showRebootDialog(String deviceName) {
        // The dialog is built once. The name travels in its arguments bundle, which is reset on
        // every call, so the buttons read the latest name and not one captured when the dialog was
        // built. The left button renames without a reboot and the right one renames and reboots.
        // Both then dismiss the dialog and drop its reference.
        if (null == mWarningDialog) {
            mWarningDialog = Jl_Dialog.builder()
                    .width(0.9f)
                    .cancel(false)
                    .title(getString(R.string.tips))
                    .content(getString(R.string.device_name_change_tips))
                    .left(getString(R.string.not_immediately_effective))
                    .leftColor(getResources().getColor(R.color.text_settings_value))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View view, DialogFragment fragment) {
                            Bundle bundle = mWarningDialog.getArguments();
                            if (bundle != null) {
                                String name = bundle.getString("device_name");
                                setDeviceName(name, false);
                            }
                            dismissRebootDialog();
                        }
                    }).right(getString(R.string.immediately_effective))
                    .rightColor(getResources().getColor(R.color.main_color_blue))
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View view, DialogFragment fragment) {
                            Bundle bundle = mWarningDialog.getArguments();
                            if (bundle != null) {
                                String name = bundle.getString("device_name");
                                setDeviceName(name, true);
                            }
                            dismissRebootDialog();
                        }
                    }).build();
        }
        // Arguments are set before the dialog is shown, so the button listeners can read the name
        // from them.
        Bundle bundle = new Bundle();
        bundle.putString("device_name", deviceName);
        mWarningDialog.setArguments(bundle);
        if (!mWarningDialog.isShow() && !isFinishing() && !isDestroyed()) {
            mWarningDialog.show(getSupportFragmentManager(), "reboot_notify");
        }
    }

    private void dismissRebootDialog() {
        if (null != mWarningDialog) {
            if (mWarningDialog.isShow()) {
                mWarningDialog.dismiss();
            }
            mWarningDialog = null;
        }
    }

    private void setDeviceName(String value, boolean isReboot) {
        // An empty or null name is ignored and sends nothing.
        if (TextUtils.isEmpty(value)) return;
        // The name's bytes are packed with ParseDataUtil.packLTVPacket and sent in SetADVInfoCmd.
        BluetoothClient.getInstance().sendCommandAsync(new SetADVInfoCmd(
                        new SetADVInfoParam(ParseDataUtil.packLTVPacket(1, value.getBytes()))),
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(CommandBase commandBase) {
                        // A non-zero command status, or a missing or non-zero result, shows the
                        // failure message.
                        if (commandBase.getStatus() != 0) {
                            ToastUtil.showToastShort(R.string.device_name_failure);
                            return;
                        }
                        // The cast holds because this callback belongs to the SetADVInfoCmd sent
                        // above.
                        SetADVResponse response = ((SetADVInfoCmd) commandBase).getResponse();
                        if (response == null || response.getResult() != 0) {
                            ToastUtil.showToastShort(R.string.device_name_failure);
                            return;
                        }
                        // The list reload is sent before any reboot command, in both button cases.
                        updateDataFromDevice();
                        if (isReboot) {
                            // The reboot follows only after a successful rename.
                            BluetoothClient.getInstance().sendCommandAsync(new RebootDeviceCmd(new RebootDeviceParam(0)), new CommandCallback() {
                                @Override
                                public void onCommandResponse(CommandBase commandBase) {
                                    // The status of the reboot response is not checked; any
                                    // response closes the screen with RESULT_OK.
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onErrCode(BaseError baseError) {
                                    JL_Log.e(TAG, "set device name failed. reboot failed." + baseError);
                                    // A failed reboot shows the same toast as a failed rename,
                                    // although the name itself was accepted.
                                    ToastUtil.showToastShort(R.string.device_name_failure);
                                }
                            });
                        }
                    }

                    @Override
                    public void onErrCode(BaseError baseError) {
                        JL_Log.e(TAG, "set device name failed. " + baseError);
                        ToastUtil.showToastShort(R.string.device_name_failure);
                    }
                });
    }


}
