/*
 * Shows the connected device's LED settings as a list of rows and lets the user change each row in
 * a sub-screen. The launch intent carries a DeviceSettingsItem. initView hands it to
 * handlerSettingsItem, which keeps it in mSettingsItem and builds one row per LED entry from the
 * cached ADV info. If nothing is cached, getAdvInfoFromDevice sends GetADVInfoCmd and rebuilds the
 * rows when the command succeeds. Tapping a row opens SettingsSubActivity with request code 6537,
 * and the edited item that comes back updates the row with the same name code.
 */
package com.jieli.ac693x.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.ac693x.settings.model.DeviceSettingsItem;
import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.utils.ProductUtil;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetADVInfoCmd;
import com.jieli.bluetooth.bean.parameter.GetADVInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.utils.ValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * LED灯设置界面
 */
public class LedSettingsActivity extends BaseActivity {
    private BluetoothClient mBluetoothClient;
    private RecyclerView mRecyclerView;
    private DeviceSettingsAdapter mAdapter;
    /**
     * Item from the launch intent, kept so the rows can be rebuilt after ADV info arrives from the
     * device asynchronously.
     */
    private DeviceSettingsItem mSettingsItem;

    //region obtain data

    public static void startLedSettingsActivity(Activity activity, int requestCode, DeviceSettingsItem item) {
        if (activity == null) return;
        Intent intent = new Intent(activity, LedSettingsActivity.class);
        // Without an item the intent carries no bundle, and initView then closes the screen at
        // once.
        if (item != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("device_settings", item);
            intent.putExtra("fragment_bundle", bundle);
        }
        // Only a positive request code starts for a result; zero or a negative value starts the
        // screen with no result expected.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    //endregion

    //region lifeCycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_settings);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBluetoothClient != null) mBluetoothClient = null;
    }

    private BluetoothClient getBluetoothClient() {
        if (mBluetoothClient == null) {
            mBluetoothClient = BluetoothClient.getInstance();
        }
        return mBluetoothClient;
    }
    //endregion

    //region override

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 6537 is the code the row click listener uses when it opens the sub-screen, so this
        // branch handles only edits made there.
        if (requestCode == 6537) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("fragment_bundle");
                if (null != bundle) {
                    DeviceSettingsItem item = bundle.getParcelable("device_settings");
                    if (null != item) {
                        updateListView(item);
                    }
                }
            } else {
                // When the sub-screen returns no data, ADV info is requested again, which rebuilds
                // every row on success.
                getAdvInfoFromDevice();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    //region init View

    private void initView() {
        mRecyclerView = findViewById(R.id.led_settings_contain_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The back icon reports RESULT_OK before finishing; -1 and null are passed for the right
        // side of the bar.
        UIHelper.updateTopBar(this, getString(R.string.led_settings), R.mipmap.ic_back,
                v -> {
                    setResult(RESULT_OK);
                    finish();
                }, -1, null);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("fragment_bundle");
            if (null != bundle) {
                DeviceSettingsItem item = bundle.getParcelable("device_settings");
                // The method returns here even if the bundle holds no item; handlerSettingsItem
                // then ignores the null and no adapter is set.
                handlerSettingsItem(item);
                return;
            }
        }
        // With no intent or no bundle there is nothing to show, so the screen closes straight
        // away.
        setResult(RESULT_OK);
        finish();
    }

    private void updateAdapter(List<DeviceSettingsItem> list) {
        // A null list, from a missing cache or a code other than 3, becomes empty so the adapter
        // always gets a list.
        if (list == null) {
            list = new ArrayList<>();
        }
        // The adapter and its click listener are created once; later calls only replace its data.
        if (null == mAdapter) {
            mAdapter = new DeviceSettingsAdapter(list);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
        } else {
            mAdapter.setNewData(list);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    //endregion

    //region handler event

    private void handlerSettingsItem(DeviceSettingsItem item) {
        if (item == null) return;

        mSettingsItem = item;
        updateAdapter(getDeviceSettingsList(item));
    }
    //endregion

    //region private method

    private List<DeviceSettingsItem> getDeviceSettingsList(DeviceSettingsItem item) {
        // Cached ADV info for the connected device; it may not have been fetched yet.
        ADVInfoResponse response = DeviceStatusManager.getInstance().getAdvInfo(getBluetoothClient().getConnectedDevice());
        if (null == response) {
            // Returning null shows an empty list until the async command response calls
            // handlerSettingsItem again.
            getAdvInfoFromDevice();
            return null;
        }
        // Only items with code 3 produce LED rows; any other code gives an empty list.
        if (item.getCode() != 3) return null;
        List<DeviceSettingsItem> list = new ArrayList<>();
        List<ADVInfoResponse.LedSettings> ledSettingsList = response.getLedSettingsList();
        if (ledSettingsList != null) {
            for (int i = 0; i < ledSettingsList.size(); i++) {
                ADVInfoResponse.LedSettings settings = ledSettingsList.get(i);
                DeviceSettingsItem ledItem = new DeviceSettingsItem();
                ledItem.setCode(item.getCode());
                ledItem.setItemType(0);
                if (i != 0) {//第一个配置项不设置布局的间距
                    // For example, row 0 has no margins and rows 1 and later get {0, 30dp, 0, 0}.
                    ledItem.setMargins(new int[]{0, ValueUtil.dp2px(getApplicationContext(), 30), 0, 0});//上间距
                }
                // The same lookup runs with 1 for the scene name and 2 for the effect name, keyed
                // by the response's vid, uid and pid.
                ledItem.setName(ProductUtil.getLedSettingsName(getApplicationContext(), response.getVid(), response.getUid(), response.getPid(), 1, settings.getScene()));
                // The scene code is the key updateListView uses to match an edited item to its
                // row.
                ledItem.setNameCode(settings.getScene());

                ledItem.setValue(ProductUtil.getLedSettingsName(getApplicationContext(), response.getVid(), response.getUid(), response.getPid(), 2, settings.getEffect()));
                ledItem.setValueCode(settings.getEffect());
                ledItem.setShowIcon(true);
                list.add(ledItem);
            }
        }
        return list;
    }

    /**
     * Copies the value and value code into the first row whose name code matches. Nothing is
     * redrawn if no row matches or no adapter exists yet.
     */
    private void updateListView(DeviceSettingsItem item) {
        if (null == mAdapter || null == item) return;
        boolean hasUpdate = false;
        for (DeviceSettingsItem listItem : mAdapter.getData()) {
            if (listItem.getNameCode() == item.getNameCode()) {
                listItem.setValue(item.getValue());
                listItem.setValueCode(item.getValueCode());
                hasUpdate = true;
                break;
            }
        }
        if (hasUpdate) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getAdvInfoFromDevice() {
        BluetoothClient client = getBluetoothClient();
        client.sendCommandAsync(new GetADVInfoCmd(new GetADVInfoParam(-1)),
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(CommandBase command) {
                        // Status 0 counts as success; the rows are rebuilt from mSettingsItem,
                        // which reads the ADV info cache again.
                        if (command.getStatus() == 0) {
                            handlerSettingsItem(mSettingsItem);
                        }
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        // Failures are only logged; the list stays as it was.
                        JL_Log.e(TAG, "getAdvInfoFromDevice :: " + error);
                    }
                });
    }
    //endregion

    //region listener
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Guards against a position beyond the current data, for example after the data was
            // replaced.
            if (null == mAdapter || position >= mAdapter.getData().size()) return;
            DeviceSettingsItem item = mAdapter.getItem(position);
            if (null == item) return;
            Bundle bundle = new Bundle();
            bundle.putParcelable("device_settings", item);
            // The chosen row goes to DeviceSettingsFragment; the edited copy comes back through
            // onActivityResult under 6537.
            SettingsSubActivity.startSubSettings(LedSettingsActivity.this, 6537,
                    DeviceSettingsFragment.class.getSimpleName(), bundle);
        }
    };
    //endregion
}
