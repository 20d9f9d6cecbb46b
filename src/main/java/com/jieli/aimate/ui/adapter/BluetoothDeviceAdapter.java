/*
 * Lists Bluetooth devices in a RecyclerView, each row showing a Bluetooth icon, the device name
 * (or its address when the name is empty) and a selected state marking the currently connected
 * device. The connected device comes from BluetoothClient. When that device is classic,
 * convertEdrDeviceToBleDevice replaces it with the BLE device its address is mapped to, so entries
 * found by BLE address still match. addDevice appends devices not yet listed and rebinds the whole
 * list.
 */
package com.jieli.aimate.ui.adapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.bluetooth.impl.JL_BluetoothManager;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 蓝牙设备适配器
 */
public class BluetoothDeviceAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {
    private int selectIndex = -1;

    public BluetoothDeviceAdapter() {
        super(R.layout.item_bluetooth_device);

    }

    @Override
    protected void convert(BaseViewHolder holder, BluetoothDevice device) {
        // A null holder or device leaves the recycled row as it was.
        if (holder == null || device == null) return;
        Drawable drawable ;
        switch (device.getType()) {
            case BluetoothDevice.DEVICE_TYPE_LE:
                drawable = SkinCompatResources.getDrawable(mContext, R.mipmap.ic_bluetooth);
                break;
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
            case BluetoothDevice.DEVICE_TYPE_DUAL:
            default:
                drawable = SkinCompatResources.getDrawable(mContext, R.mipmap.ic_bluetooth);
                break;
        }

        ImageView typeIcon = holder.getView(R.id.iv_default_bluetooth_type);
        typeIcon.setImageDrawable(drawable);

        BluetoothDevice conDevice = BluetoothClient.getInstance().getConnectedDevice();
        BluetoothDevice bleConDevice = convertEdrDeviceToBleDevice(conDevice);

        // Rows match by address string. With no connected device the result is false, so every row
        // shows unselected.
        boolean isEqual = bleConDevice != null && bleConDevice.getAddress().equals(device.getAddress());

        holder.getView(R.id.iv_default_bluetooth_state).setSelected(isEqual);  // 当前已连接的蓝牙设备
        ((TextView) holder.getView(R.id.tv_default_bluetooth_name)).setText(TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName());
    }


    private BluetoothDevice convertEdrDeviceToBleDevice(BluetoothDevice device) {
        // A null device comes back as null, and any non-classic device (LE, dual, unknown) comes
        // back unchanged, so only classic devices are remapped.
        if (device == null) return device;
        if (device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) return device;
        // The classic address is read from JL_BluetoothManager's own connected device, not from
        // the argument.
        String blueAddr = JL_BluetoothManager.getInstance(ContextUtil.getContext()).getConnectedDevice().getAddress();
        String leAddr = JL_BluetoothManager.getInstance(ContextUtil.getContext()).getMappedDeviceAddress(blueAddr);
        //通过连接的经典蓝牙地址，获取其映射BLE地址
        //这里要求connectDevice一定是经典蓝牙
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(leAddr);
    }


    public void addDevice(BluetoothDevice device) {
        List<BluetoothDevice> list = getData();
        // Duplicates are found with List.contains, that is with BluetoothDevice.equals, so a
        // device reported twice is listed once. Each accepted add rebinds every row.
        if (!list.contains(device)) {

            list.add(device);
            notifyDataSetChanged();
        }
    }

}
