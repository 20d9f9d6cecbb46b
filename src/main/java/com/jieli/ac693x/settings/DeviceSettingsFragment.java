/*
 * Shows the list of choices for one device setting (key function for code 2, light effect for code
 * 3, value lists for codes 4 and 5) and writes the chosen one to the connected Bluetooth device.
 * onActivityCreated reads the parcelable "device_settings" from the bundle and passes it to
 * updateDeviceSettings, which sets the top bar and subtitle and builds rows from cached product
 * configuration keyed by the device's vid, uid and pid. When no ADV info is cached, it requests it
 * from the device and rebuilds the list once the command succeeds. Tapping a row sends a
 * SetADVInfoCmd, and the checked row moves only after the device reports success. The back button
 * calls callbackResult, which copies the confirmed choice into the setting and sets it as the
 * activity result before finishing.
 */
package com.jieli.ac693x.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.ac693x.settings.model.DeviceSettingsItem;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.aimate.utils.ProductUtil;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetADVInfoCmd;
import com.jieli.bluetooth.bean.command.SetADVInfoCmd;
import com.jieli.bluetooth.bean.parameter.GetADVInfoParam;
import com.jieli.bluetooth.bean.parameter.SetADVInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.SetADVResponse;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.bluetooth.utils.ParseDataUtil;
import com.jieli.component.utils.ToastUtil;
import com.jieli.jl_http.bean.KeySettingsBean;
import com.jieli.jl_http.bean.LedSettingsBean;
import com.jieli.jl_http.bean.ValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备设置子项选择 Fragment（按键、灯光等设置）
 */
public class DeviceSettingsFragment extends BaseFragment {
    /**
     * Host activity, taken in onCreate or onAttach, whichever first sees a SettingsSubActivity.
     * While it is null, the top bar is not set and no result is returned.
     */
    private SettingsSubActivity mActivity;
    private TextView mTitleTv;
    private RecyclerView mContentView;
    private BluetoothClient mBluetoothClient;
    /**
     * selectedIndex is the adapter row confirmed as the device's current value, or -1 for none.
     * changeIndex is the row whose write is still waiting for a reply; it is set before sending
     * and reset to -1 on every outcome.
     */
    private int selectedIndex = -1, changeIndex = -1;
    /**
     * The setting being edited. Its code chooses the title layout, the row catalogue and the
     * packet format, and callbackResult writes the final choice back into it.
     */
    private DeviceSettingsItem mSettingsItem;
    private DeviceSettingsAdapter mAdapter;

    public static DeviceSettingsFragment newInstance() {
        return new DeviceSettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach may already have set the field. This check only fills it if it is still empty
        // and the host has the expected type.
        if (mActivity == null && getActivity() instanceof SettingsSubActivity) {
            this.mActivity = (SettingsSubActivity)getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_settings, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getBundle();
        if (bundle != null) {
            mSettingsItem = bundle.getParcelable("device_settings");
            // Runs here rather than in onCreateView's caller chain because it needs mTitleTv and
            // mContentView, which initView has already bound by this point.
            updateDeviceSettings(mSettingsItem);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null && context instanceof SettingsSubActivity) {
            mActivity = (SettingsSubActivity)context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the fragment also finishes its host activity, unless the activity is already
        // finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
        // Drops the cached client. getBluetoothClient fetches the singleton again on next use.
        if (mBluetoothClient != null) {
            mBluetoothClient = null;
        }
    }

    private BluetoothClient getBluetoothClient() {
        if (mBluetoothClient == null) {
            mBluetoothClient = BluetoothClient.getInstance();
        }
        return mBluetoothClient;
    }

    private void initView(View view) {
        mTitleTv = view.findViewById(R.id.device_settings_sub_title_tv);
        mContentView = view.findViewById(R.id.device_settings_sub_content_view);
        mContentView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    }

    private void updateAction(String action) {
        // Guards calls made before the view exists.
        if (mTitleTv == null) return;
        // A null action hides the subtitle, as updateDeviceSettings does for codes 3 to 5.
        if (action != null) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(action);
        } else {
            mTitleTv.setVisibility(View.GONE);
        }
    }

    private void updateSettingsView(List<DeviceSettingsItem> itemList) {
        // getDeviceSettingsList returns null when data is missing. This shows an empty list
        // instead of failing.
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        // The adapter and its click listener are created only once. Later calls replace the data,
        // for example when ADV info arrives.
        if (mAdapter == null) {
            mAdapter = new DeviceSettingsAdapter(itemList);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
        } else {
            mAdapter.setNewData(itemList);
        }
        mContentView.setAdapter(mAdapter);
    }

    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (mAdapter == null || mSettingsItem == null) return;
            // Tapping the row that is already selected sends nothing. The size check rejects
            // positions outside the current data.
            if (selectedIndex != position && position < mAdapter.getData().size()) {
                DeviceSettingsItem currItem = mAdapter.getItem(position);
                if (currItem == null) return;
                byte[] data = null;
                // Each code gets its own LTV payload, and each value is cast to byte, keeping only
                // its low 8 bits. For a key setting with keyNum 1 and nameCode 3, choosing a
                // function row whose keyNum is 5 gives the payload {1, 3, 5}, packed with type 2.
                switch (mSettingsItem.getCode()) {
                    case 2:{ // 按键设置
                        data = ParseDataUtil.packLTVPacket(mSettingsItem.getCode(),
                                new byte[]{(byte) mSettingsItem.getAction().getKeyNum(), (byte) mSettingsItem.getNameCode(), (byte) (currItem.getAction().getKeyNum())});
                    }
                        break;
                    case 4:
                    // Value lists send only the chosen row's value. Light settings below send the
                    // setting's nameCode followed by the chosen effect. Any other code leaves data
                    // null, and nothing is sent.
                    case 5: {
                        data = ParseDataUtil.packLTVPacket(mSettingsItem.getCode(), new byte[]{(byte)currItem.getNameCode()});
                    }
                        break;
                    case 3:{ // 灯光设置
                        data = ParseDataUtil.packLTVPacket(mSettingsItem.getCode(),
                                new byte[]{(byte) mSettingsItem.getNameCode(), (byte) currItem.getNameCode()});
                    }
                        break;
                }
                if (data != null) {
                    // The callback reads this field, not the tapped position. If another tap
                    // happens before the reply arrives, the reply is applied to the row tapped
                    // last.
                    changeIndex = position;
                    BluetoothClient.getInstance().sendCommandAsync(new SetADVInfoCmd(new SetADVInfoParam(data)), new CommandCallback() {
                        @Override
                        public void onCommandResponse(CommandBase command) {
                            // Success needs both command status 0 and response result 0. Every
                            // other reply falls through to the warning and toast below.
                            if (command.getStatus() == 0) {
                                SetADVResponse response = ((SetADVInfoCmd)command).getResponse();
                                if (response != null && response.getResult() == 0) {
                                    // The index is checked again because the list may have been
                                    // replaced while the command was in flight.
                                    if (mAdapter != null && (changeIndex >= 0) && changeIndex < mAdapter.getData().size()) {
                                        DeviceSettingsItem changedItem = mAdapter.getItem(changeIndex);
                                        if (changedItem != null) {
                                            // The previous row is unchecked before the new one is
                                            // checked, so at most one row shows as selected.
                                            if (selectedIndex >= 0 && (selectedIndex < mAdapter.getData().size())) {
                                                DeviceSettingsItem oldItem = mAdapter.getItem(selectedIndex);
                                                if (oldItem != null) {
                                                    oldItem.setShowIcon(false);
                                                    oldItem.setSelected(false);
                                                }
                                            }
                                            changedItem.setShowIcon(true);
                                            changedItem.setSelected(true);
                                            selectedIndex = changeIndex;
                                            // A full refresh redraws both the old row and the new
                                            // row.
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    // Returning here skips the failure handling below.
                                    changeIndex = -1;
                                    return;
                                }
                            }
                            JL_Log.w(TAG, "SetADVInfoCmd :: " + command);
                            ToastUtil.showToastShort(R.string.settings_failed);
                            // On failure the selection is left unchanged and only the pending
                            // index is cleared.
                            changeIndex = -1;
                        }

                        @Override
                        public void onErrCode(BaseError error) {
                            JL_Log.e(TAG, "SetADVInfoCmd :: " + error);
                            ToastUtil.showToastShort(R.string.settings_failed);
                            changeIndex = -1;
                        }
                    });
                }
            }
        }
    };

    /**
     * Builds the rows, all of item type 2, for the setting's code. It returns null when the
     * setting is null, ADV info is not cached, or the product configuration for that code is
     * missing. An unknown code gives an empty list.
     */
    private List<DeviceSettingsItem> getDeviceSettingsList(DeviceSettingsItem settingsItem) {
        if (settingsItem == null) return null;
        ADVInfoResponse advInfo = DeviceStatusManager.getInstance().getAdvInfo(getBluetoothClient().getConnectedDevice());
        if (advInfo == null) {
            // The request completes asynchronously and rebuilds the view through
            // updateDeviceSettings. Meanwhile null is returned, so an empty list is shown first.
            getAdvInfoFromDevice();
            return null;
        }
        int currCode = settingsItem.getCode();
        List<DeviceSettingsItem> itemList = new ArrayList<>();
        switch (currCode) {
            case 4:
            case 5: {
                // Each option's value is compared with the setting's current valueCode. With
                // valueCode 2 and options valued [0, 1, 2], row 2 is checked and selectedIndex
                // becomes 2. If nothing matches, selectedIndex keeps its earlier value.
                int selectedValue = settingsItem.getValueCode();
                List<ValueBean> valueBeans = ProductUtil.getCacheList(getContext(), advInfo.getVid(),
                        advInfo.getUid(), advInfo.getPid(), currCode);
                if (valueBeans == null) return null;
                for (int i = 0; i < valueBeans.size(); i++) {
                    ValueBean bean = valueBeans.get(i);
                    DeviceSettingsItem item = new DeviceSettingsItem();
                    item.setItemType(2);
                    item.setName(ProductUtil.getValue(bean));
                    item.setNameCode(bean.getValue());
                    boolean selected = selectedValue == bean.getValue();
                    item.setSelected(selected);
                    item.setShowIcon(selected);
                    if (selected) {
                        selectedIndex = i;
                    }
                    // Only the last row hides its separator line.
                    if (i == (valueBeans.size() - 1)) {
                        item.setHideLine(true);
                    }
                    itemList.add(item);
                }
            }
            break;
            case 3: { // 灯光设置
                int selectedValue = settingsItem.getValueCode();
                // Light rows come from the effects list of the cached LED settings.
                LedSettingsBean ledSettingsBean = ProductUtil.getCacheLedSettings(getContext(), advInfo.getVid(),
                        advInfo.getUid(), advInfo.getPid());
                List<ValueBean> valueBeans = null;
                if (ledSettingsBean != null) {
                    valueBeans = ledSettingsBean.getEffects();
                }
                if (valueBeans == null) return null;
                for (int i = 0; i < valueBeans.size(); i++) {
                    ValueBean bean = valueBeans.get(i);
                    DeviceSettingsItem item = new DeviceSettingsItem();
                    item.setItemType(2);
                    item.setName(ProductUtil.getValue(bean));
                    item.setNameCode(bean.getValue());
                    boolean selected = selectedValue == bean.getValue();
                    item.setSelected(selected);
                    item.setShowIcon(selected);
                    if (selected) {
                        selectedIndex = i;
                    }
                    if (i == (valueBeans.size() - 1)) {
                        item.setHideLine(true);
                    }
                    itemList.add(item);
                }
            }
            break;
            case 2:{ // 按键设置
                // Every key row keeps the edited key's name and nameCode. The option itself is
                // stored in a new ActionItem (keyName and keyNum), and the key's actionCode
                // decides which row is checked.
                DeviceSettingsItem.ActionItem actionItem = settingsItem.getAction();
                if (actionItem == null) return null;
                int selectedValue = actionItem.getActionCode();
                KeySettingsBean settingsBean = ProductUtil.getCacheKeySettings(getContext(), advInfo.getVid(), advInfo.getUid(), advInfo.getPid());
                List<ValueBean> keyFunctions = null;
                if (settingsBean != null) {
                    keyFunctions = settingsBean.getKeyFunctions();
                }
                if (keyFunctions == null) return null;
                for (int i = 0; i < keyFunctions.size(); i++) {
                    ValueBean bean = keyFunctions.get(i);
                    DeviceSettingsItem item = new DeviceSettingsItem();
                    item.setItemType(2);
                    item.setName(settingsItem.getName());
                    item.setNameCode(settingsItem.getNameCode());
                    DeviceSettingsItem.ActionItem action = new DeviceSettingsItem.ActionItem();
                    action.setKeyName(ProductUtil.getValue(bean));
                    action.setKeyNum(bean.getValue());
                    item.setAction(action);
                    boolean selected = selectedValue == bean.getValue();
                    item.setSelected(selected);
                    item.setShowIcon(selected);
                    if (selected) {
                        selectedIndex = i;
                    }
                    if (i == (keyFunctions.size() - 1)) {
                        item.setHideLine(true);
                    }
                    itemList.add(item);
                }
            }
            break;
        }
        return itemList;
    }

    private void getAdvInfoFromDevice() {
        // On status 0 this reruns updateDeviceSettings for the current setting, which reads the
        // cached ADV info again and refreshes the list. Errors are only logged.
        getBluetoothClient().sendCommandAsync(new GetADVInfoCmd(new GetADVInfoParam(-1)), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                if (command.getStatus() == 0) {
                    updateDeviceSettings(mSettingsItem);
                }
            }

            @Override
            public void onErrCode(BaseError error) {
                JL_Log.e(TAG, "getAdvInfoFromDevice :: " + error);
            }
        });
    }

    private void updateTopBar(String title) {
        if (mActivity != null) {
            // Tapping the back icon reports the current selection as the result before finishing
            // the activity.
            mActivity.updateTopBar(title, R.mipmap.ic_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackResult();
                    mActivity.finish();
                }
            }, -1, null);
        }
    }

    private void updateDeviceSettings(DeviceSettingsItem settingsItem) {
        if (settingsItem != null) {
            mSettingsItem = settingsItem;
            // For a key setting, the key's name becomes the title and the setting name becomes the
            // subtitle. Codes 3 to 5 use the setting name as the title and show no subtitle.
            switch (settingsItem.getCode()) {
                case 2:{
                    updateTopBar(mSettingsItem.getAction().getKeyName());
                    updateAction(mSettingsItem.getName());
                }
                    break;
                case 3:
                case 4:
                case 5: {
                    updateTopBar(mSettingsItem.getName());
                    updateAction(null);
                }
                    break;
                default:
                    break;
            }
            List<DeviceSettingsItem> itemList = getDeviceSettingsList(settingsItem);
            updateSettingsView(itemList);
        }
    }

    /**
     * Writes the confirmed choice into mSettingsItem and sets it as the host's RESULT_OK result.
     * It does nothing if no row was ever selected, the host or adapter is missing, or
     * selectedIndex is out of range.
     */
    private void callbackResult() {
        if (mActivity != null && mSettingsItem != null && selectedIndex != -1) {
            if (mAdapter != null && selectedIndex < mAdapter.getData().size()) {
                int currCode = mSettingsItem.getCode();
                DeviceSettingsItem item = mAdapter.getItem(selectedIndex);
                if (item == null) return;
                switch (currCode) {
                    case 3:
                    case 4:
                    case 5: {
                        // Value and light settings take the row's name and nameCode as their new
                        // value and valueCode.
                        mSettingsItem.setValue(item.getName());
                        mSettingsItem.setValueCode(item.getNameCode());
                    }
                    break;
                    case 2:{
                        // Key settings copy the chosen function's keyNum and keyName into the
                        // key's actionCode and action. The copy is skipped if either ActionItem is
                        // null.
                        DeviceSettingsItem.ActionItem actionItem = mSettingsItem.getAction();
                        DeviceSettingsItem.ActionItem currItem = item.getAction();
                        if (actionItem != null && currItem != null) {
                            actionItem.setActionCode(currItem.getKeyNum());
                            actionItem.setAction(currItem.getKeyName());
                        }
                    }
                    break;
                }
                // The caller receives the updated setting under "device_settings" inside a bundle
                // stored as the "fragment_bundle" extra. This is the same key and bundle layout
                // that onActivityCreated reads.
                Bundle bundle = new Bundle();
                bundle.putParcelable("device_settings", mSettingsItem);
                Intent intent = new Intent(mActivity, DeviceSettingsActivity.class);
                intent.putExtra("fragment_bundle", bundle);
                mActivity.setResult(Activity.RESULT_OK, intent);
                JL_Log.e("zzc", "startActivityForResult :: resultCode =>>>> ");
            }
        }
    }

}
