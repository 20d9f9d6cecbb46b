/*
 * Binds each history device to a list row. The row shows the device's name, a status of connected,
 * connecting or unconnected, and an info icon that reports its data index back through
 * OnItemIconClickListener. Name and status are worked out on every bind from the shared Bluetooth
 * client and the device address mapping, so rows only change when the list is rebound. The divider
 * line is hidden on the last item.
 */
package com.jieli.ac693x.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.JL_Log;

public class HistoryDeviceAdapter extends BaseQuickAdapter<HistoryBluetoothDevice, BaseViewHolder> {
    private static final String TAG = "HistoryDeviceAdapter";

    private BluetoothClient mBluetoothClient;
    private OnItemIconClickListener mOnItemIconClickListener;

    public HistoryDeviceAdapter() {
        super(R.layout.item_history_device);
    }

    private BluetoothClient getBluetoothClient() {
        if (mBluetoothClient == null) {
            mBluetoothClient = BluetoothClient.getInstance();
        }
        return mBluetoothClient;
    }

    public void setOnItemIconClickListener(OnItemIconClickListener l) {
        this.mOnItemIconClickListener = l;
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryBluetoothDevice item) {
        // A null holder or item leaves the row as it was.
        if (helper == null || item == null) return;
        boolean isConnected = isConnectedDevice(item.getAddress());
        String deviceName = getCacheDeviceName(item);
        String statusString;

        // Connected takes priority; the connecting check only runs for devices that are not
        // connected.
        if (isConnected) {
            statusString = mContext.getString(R.string.device_status_connected);
        } else {//判断是否在连接
            statusString = mContext.getString(R.string.device_status_unconnected);
            if (isConnectingDevice(item.getAddress())) {
                statusString = mContext.getString(R.string.bt_connecting);
            }
        }

        helper.setText(R.id.item_history_device_name_tv, deviceName);
        helper.setText(R.id.item_history_device_status_tv, statusString);

        //设置点击事件
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        final ImageView iconImageView = helper.getView(R.id.item_history_device_icon);
        // The single shared click listener reads this tag to find which item was tapped.
        iconImageView.setTag(position);
        iconImageView.setOnClickListener(mClickListener);
        iconImageView.setImageResource(R.mipmap.ic_info_blue);

        View lineView = helper.getView(R.id.item_history_device_line);
        // Only the last data item hides its divider line.
        if (position == getData().size() - 1) { // 是最后一个
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

    }

    private String getCacheDeviceName(HistoryBluetoothDevice item) {
        String deviceName = item.getName();
        // 类型为1时，优先显示映射地址对应设备的名称
        if (item.getType() == 1) {
            String edrAddr = DeviceAddrManager.getInstance().getDeviceAddr(item.getAddress());
            // Falls back to the stored name when there is no mapped address or it does not resolve
            // to a device.
            if (edrAddr != null) {
                BluetoothDevice device = BluetoothUtil.getRemoteDevice(edrAddr);
                if (device != null) {
                    deviceName = device.getName();
                }
            }
        }
        return deviceName;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag was set in convert. An index outside the current data, for example after the
            // data shrank without a rebind, is ignored.
            int position = (int) v.getTag();
            JL_Log.d(TAG, "icon OnClickListener :: " + position);
            if (position < 0 || position >= getData().size()) return;
            HistoryBluetoothDevice item = getItem(position);
            // The item is looked up before the listener check, and a tap with no listener set does
            // nothing.
            if (mOnItemIconClickListener != null) {
                mOnItemIconClickListener.onItemIconClick(v, position, item);
            }
        }
    };

    private boolean isConnectingDevice(String address) {
        // An invalid address gives false without touching the client.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return false;
        BluetoothDevice device = BluetoothUtil.getRemoteDevice(address);
        if (device == null) return false;
        // For classic, dual or unknown device types, the mapped address is checked instead when it
        // is a valid address. Otherwise the original device is checked.
        if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
            String edrAddr = DeviceAddrManager.getInstance().getDeviceAddr(device.getAddress());
            if (BluetoothAdapter.checkBluetoothAddress(edrAddr))
                device = BluetoothUtil.getRemoteDevice(edrAddr);
        }
        return getBluetoothClient().checkDeviceIsConnecting(device);
    }

    private boolean isConnectedDevice(String address) {
        // Mirrors the presenter's check: it gives false for a null address or when nothing is
        // connected, and otherwise matches the connected device's address.
        if (address != null && getBluetoothClient().isConnected()) {
            return BluetoothUtil.isMatchDevice(getBluetoothClient().getConnectedDevice().getAddress(), address);
        }
        return false;
    }


    public interface OnItemIconClickListener {
        void onItemIconClick(View view, int position, HistoryBluetoothDevice device);
    }
}
