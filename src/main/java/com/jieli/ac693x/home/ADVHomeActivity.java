/*
 * Shows the home screen for a connected Bluetooth device, with its name, product logo, battery
 * levels for up to three parts and a menu of key settings. On creation it sends the current time
 * to the device and requests the full info response, which fills the logo, menu and battery views.
 * While the screen is resumed, a Handler message loop polls battery levels, rescheduling itself
 * after each reply and stopping on pause. A registered Bluetooth event callback returns to the
 * connect screen on disconnection, and reacts to device requests by reloading data or offering a
 * reboot dialog. Menu taps open settings screens, whose results trigger a reload.
 */
package com.jieli.ac693x.home;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.ac693x.settings.DeviceSettingsActivity;
import com.jieli.ac693x.settings.DeviceSettingsAdapter;
import com.jieli.ac693x.settings.DeviceSettingsFragment;
import com.jieli.ac693x.settings.SettingsSubActivity;
import com.jieli.ac693x.settings.model.DeviceSettingsItem;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.aimate.utils.ProductUtil;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetADVInfoCmd;
import com.jieli.bluetooth.bean.command.RebootDeviceCmd;
import com.jieli.bluetooth.bean.command.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.command.SetADVInfoCmd;
import com.jieli.bluetooth.bean.parameter.GetADVInfoParam;
import com.jieli.bluetooth.bean.parameter.RebootDeviceParam;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.bean.parameter.SetADVInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.constant.Command;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.FileUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.bluetooth.utils.ParseDataUtil;
import com.jieli.component.utils.SystemUtil;
import com.jieli.component.utils.ToastUtil;
import com.jieli.component.utils.ValueUtil;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;
import com.jieli.jl_http.bean.ProductMessage;
import com.jieli.jl_http.bean.ProductModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ADVHomeActivity extends BaseActivity {


    /**
     * What code of the only message the Handler handles; it drives the battery polling loop and is
     * removed on pause, disconnection and destroy.
     */
    private static final int MSG_UPDATE_DEVICE_BATTERY = 326;


    /**
     * Delay in milliseconds before polling battery again after a status-3 reply or a command
     * error.
     */
    private static final int FAIL_RETRY_TIME = 500;

    /**
     * Delay in milliseconds between battery polls after a successful reply.
     */
    private static final int UPDATE_TIME = 1000;

    /**
     * Created on the first menu update and reused afterwards; null until the first info response
     * arrives, so item clicks before that are ignored.
     */
    private DeviceSettingsAdapter mAdapter;

    private BluetoothClient mBluetoothClient;

    private TextView mDeviceNameTv;
    private TextView mDeviceStatusTv;
    private ImageView mReturnBtn;
    private ImageView mDeviceSwitchBtn;

    private ImageView mProductLogoImg;
    private RecyclerView mMenuView;

    private TextView mLeftDeviceNameTv;
    private ImageView mLeftBatQuantityImg;
    private TextView mLeftBatQuantityTv;

    private TextView mRightDeviceNameTv;
    private ImageView mRightBatQuantityImg;
    private TextView mRightBatQuantityTv;

    private TextView mChargingBinDeviceNameTv;
    private ImageView mChargingBinBatQuantityImg;
    private TextView mChargingBinBatQuantityTv;

    /**
     * Built lazily by showRebootTipDialog and set back to null on dismissal, so each later show
     * builds a fresh dialog.
     */
    private Jl_Dialog mWarningDialog;

    /**
     * Runs on the main thread's looper; messages that arrive after the activity starts finishing
     * are dropped, which ends the polling chain.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (null == msg) return false;
            if (isFinishing() || isDestroyed()) return false;
            switch (msg.what) {
                case MSG_UPDATE_DEVICE_BATTERY:
                    // Each poll sends one command, and its callback schedules the next message, so
                    // only one poll chain runs at a time.
                    getBatteryQuantityFromDevice();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the name update below, because updateDeviceNameUI silently does
        // nothing while mDeviceNameTv is null.
        SystemUtil.setImmersiveStateBar(getWindow(), true);
        setContentView(R.layout.activity_advhome);
        initView();
        BluetoothDevice device = BluetoothClient.getInstance().getConnectedDevice();
        if (device != null) {
            updateDeviceNameUI(device.getName());
        }
        // The client field must be set before registering, since onDestroy and the polling code
        // use this same field.
        mBluetoothClient = BluetoothClient.getInstance();
        mBluetoothClient.registerEventListener(mEventCallback);
        // Milliseconds divided by 1000 give seconds since the epoch, cast to int for the four-byte
        // packet built in updateDevTime.
        updateDevTime((int) (Calendar.getInstance().getTimeInMillis() / 1000L));
        updateDataFromDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the battery polling loop immediately each time the screen becomes visible.
        mHandler.sendEmptyMessage(MSG_UPDATE_DEVICE_BATTERY);
    }

    @Override
    protected void onPause() {
        // Removing the pending message stops the loop; a reply still in flight may schedule one
        // more message, which the Handler ignores only once the activity is finishing.
        mHandler.removeMessages(MSG_UPDATE_DEVICE_BATTERY);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown so it does not outlive the activity; the
        // listener is unregistered so device events no longer reach this instance.
        dismissRebootTipDialog();
        mHandler.removeCallbacksAndMessages(null);
        mBluetoothClient.unregisterEventListener(mEventCallback);
        super.onDestroy();
    }

    //返回键, 返回处理.
    @Override
    public void onBackPressed() {
        // Back always leads to the connect screen and finishes this one, instead of the default
        // back navigation.
        toConnectActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // These are the request codes passed to startActivityForResult by the menu click listener;
        // returning from either settings screen reloads all device data, whatever the result code.
        if (requestCode == 1247 ||
                requestCode == 6537) {
            updateDataFromDevice();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Taps are ignored while disconnected, because both targets would send commands to the
            // device.
            if (!BluetoothClient.getInstance().isConnected()) return;
            if (mAdapter == null) return;

            DeviceSettingsItem sItem = mAdapter.getItem(position);
            if (sItem == null) return;
            String sName = sItem.getName();
            int code = sItem.getCode();
            // The "more" entry is recognised by its localised name, as set in
            // getDeviceSettingsItemList; key setting items carry code 2 and open a sub-settings
            // screen with the whole item passed as a Parcelable.
            if (getString(R.string.more).equals(sName)) {
                startActivityForResult(new Intent(ADVHomeActivity.this, DeviceSettingsActivity.class), 1247);
            } else if (code == 2) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("device_settings", sItem);
                SettingsSubActivity.startSubSettings(ADVHomeActivity.this, 6537, DeviceSettingsFragment.class.getSimpleName(), bundle);
            }
        }
    };

    private void initView() {
        mDeviceNameTv = findViewById(R.id.adv_top_bar_center_tv);
        mReturnBtn = findViewById(R.id.adv_top_bar_left_img);
        mDeviceSwitchBtn = findViewById(R.id.adv_top_bar_right_img);
        // The switch button is hidden, and only the return button gets the click listener.
        mDeviceSwitchBtn.setVisibility(View.INVISIBLE);
        mDeviceStatusTv = findViewById(R.id.adv_device_status_tv);
        mLeftDeviceNameTv = findViewById(R.id.left_device_name);
        mLeftBatQuantityImg = findViewById(R.id.left_battery_quantity_img);
        mLeftBatQuantityTv = findViewById(R.id.left_battery_quantity_tv);
        mRightDeviceNameTv = findViewById(R.id.right_device_name);
        mRightBatQuantityImg = findViewById(R.id.right_battery_quantity_img);
        mRightBatQuantityTv = findViewById(R.id.right_battery_quantity_tv);
        mChargingBinDeviceNameTv = findViewById(R.id.charging_bin_device_name);
        mChargingBinBatQuantityImg = findViewById(R.id.charging_bin_battery_quantity_img);
        mChargingBinBatQuantityTv = findViewById(R.id.charging_bin_battery_quantity_tv);
        mProductLogoImg = findViewById(R.id.adv_home_product_logo);
        mMenuView = findViewById(R.id.adv_home_settings_menu);
        // The menu adapter is attached later, once the first info response has been turned into
        // items.
        mMenuView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mReturnBtn.setOnClickListener(mOnClickListener);

    }

    private void updateDeviceNameUI(String name) {
        // A null name keeps whatever text is already shown.
        if (mDeviceNameTv != null && name != null) {
            mDeviceNameTv.setVisibility(View.VISIBLE);
            mDeviceNameTv.setText(name);
        }
    }

    //更新是否设备连接上的状态提示
    private void updateDeviceStatusTv(String des) {
        if (mDeviceStatusTv != null && des != null) {
            mDeviceStatusTv.setText(des);

        }
    }

    private void updateProductLogo(ADVInfoResponse response) {
        // A null response or a missing cached file both fall back to the default logo.
        if (mProductLogoImg == null) return;
        if (response == null) {
            mProductLogoImg.setImageResource(R.mipmap.ic_default_product_logo);
            return;
        }
        //获取产品Logo
        String designPath = ProductUtil.findCacheDesign(getApplicationContext(),
                response.getVid(), response.getUid(), response.getPid(), ProductModel.MODEL_PRODUCT_LOGO.getValue());
        if (FileUtil.checkFileExist(designPath)) {
            if (ProductUtil.isGifFile(designPath)) {
                // Disk and memory caches are skipped, so each load reads the file at designPath as
                // it is now, with the default logo as placeholder while loading.
                Glide.with(getApplicationContext())
                        .setDefaultRequestOptions(
                                new RequestOptions()
                                        .placeholder(R.mipmap.ic_default_product_logo)//占位图片
                        )
                        .asGif()
                        .load(designPath)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .into(mProductLogoImg);
            } else {
                Glide.with(getApplicationContext())
                        .setDefaultRequestOptions(
                                new RequestOptions()
                                        .placeholder(R.mipmap.ic_default_product_logo)//占位图片
                        )
                        .asBitmap()
                        .load(designPath)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .into(mProductLogoImg);
            }
        } else {
            mProductLogoImg.setImageResource(R.mipmap.ic_default_product_logo);
        }
    }

    private List<DeviceSettingsItem> getDeviceSettingsItemList(ADVInfoResponse response) {
        // Returns null for a null response, which updateMenuView turns into an empty menu.
        if (response == null) return null;
        List<DeviceSettingsItem> menu = new ArrayList<>();
        List<ADVInfoResponse.KeySettings> keySettingsList = response.getKeySettingsList();
        // When the response has no key settings list, the menu stays empty and no "more" entry is
        // added.
        if (keySettingsList != null) {
            List<DeviceSettingsItem> list = new ArrayList<>();
            for (ADVInfoResponse.KeySettings keySettings : keySettingsList) {
                // Names are resolved through the same product lookup with different selectors: the
                // action gives the item name, the key number gives the key name and the function
                // gives the action text; an action without a known name is skipped.
                String settingsName = ProductUtil.getKeySettingsName(getApplicationContext(),
                        response.getVid(), response.getUid(),
                        response.getPid(), 2, keySettings.getAction());
                if (settingsName == null) continue;
                // Checks every earlier item, not just the previous one; for actions named A, A, B
                // the items become A with type 1, A with type 2 and hidden divider, then B with
                // type 1.
                boolean isExist = false;
                for (DeviceSettingsItem sItem : list) {
                    if (settingsName.equals(sItem.getName())) {
                        isExist = true;
                        break;
                    }
                }
                DeviceSettingsItem keyItem = new DeviceSettingsItem();
                if (!isExist) {
                    keyItem.setItemType(1);
                } else {
                    keyItem.setHideLine(true);
                    keyItem.setItemType(2);
                }
                keyItem.setName(settingsName);
                keyItem.setNameCode(keySettings.getAction());
                // Code 2 is what the click listener tests to open the sub-settings screen for this
                // item.
                keyItem.setCode(2);
                DeviceSettingsItem.ActionItem actionItem = new DeviceSettingsItem.ActionItem();
                actionItem.setKeyName(ProductUtil.getKeySettingsName(getApplicationContext(),
                        response.getVid(), response.getUid(),
                        response.getPid(), 1, keySettings.getKeyNum()));
                actionItem.setKeyNum(keySettings.getKeyNum());
                actionItem.setActionCode(keySettings.getFunction());
                actionItem.setAction(ProductUtil.getKeySettingsName(getApplicationContext(),
                        response.getVid(), response.getUid(),
                        response.getPid(), 3, keySettings.getFunction()));
                keyItem.setAction(actionItem);
                keyItem.setShowIcon(true);
                list.add(keyItem);
            }
            if (list.size() > 0) {
                menu.addAll(list);
            }

            // The "more" entry always comes last, with a 30 dp top margin; the click listener
            // matches it by this name rather than by its code 4.
            DeviceSettingsItem moreItem = new DeviceSettingsItem();
            moreItem.setItemType(0);
            moreItem.setShowIcon(true);
            moreItem.setCode(4);
            moreItem.setMargins(new int[]{0, ValueUtil.dp2px(getApplicationContext(), 30), 0, 0});
            moreItem.setName(getString(R.string.more));
            menu.add(moreItem);
        }
        return menu;
    }

    private void updateMenuView(List<DeviceSettingsItem> list) {
        if (list == null) {
            // A null list becomes an empty one, so the adapter never holds null data.
            list = new ArrayList<>();
        }
        if (mAdapter == null) {
            // The adapter and its click listener are created once; later responses only replace
            // its data.
            mAdapter = new DeviceSettingsAdapter(list);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
        } else {
            mAdapter.setNewData(list);
        }
        // Setting the adapter on every call also covers the first call, when the RecyclerView has
        // none yet.
        mMenuView.setAdapter(mAdapter);
    }

    /**
     * 设置电量及UI的更新
     *
     * @param view     电量文本显示的view控件
     * @param imgView  电量图标显示的view控件
     * @param charging 是否正在充电中
     * @param value    电池电量
     */
    private void updateQuantity(TextView view, ImageView imgView, boolean charging, int value) {
        if (view == null) return;

        // Zero or negative values hide both text and icon. Values above 100 are clamped: 150 shows
        // "100%" and the full icon.
        if (value > 0) {
            int quantity = value > 100 ? 100 : value;
            view.setVisibility(View.VISIBLE);
            view.setText(quantity + "%");
            int resource;
            // Charging always shows the charging icon; otherwise 19 shows the empty icon, 20 to 35
            // the 25 icon, 36 to 50 the 50 icon, 51 to 75 the 75 icon and above that the full
            // icon. For example 30 gives the 25 icon.
            if (charging) {
                resource = R.mipmap.ic_battery_charging;
            } else {
                if (quantity < 20) {
                    resource = R.mipmap.ic_battery_0;
                } else if (quantity <= 35) {
                    resource = R.mipmap.ic_battery_25;
                } else if (quantity <= 50) {
                    resource = R.mipmap.ic_battery_50;
                } else if (quantity <= 75) {
                    resource = R.mipmap.ic_battery_75;
                } else {
                    resource = R.mipmap.ic_battery_100;
                }
            }
            if (imgView != null) {
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageResource(resource);
            }

        } else {
            view.setVisibility(View.GONE);
            if (imgView != null) {
                imgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置文本值及UI的更新
     *
     * @param view    文本显示的view控件
     * @param content 显示的文本值
     */
    private void updateTextView(TextView view, String content) {
        if (view == null) return;
        // A null content hides the view but keeps its layout space (INVISIBLE), unlike
        // updateQuantity which uses GONE.
        if (content != null) {
            view.setVisibility(View.VISIBLE);
            view.setText(content);
        } else {
            view.setVisibility(View.INVISIBLE);
            view.setText("");
        }
    }

    private void updateAdvInfo(ADVInfoResponse response) {
        // Shared by the full data load and the battery poll, so both keep the three battery rows
        // in step.
        if (response == null) return;
        int leftQuantity = response.getLeftDeviceQuantity();
        int rightQuantity = response.getRightDeviceQuantity();
        int binQuantity = response.getChargingBinQuantity();
        String leftName, rightName, binName;
        String productType = ProductUtil.getProductType(getApplicationContext(),
                response.getVid(), response.getUid(), response.getPid());
        // A product of type "sound_box" labels the first two rows as the two speakers and uses an
        // empty name for the third row; any other type uses left, right and charging case labels.
        if ("sound_box".equals(productType)) {
            leftName = getString(R.string.sound_box_first);
            rightName = getString(R.string.sound_box_second);
            binName = "";
        } else {
            leftName = getString(R.string.headset_left);
            rightName = getString(R.string.headset_right);
            binName = getString(R.string.headset_charging_bin);
        }

        // Each name is shown only when its quantity is above zero, matching updateQuantity, which
        // hides the battery view for the same case.
        updateTextView(mLeftDeviceNameTv, leftQuantity > 0 ? leftName : null);
        updateQuantity(mLeftBatQuantityTv, mLeftBatQuantityImg,
                response.isLeftCharging(), leftQuantity);
        updateTextView(mRightDeviceNameTv, rightQuantity > 0 ? rightName : null);
        updateQuantity(mRightBatQuantityTv, mRightBatQuantityImg,
                response.isRightCharging(), rightQuantity);
        updateTextView(mChargingBinDeviceNameTv, binQuantity > 0 ? binName : null);
        updateQuantity(mChargingBinBatQuantityTv, mChargingBinBatQuantityImg,
                response.isDeviceCharging(), binQuantity);
    }

    private void updateDataFromDevice() {
        // Loads the full info response, from which the device name, logo, menu and battery rows
        // are all refreshed; a non-zero status leaves the screen unchanged.
        GetADVInfoCmd cmd = new GetADVInfoCmd(new GetADVInfoParam(-1));
        BluetoothClient.getInstance().sendCommandAsync(cmd, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                if (command.getStatus() == 0) {
                    GetADVInfoCmd cmd = (GetADVInfoCmd) command;
                    JL_Log.i(TAG, "updateDataFromDevice :: onCommandResponse = " + cmd);
                    ADVInfoResponse response = cmd.getResponse();
                    // A missing name in the response keeps the name read from the connected
                    // BluetoothDevice in onCreate.
                    if (response.getDeviceName() != null) {
                        updateDeviceNameUI(response.getDeviceName());
                    }
                    updateProductLogo(response);
                    updateMenuView(getDeviceSettingsItemList(response));
                    updateAdvInfo(response);
                }
            }

            @Override
            public void onErrCode(BaseError error) {
                JL_Log.e(TAG, "updateDataFromDevice :: onErrCode = " + error);
            }
        });
    }

    //更新时间给设备
    private void updateDevTime(int devTime) {
        // The seconds value is written as four big-endian bytes and wrapped in an LTV packet of
        // type 7; the reply is only logged.
        SetADVInfoCmd cmd = new SetADVInfoCmd(new SetADVInfoParam(ParseDataUtil.packLTVPacket(7,
                CHexConver.intToBigBytes(devTime))));
        BluetoothClient.getInstance().sendCommandAsync(cmd, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                JL_Log.i(TAG, "updateDevTime :: cmd = " + command);
            }

            @Override
            public void onErrCode(BaseError error) {
                JL_Log.e(TAG, "updateDevTime :: onErrCode = " + error);
            }
        });
    }


    //连接上设备-获取电量
    private void getBatteryQuantityFromDevice() {
        // No poll is sent and none is rescheduled while disconnected, so the loop stops until the
        // next onResume.
        if (!mBluetoothClient.isConnected()) {
            JL_Log.e(TAG, "getBatteryQuantityFromDevice :: error :  device is disconnected.");
            return;
        }
        // Requests the battery info with parameter 65, unlike the full load in
        // updateDataFromDevice, and only the battery rows are refreshed from the reply.
        GetADVInfoCmd cmd = new GetADVInfoCmd(new GetADVInfoParam(65));
        mBluetoothClient.sendCommandAsync(cmd, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                JL_Log.i(TAG, "getBatteryQuantityFromDevice cmd : " + command);
                if (command.getStatus() == 0) {
                    GetADVInfoCmd cmd = (GetADVInfoCmd) command;
                    ADVInfoResponse response = cmd.getResponse();
                    updateAdvInfo(response);
                    // Removing before sending keeps a single pending poll even if onResume queued
                    // another one meanwhile.
                    mHandler.removeMessages(MSG_UPDATE_DEVICE_BATTERY);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DEVICE_BATTERY, UPDATE_TIME);
                } else if (command.getStatus() == 3) {
                    mHandler.removeMessages(MSG_UPDATE_DEVICE_BATTERY);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DEVICE_BATTERY, FAIL_RETRY_TIME);
                }
            }

            @Override
            public void onErrCode(BaseError error) {
                JL_Log.e(TAG, "getBatteryQuantityFromDevice :: onErrCode : " + error);
                mHandler.removeMessages(MSG_UPDATE_DEVICE_BATTERY);
                // After an error, polling continues only while the client still reports a
                // connection.
                if (mBluetoothClient.isConnected()) {
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DEVICE_BATTERY, FAIL_RETRY_TIME);
                }
            }
        });
    }

    private void showRebootTipDialog() {
        if (mWarningDialog == null) {
            // The dialog cannot be cancelled by tapping outside or back, so one of its two buttons
            // must be chosen.
            mWarningDialog = Jl_Dialog.builder()
                    .width(0.9f)//宽度比例
                    .cancel(false)
                    .title(getString(R.string.tips))
                    .content(getString(R.string.device_configure_update_tip))
                    .left(getString(R.string.not_immediately_effective))
                    .leftColor(getResources().getColor(R.color.text_settings_value))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            dismissRebootTipDialog();
                        }
                    })
                    .right(getString(R.string.immediately_effective))
                    .rightColor(getResources().getColor(R.color.main_color_blue))
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            // Reboot is requested before dismissing; the activity finishes only
                            // when the device answers.
                            reboot();
                            dismissRebootTipDialog();
                        }
                    })
                    .build();
        }
        // Skips showing when the dialog is already up or the activity is going away, which avoids
        // a second copy or a fragment transaction on a finishing activity.
        if (!mWarningDialog.isShow() && !isFinishing() && !isDestroyed()) {
            mWarningDialog.show(getSupportFragmentManager(), "reboot_dialog");
        }
    }


    private void dismissRebootTipDialog() {
        if (mWarningDialog != null) {
            if (mWarningDialog.isShow()) {
                mWarningDialog.dismiss();
            }
            // Clearing the field makes the next showRebootTipDialog build a new dialog.
            mWarningDialog = null;
        }
    }

    private void reboot() {
        BluetoothClient.getInstance().sendCommandAsync(new RebootDeviceCmd(new RebootDeviceParam(0x00)), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                // Any response, whatever its status, sets RESULT_OK and closes this screen; only
                // onErrCode shows the failure toast.
                ADVHomeActivity.this.setResult(RESULT_OK);
                ADVHomeActivity.this.finish();
            }

            @Override
            public void onErrCode(BaseError error) {
                JL_Log.e(TAG, "update settings failed. reboot failed." + error);
                ToastUtil.showToastShort(R.string.reboot_failed);
            }
        });
    }

    private void toConnectActivity() {
        // The target class comes from AppUtil, and this activity finishes so the connect screen
        // replaces it.
        Class connectActivityClass = AppUtil.getConnectActivityClass();
        startActivity(new Intent(ADVHomeActivity.this, connectActivityClass));
        finish();
    }

    ///监听点击事件
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is attached only to the return button in initView.
            if (v == mDeviceNameTv) {
                ToastUtil.showToastShort(R.string.no_switch_device_tip);
            } else if (v == mDeviceSwitchBtn || v == mReturnBtn) {
                toConnectActivity();
            }
        }
    };

    //判断配置项是否需要去显示
    private boolean checkIsAllowSettings(ADVInfoResponse response) {
        if (response == null) return false;
        ProductMessage.DeviceBean deviceMessage = ProductUtil
                .getDeviceMessage(getApplicationContext(), response.getVid(), response.getUid(), response.getPid());
        if (deviceMessage != null) {
            String devType = deviceMessage.getDevType();
            boolean hasTWS = deviceMessage.getHasTws() == 1;
            return !"headset".equals(devType) || !hasTWS || (response.getLeftDeviceQuantity() > 0 && response.getRightDeviceQuantity() > 0);
        }
        return false;
    }

    private BluetoothEventCallbackImpl mEventCallback = new BluetoothEventCallbackImpl() {

        //连接状态回调
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // Status 0 or 2 stops polling, shows the disconnected text and leaves for the connect
            // screen; other statuses are ignored here.
            if (status == 0 ||
                    status == 2) {
                mHandler.removeMessages(MSG_UPDATE_DEVICE_BATTERY);
                // The text update is posted through runOnUiThread because this callback may arrive
                // off the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDeviceStatusTv(getString(R.string.bt_connect_disconnected));
                    }
                });
                toConnectActivity();////断开连接时，就直接跳转到重连接页
            }
        }

        //命令回调
        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            // CMD_REQUEST_ADV_OP is a device-initiated request whose op decides the action: 0 reloads
            // all data and 1 asks the user about rebooting. Other ops are ignored.
            if (command.getId() == Command.CMD_REQUEST_ADV_OP) {
                // A request with no parameter is ignored.
                RequestAdvOpParam param = ((RequestAdvOpCmd) command).getParam();
                if (param == null) return;
                int advOption = param.getOp();
                switch (advOption) {
                    case 0: //更新数据
                        updateDataFromDevice();
                        break;
                    case 1: //重启
                        showRebootTipDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
