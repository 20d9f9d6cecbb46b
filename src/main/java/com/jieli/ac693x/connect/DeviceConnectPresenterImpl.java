/*
 * Mediates between a connect screen's view controller and the shared Bluetooth client. It starts
 * and stops BLE scans, connects and disconnects devices, reads and removes history entries, and
 * turns Bluetooth events into view calls. Scanning runs as a loop: when a scan status arrives that
 * the user did not cause, a message on a main-looper handler restarts the scan five seconds later,
 * or at once while the fast-connect dialog shows. Screen-off cancels that loop and screen-on
 * restarts it. The constructor registers the event listener, so release() must be called to
 * unregister it, clear pending messages and drop the view controller.
 */
package com.jieli.ac693x.connect;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.utils.IScreenEventListener;
import com.jieli.aimate.utils.ScreenEventManager;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.command.RebootDeviceCmd;
import com.jieli.bluetooth.bean.command.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.command.SetDeviceNotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.bean.parameter.RebootDeviceParam;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.bean.parameter.SetDeviceNotifyAdvInfoParam;
import com.jieli.bluetooth.constant.Command;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.JL_Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceConnectPresenterImpl implements IDeviceConnectPresenter {
    private static final String TAG = "DeviceConnectPresenterImpl";

    private JL_BluetoothManager mBluetoothManager;
    private BluetoothClient mBluetoothClient;
    private ScreenEventManager mScreenEventManager;

    private IBluetoothOperation mBtOperation;
    private IDeviceConnectViewController mViewController;


    /**
     * Message id that triggers a rescan; the message carries no data, only this id.
     */
    private static final int MSG_SCAN_DEVICE = 0x1467;

    //定时扫描间隔时间
    private static final int SCAN_DEVICE_INTERVAL = 5 * 1000;
    private Handler mHandler;
    /**
     * Runs on the main looper. Returning false lets the handler's own handleMessage run as well,
     * which for a plain Handler does nothing.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message == null) return false;
            if (message.what == MSG_SCAN_DEVICE) {
                startBleScan();
            }
            return false;
        }
    };

    public DeviceConnectPresenterImpl(@NonNull IDeviceConnectViewController viewController) {
        setViewController(viewController);
        getBluetoothClient().registerEventListener(mEventCallback);
        // The handler is bound to the main looper, so the delayed rescan and its startBleScan call
        // run on the UI thread whichever thread posted it.
        mHandler = new Handler(viewController.getContext().getMainLooper(), mHandlerCallback);
        mScreenEventManager = new ScreenEventManager(viewController.getContext());
        // Screen on and off events drive pausing and resuming the scan loop through
        // mScreenEventListener.
        mScreenEventManager.setScreenEventListener(mScreenEventListener);
    }

    private BluetoothClient getBluetoothClient() {
        if (mBluetoothClient == null) {
            mBluetoothClient = BluetoothClient.getInstance();
        }
        return mBluetoothClient;
    }

    private IBluetoothOperation getBtOperation() {
        if (mBtOperation == null) {
            mBtOperation = getBluetoothClient().getBluetoothOperationImpl();
        }
        return mBtOperation;
    }

    /**
     * Built from the view controller's context on first use, so it relies on a view controller
     * being set, which the constructor does first.
     */
    private JL_BluetoothManager getBluetoothManager() {
        if (mBluetoothManager == null) {
            mBluetoothManager = JL_BluetoothManager.getInstance(mViewController.getContext());
        }
        return mBluetoothManager;
    }

    @Override
    public void setViewController(IDeviceConnectViewController viewController) {
        this.mViewController = viewController;
    }


    @Override
    public List<HistoryBluetoothDevice> getHistoryBtDeviceList() {
        List<HistoryBluetoothDevice> resultList = null;
        if (getBluetoothManager().getHistoryBluetoothDeviceList() != null) {
            resultList = new ArrayList<>(getBluetoothManager().getHistoryBluetoothDeviceList());
            Collections.reverse(resultList);
        }
        return resultList;
    }

    @Override
    public void removeHistoryBtDevice(HistoryBluetoothDevice device, IActionCallback<HistoryBluetoothDevice> callback) {
        getBluetoothManager().removeHistoryDevice(device, callback);
    }

    @Override
    public boolean isBleScanning() {
        return getBtOperation().isScanning();
    }

    @Override
    public void startBleScan() {
        // Any queued rescan is dropped first, so a direct call and the timer do not both start a
        // scan.
        if (mHandler.hasMessages(MSG_SCAN_DEVICE)) {
            mHandler.removeMessages(MSG_SCAN_DEVICE);
        }
        // If Bluetooth is off, it only asks for Bluetooth to be enabled and returns. The scan then
        // starts from onAdapterStatus once the adapter reports it is on.
        if (!getBtOperation().isBluetoothEnabled()) {
            getBtOperation().enableBluetooth();
            return;
        }
        getBluetoothClient().startScan();
    }

    @Override
    public void stopBleScan() {
        getBluetoothClient().stopScan();
    }

    @Override
    public BluetoothDevice getConnectedBtDevice() {
        return getBluetoothClient().getConnectedDevice();
    }

    @Override
    public void connectBtDevice(BluetoothDevice device) {
        if (device != null) {
            getBluetoothClient().connectToDevice(device);
        }
    }

    @Override
    public void disconnectBtDevice() {
        // Does nothing when no device is connected, so calling it twice is harmless.
        if (getBluetoothClient().isConnected()) {
            getBtOperation().disconnectBtDevice(getBluetoothClient().getConnectedDevice());
        }
    }

    @Override
    public void connectEdrDevice(String address) {
        // A null address, or one the operation cannot resolve to a device, is ignored without any
        // callback.
        if (address != null) {
            BluetoothDevice device = getBtOperation().getRemoteDevice(address);
            if (null != device) {
                getBtOperation().connectEdrDevice(device);
            }
        }
    }

    @Override
    public boolean isConnecting(BluetoothDevice device) {
        return getBluetoothClient().checkDeviceIsConnecting(device);
    }

    @Override
    public void stopDeviceNotifyAdvInfo(CommandCallback cb) {
        // When nothing is connected the command is not sent and cb gets ERR_NOT_CONNECTED at once.
        // With a null cb the request is silently dropped.
        if (!getBluetoothClient().isConnected()) {
            if (null != cb) {
                cb.onErrCode(new BaseError(ErrorCode.ERR_NOT_CONNECTED, ErrorCode.code2Msg(1, ErrorCode.ERR_NOT_CONNECTED)));
            }
            return;
        }
        BluetoothClient.getInstance().sendCommandAsync(new SetDeviceNotifyAdvInfoCmd(new SetDeviceNotifyAdvInfoParam(0)), cb);
    }

    @Override
    public boolean isConnectedDevice(String address) {
        // Returns false for a null address or when nothing is connected, so the connected device
        // is never read while absent.
        if (address != null && getBluetoothClient().isConnected()) {
            return BluetoothUtil.isMatchDevice(getBluetoothClient().getConnectedDevice().getAddress(), address);
        }
        return false;
    }

    @Override
    public boolean isBtDeviceBonded(String address) {
        if (address != null) {
            BluetoothDevice device = getBtOperation().getRemoteDevice(address);
            // A null device or any bond state other than BOND_BONDED gives false.
            return null != device && device.getBondState() == BluetoothDevice.BOND_BONDED;
        }
        return false;
    }

    @Override
    public BluetoothDevice getMappedEdrDevice(BluetoothDevice device) {
        // Classic devices are returned unchanged. For any other type, the manager's mapped address
        // is resolved to a remote device. The result is null when the input is null or no mapped
        // address exists.
        BluetoothDevice resultDevice = null;
        if (null != device) {
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) return device;
            String address = getBluetoothManager().getMappedDeviceAddress(device.getAddress());
            if (address != null) {
                resultDevice = getBtOperation().getRemoteDevice(address);
            }
        }
        return resultDevice;
    }

    @Override
    public void reboot(BluetoothDevice device) {
        // The device argument is not used; the command goes through the client's current
        // connection. A response calls startBleScan, and an error is only logged.
        BluetoothClient.getInstance().sendCommandAsync(new RebootDeviceCmd(new RebootDeviceParam(0)), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {
                startBleScan();
            }

            @Override
            public void onErrCode(BaseError baseError) {
                JL_Log.e(TAG, "set device name failed. reboot failed." + baseError);
            }
        });
    }

    @Override
    public void release() {
        // Stops an active scan and removes every queued rescan before the listener is
        // unregistered, so no timer fires after release.
        if (isBleScanning()) {
            stopBleScan();
        }
        if (null != mHandler)
            mHandler.removeCallbacksAndMessages(null);
        if (null != mBluetoothClient) {
            mBluetoothClient.unregisterEventListener(mEventCallback);
            mBluetoothClient = null;
        }
        if (null != mScreenEventManager) {
            mScreenEventManager.release();
            mScreenEventManager = null;
        }
        // After this the presenter cannot be reused, because the event callbacks dereference the
        // view controller without a null check.
        mViewController = null;
        mBtOperation = null;
    }

    private BluetoothEventCallbackImpl mEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onAdapterStatus(boolean isAdapterOnline, boolean isChanged) {
            // Events that report no change in adapter state are ignored.
            if (!isChanged) return;
            if (isAdapterOnline) {
                // When the adapter comes on, the history list is refreshed and scanning begins.
                // When it goes off, both dialogs are closed and the scan results are cleared.
                mViewController.updateHistoryDeviceListUI(getHistoryBtDeviceList(), false);
                //判断蓝牙打开后开始scan
                startBleScan();
            } else {
                mViewController.dismissConnectingDialog();
                mViewController.dismissFastConnectEdrDialog(false);
                //do close action.
                mViewController.updateScanResultListUI(null, false);
            }
        }

        @Override
        public void onDiscoveryStatus(boolean isScanning, boolean isStopByUser) {
            mViewController.updateScanStatus(isScanning, isStopByUser);
            // A scan the user stopped clears the results and is not repeated. Any other status,
            // including a scan starting, schedules another startBleScan: at once if the
            // fast-connect dialog is showing, otherwise five seconds later, replacing a rescan
            // that is already queued.
            if (isStopByUser) {
                //update ResultList
                mViewController.updateScanResultListUI(null, false);
            } else {
                if (mViewController.isFastConnectDialogShowing()) {
                    startBleScan();
                } else {
                    if (mHandler.hasMessages(MSG_SCAN_DEVICE)) {
                        mHandler.removeMessages(MSG_SCAN_DEVICE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_SCAN_DEVICE, SCAN_DEVICE_INTERVAL);
                }
            }
        }

        @Override
        public void onDiscovery(BluetoothDevice bluetoothDevice, BleScanMessage bleScanMessage) {
            // A device with no scan message, or whose message allows connecting, is passed to the
            // view as a one-element list with the flag true. Devices whose message disallows
            // connecting are skipped.
            if (bleScanMessage == null || bleScanMessage.isEnableConnect()) {
                List<BluetoothDevice> resultList = new ArrayList<>();
                resultList.add(bluetoothDevice);
                JL_Log.d(TAG, "onDiscovery :: " + BluetoothUtil.printBtDeviceInfo(bluetoothDevice));
                mViewController.updateScanResultListUI(resultList, true);
            }
        }

        @Override
        public void onShowDialog(BluetoothDevice bluetoothDevice, BleScanMessage bleScanMessage) {
        }

        @Override
        public void onMandatoryUpgrade() {
            super.onMandatoryUpgrade();
            mViewController.notifyMandatoryUpgrade();
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // 3: 正在连接
            if (status != 3) {
                // Every status other than 3 closes the connecting dialog.
                mViewController.dismissConnectingDialog();
            } else {
                mViewController.showConnectingDialog(device);
            }
            // Every status is forwarded to the view after the dialog has been shown or hidden.
            mViewController.notifyDeviceConnectStatus(device, status);
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase commandBase) {
            // Only the advertising-info and advertising-operation requests are handled; other
            // command ids fall through without effect.
            switch (commandBase.getId()) {
                case Command.CMD_NOTIFY_ADV_INFO: {//设备广播信息
                    NotifyAdvInfoParam param = ((NotifyAdvInfoCmd) commandBase).getParam();
                    if (device == null || param == null) break;
                    BleScanMessage message = new BleScanMessage();
                    message.setSeq(param.getSeq());
                    message.setAction(param.getAction());
                    message.setVid(param.getVid());
                    message.setUid(param.getUid());
                    message.setPid(param.getPid());
                    message.setEdrAddr(param.getEdrAddr());
                    message.setLeftCharging(param.isLeftCharging());
                    message.setLeftDeviceQuantity(param.getLeftDeviceQuantity());
                    message.setRightCharging(param.isRightCharging());
                    message.setRightDeviceQuantity(param.getRightDeviceQuantity());
                    message.setDeviceCharging(param.isDeviceCharging());
                    message.setChargingBinQuantity(param.getChargingBinQuantity());

                    break;
                }
                case Command.CMD_REQUEST_ADV_OP: {//设备向手机请求连接、重启或断开连接广播
                    RequestAdvOpParam requestAdvOpParam = ((RequestAdvOpCmd) commandBase).getParam();
                    // A request with no parameter, or with any op value other than 1, is ignored.
                    if (requestAdvOpParam == null) break;
                    // 1: 请求重启设备
                    if (1 == requestAdvOpParam.getOp()) {
                        mViewController.showRebootTipDialog(device);
                    }
                    break;
                }
            }
        }
    };
    private IScreenEventListener mScreenEventListener = new IScreenEventListener() {
        @Override
        public void onUserPresent() {

        }

        @Override
        public void onScreenOn() {
            JL_Log.i(TAG, "----> onScreenOn ---> ----->  ------->");
            // The scan check stops a screen-on event from restarting a scan that is already
            // running.
            if (!isBleScanning()) {//没有在扫描才发起扫描
                startBleScan();
            }
        }

        @Override
        public void onScreenOff() {
            // Scanning pauses while the screen is off and resumes in onScreenOn, so a queued
            // rescan is dropped too.
            mHandler.removeMessages(MSG_SCAN_DEVICE);
            if (isBleScanning()) {
                stopBleScan();
            }
        }
    };
}
