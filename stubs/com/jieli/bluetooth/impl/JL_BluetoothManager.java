// Stand-in for the maker's Bluetooth SDK (not published): scans for, connects to and talks with the
// stand-in devices (StandInDevice), keeps the history of devices connected before, and tells every
// listener of each event on the main thread.
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetADVInfoCmd;
import com.jieli.bluetooth.bean.command.GetTargetInfoCmd;
import com.jieli.bluetooth.bean.command.NotifySysInfoCmd;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.Command;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JL_BluetoothManager {
    public interface Event {
        void on(IBluetoothCallback callback);
    }

    private static final int CONNECT_TIME = 300;
    private static final int REBOOT_TIME = 1000;
    private static final int DISCOVERY_INTERVAL = 300;
    private static JL_BluetoothManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Handler scanHandler = new Handler(Looper.getMainLooper());
    private final List<IBluetoothCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<String, StandInDevice> devices = new HashMap<>();
    private final SharedPreferences preferences;
    private final BluetoothOperationImpl operation;
    private final List<HistoryBluetoothDevice> history;
    private BluetoothDevice connectedDevice, connectingDevice;
    private StandInDevice connected;
    private boolean scanning;
    private List<CommandBase> held;
    private final Runnable scanTimeout = this::stopDeviceScan;

    private JL_BluetoothManager(Context context) {
        CommonUtil.setMainContext(context);
        preferences = context.getApplicationContext().getSharedPreferences("jl_bluetooth", Context.MODE_PRIVATE);
        List<HistoryBluetoothDevice> saved = new Gson().fromJson(preferences.getString("history", "[]"),
                new TypeToken<List<HistoryBluetoothDevice>>() {
                }.getType());
        history = saved == null ? new ArrayList<HistoryBluetoothDevice>() : saved;
        operation = new BluetoothOperationImpl(context, this);
    }

    public static synchronized JL_BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new JL_BluetoothManager(context != null ? context : CommonUtil.getMainContext());
        }
        return instance;
    }

    public BluetoothOperationImpl getBluetoothOperation() {
        return operation;
    }

    public void addEventListener(IBluetoothCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeEventListener(IBluetoothCallback callback) {
        callbacks.remove(callback);
    }

    void dispatch(final Event event) {
        handler.post(() -> {
            for (IBluetoothCallback callback : callbacks) event.on(callback);
        });
    }

    private static BluetoothDevice remote(String address) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    // region scan

    public boolean isScanning() {
        return scanning;
    }

    /** Discovers the stand-in devices not connected now, one after another; stops after timeoutMs. */
    public boolean startDeviceScan(int timeoutMs) {
        if (!operation.isBluetoothEnabled()) return false;
        if (scanning) return true;
        scanning = true;
        dispatch(callback -> callback.onDiscoveryStatus(true, true));
        int delay = DISCOVERY_INTERVAL;
        for (final StandInDevice.Profile profile : StandInDevice.TABLE) {
            if (connectedDevice != null && StandInDevice.find(connectedDevice.getAddress()) == profile) continue;
            scanHandler.postDelayed(() -> discover(profile), delay);
            delay += DISCOVERY_INTERVAL;
        }
        scanHandler.postDelayed(scanTimeout, Math.max(timeoutMs, delay));
        return true;
    }

    private void discover(StandInDevice.Profile profile) {
        if (!scanning) return;
        BluetoothDevice device = remote(profile.address);
        BleScanMessage message = new BleScanMessage();
        message.setVid(profile.vid);
        message.setUid(profile.uid);
        message.setPid(profile.pid);
        message.setEdrAddr(profile.edrAddress);
        for (IBluetoothCallback callback : callbacks) {
            callback.onDiscovery(device);
            callback.onDiscovery(device, message);
        }
    }

    public void stopDeviceScan() {
        if (!scanning) return;
        scanning = false;
        scanHandler.removeCallbacksAndMessages(null);
        dispatch(callback -> callback.onDiscoveryStatus(true, false));
    }

    // endregion

    // region connection

    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    public BluetoothDevice getConnectingDevice() {
        return connectingDevice;
    }

    boolean isConnected(BluetoothDevice device) {
        return BluetoothUtil.deviceEquals(device, connectedDevice);
    }

    /** Reports 3 (connecting), then 1 (connected), or 2 when no stand-in device answers at that address. */
    public void connect(final BluetoothDevice device) {
        if (device == null) return;
        if (isConnected(device)) {
            dispatch(callback -> callback.onConnection(device, 1));
            return;
        }
        if (connectedDevice != null) disconnect(connectedDevice);
        stopDeviceScan();
        connectingDevice = device;
        dispatch(callback -> callback.onConnection(device, 3));
        handler.postDelayed(() -> {
            connectingDevice = null;
            StandInDevice.Profile profile = StandInDevice.find(device.getAddress());
            if (profile == null) {
                dispatch(callback -> callback.onConnection(device, 2));
                return;
            }
            StandInDevice standIn = devices.get(profile.address);
            if (standIn == null) {
                standIn = new StandInDevice(profile);
                devices.put(profile.address, standIn);
            }
            connected = standIn;
            connectedDevice = device;
            addHistory(device, profile);
            standIn.attach(new StandInDevice.Link() {
                @Override
                public void push(CommandBase command) {
                    JL_BluetoothManager.this.push(device, command);
                }

                @Override
                public void disconnect() {
                    JL_BluetoothManager.this.disconnect(device);
                }

                @Override
                public void reboot() {
                    JL_BluetoothManager.this.disconnect(device);
                    handler.postDelayed(() -> connect(device), REBOOT_TIME);
                }
            });
            dispatch(callback -> callback.onConnection(device, 1));
        }, CONNECT_TIME);
    }

    public void disconnect(final BluetoothDevice device) {
        if (device == null || !isConnected(device)) return;
        connected.detach();
        connected = null;
        connectedDevice = null;
        dispatch(callback -> callback.onConnection(device, 0));
    }

    /** The stand-in device connected now (null when none); the device, not part of the SDK's API. */
    StandInDevice getConnectedStandIn() {
        return connected;
    }

    // endregion

    // region history

    private void addHistory(BluetoothDevice device, StandInDevice.Profile profile) {
        HistoryBluetoothDevice item = new HistoryBluetoothDevice();
        item.setAddress(device.getAddress());
        item.setName(profile.name);
        item.setType(profile.address.equalsIgnoreCase(device.getAddress()) ? 1 : 0);
        item.setChipType(profile.sdkType);
        history.remove(item);
        history.add(item);
        saveHistory();
    }

    private void saveHistory() {
        preferences.edit().putString("history", new Gson().toJson(history)).apply();
    }

    public List<HistoryBluetoothDevice> getHistoryBluetoothDeviceList() {
        return history;
    }

    public void removeHistoryDevice(final HistoryBluetoothDevice device, final IActionCallback<HistoryBluetoothDevice> callback) {
        final boolean removed = device != null && history.remove(device);
        if (removed) saveHistory();
        if (callback == null) return;
        handler.post(() -> {
            if (removed) callback.onSuccess(device);
            else callback.onError(new BaseError(ErrorCode.ERR_BAD_PARAM, "no such history device"));
        });
    }

    /** The classic (EDR) address of a BLE address. */
    public String getMappedDeviceAddress(String address) {
        return DeviceAddrManager.getInstance().getDeviceAddr(address);
    }

    // endregion

    // region commands

    /** Hands the command to the connected device; its answer, then what it pushes, come on the main thread. */
    public void sendCommandAsync(final CommandBase command, int timeoutMs, final CommandCallback callback) {
        final BluetoothDevice device = connectedDevice;
        if (device == null) {
            if (callback != null) handler.post(() -> callback.onErrCode(new BaseError(ErrorCode.ERR_NOT_CONNECTED,
                    ErrorCode.code2Msg(1, ErrorCode.ERR_NOT_CONNECTED))));
            return;
        }
        List<CommandBase> pushed = held = new ArrayList<>();
        final BaseError error = connected.handle(command);
        held = null;
        if (error == null && command instanceof GetTargetInfoCmd) {
            DeviceStatusManager.getInstance().updateDeviceInfo(device, ((GetTargetInfoCmd) command).getResponse());
        } else if (error == null && command instanceof GetADVInfoCmd) {
            DeviceStatusManager.getInstance().updateAdvInfo(device, ((GetADVInfoCmd) command).getResponse());
        }
        if (callback != null) {
            handler.post(() -> {
                if (error == null) callback.onCommandResponse(command);
                else callback.onErrCode(error);
            });
        }
        for (CommandBase push : pushed) push(device, push);
    }

    private void push(final BluetoothDevice device, final CommandBase command) {
        if (held != null) {
            held.add(command);
            return;
        }
        if (command instanceof NotifySysInfoCmd) track(device, (NotifySysInfoCmd) command);
        dispatch(callback -> callback.onDeviceCommand(device, command));
    }

    /** Keeps the cached device information in step with the function and volume the device pushes. */
    private void track(BluetoothDevice device, NotifySysInfoCmd command) {
        TargetInfoResponse info = DeviceStatusManager.getInstance().getDeviceInfo(device);
        if (info == null || command.getParam().getFunction() != Command.FUN_PUBLIC) return;
        for (AttrBean attr : command.getParam().getAttrs()) {
            byte[] data = attr.getAttrData();
            if (attr.getType() == Command.ATTR_FUNCTION && data.length > 0) info.setDeviceFun(data[0]);
            if (attr.getType() == Command.ATTR_VOLUME && data.length > 1) info.setVolume(data[0], data[1]);
        }
    }

    // endregion
}
