package com.jieli.ac693x.connect;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;

import java.util.List;

/**
 * Implemented by the connection screen. The presenter pushes scan results, scan state, history
 * lists, connection status and dialogs through it.
 */
public interface IDeviceConnectViewController {
    /**
     * 更新标题栏
     * @param title 标题
     * @param leftIconId 左侧图标
     * @param leftListener 左侧图标点击监听器
     * @param rightIconId 右侧图标
     * @param rightListener 右侧图标点击监听器
     */
    void updateTopBarUI(String title,  int leftIconId, View.OnClickListener leftListener,int rightIconId, View.OnClickListener rightListener);

    /**
     * 更新扫描结果列表
     * @param scanList 扫描结果列表
     * @param isBluetooth 是否是蓝牙扫描结果（true:为蓝牙；false:为BLE）
     */
    void updateScanResultListUI(List<BluetoothDevice> scanList, boolean isBluetooth);

    /**
     * 更新扫描状态
     * @param isScanning 是否正在扫描
     * @param isBluetooth 是否是蓝牙扫描
     */
    void updateScanStatus(boolean isScanning, boolean isBluetooth);

    /**
     * 更新历史连接设备列表
     * @param historyList 历史连接设备列表
     * @param isBluetooth 是否是蓝牙历史连接记录
     */
    void updateHistoryDeviceListUI(List<HistoryBluetoothDevice> historyList, boolean isBluetooth);

    /**
     * 通知设备连接状态
     * @param device 设备节点
     * @param status 状态
     */
    void notifyDeviceConnectStatus(BluetoothDevice device, int status);

    Context getContext();

    /* Dialog */
    void showConnectingDialog(BluetoothDevice device);

    void dismissConnectingDialog();

    void showRebootTipDialog(BluetoothDevice device);

    void dismissRebootTipDialog();

    void showFastConnectEdrDialog(BluetoothDevice device, BleScanMessage bleScanMessage);

    void dismissFastConnectEdrDialog(boolean isEdr);

    void notifyMandatoryUpgrade();

    /**
     * Lets the presenter check before showing the fast connect dialog again.
     */
    boolean isFastConnectDialogShowing();

}
