/*
 * Attribute reads go through getSysInfo, which first turns a good reply into listener events
 * through onSysInfo and then hands it to the caller; pushed NotifySysInfoCmd commands take the
 * same onSysInfo path. A connection with status 1 triggers readDeviceInfo, which reports the
 * device's function and any forced upgrade, then posts the ready message on the main handler. The
 * listener list and the stopByUser flag are shared between the public methods and the SDK
 * callback. Every command goes out through sendCommandAsync with the same timeout.
 */
package com.jieli.aimate.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.aimate.alarm.AlarmBean;
import com.jieli.aimate.bluetooth.bean.Channel;
import com.jieli.aimate.bluetooth.bean.FmStatusInfo;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.GetTargetInfoCmd;
import com.jieli.bluetooth.bean.command.NotifySysInfoCmd;
import com.jieli.bluetooth.bean.command.SetSysInfoCmd;
import com.jieli.bluetooth.bean.parameter.GetSysInfoParam;
import com.jieli.bluetooth.bean.parameter.SysInfoParam;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.impl.BluetoothOperationImpl;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackAdapter;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.component.utils.HandlerManager;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.SDCardBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.jieli.bluetooth.constant.Command.*;

/**
 * The app's one Bluetooth client: it holds the SDK's manager, passes its events on to every
 * registered BluetoothEventCallbackImpl, and sends the commands of the app's jobs. Once a device is
 * connected it reads the device's information, tells the listeners the device's function, and then
 * posts HandlerManager message {@link #MSG_DEVICE_INFO_READY}.
 */
public class BluetoothClient {
    /**
     * The what value of the main-handler message sent once readDeviceInfo has handled the target
     * info; screens compare msg.what against it.
     */
    public static final int MSG_DEVICE_INFO_READY = 16;
    /**
     * Scan length handed to the SDK on each startScan.
     */
    private static final int SCAN_TIMEOUT = 10_000;
    /**
     * Timeout given to the SDK for every command sent through sendCommandAsync, so all commands
     * below share it.
     */
    private static final int COMMAND_TIMEOUT = 2000;
    /**
     * Volatile so that double-checked getInstance never hands another thread a partly built
     * client.
     */
    private static volatile BluetoothClient instance;
    private final JL_BluetoothManager manager;
    /**
     * Copy-on-write so the fan-out loops can run while a listener registers or unregisters itself
     * inside a callback; each loop walks a snapshot, and a change shows only from the next event.
     */
    private final List<BluetoothEventCallbackImpl> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Set true by stopScan and false by startScan; onDiscoveryStatus reads it to tell a user stop
     * from a scan that ended by itself.
     */
    private boolean stopByUser;

    /**
     * Private, so getInstance is the only way in. sdkCallback is a field initializer, and Java
     * runs those before the constructor body, so it is already built when it is registered here.
     */
    private BluetoothClient() {
        manager = JL_BluetoothManager.getInstance(ContextUtil.getContext());
        manager.addEventListener(sdkCallback);
    }

    public static BluetoothClient getInstance() {
        // The first check without the lock keeps the common path cheap; the second check inside
        // the lock stops two threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (BluetoothClient.class) {
                if (instance == null) instance = new BluetoothClient();
            }
        }
        return instance;
    }

    public void registerEventListener(BluetoothEventCallbackImpl callback) {
        // Null and an already registered listener are ignored, so a screen that registers twice
        // still gets each event once.
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterEventListener(BluetoothEventCallbackImpl callback) {
        callbacks.remove(callback);
    }

    public BluetoothOperationImpl getBluetoothOperationImpl() {
        return manager.getBluetoothOperation();
    }

    // region connection

    public void startScan() {
        // Cleared before the scan starts, so the stop that ends this scan counts as a user stop
        // only if stopScan is called.
        stopByUser = false;
        manager.startDeviceScan(SCAN_TIMEOUT);
    }

    public void stopScan() {
        stopByUser = true;
        manager.stopDeviceScan();
    }

    public void connectToDevice(BluetoothDevice device) {
        manager.connect(device);
    }

    public boolean isConnected() {
        return manager.getConnectedDevice() != null;
    }

    public BluetoothDevice getConnectedDevice() {
        return manager.getConnectedDevice();
    }

    public boolean checkDeviceIsConnecting(BluetoothDevice device) {
        return BluetoothUtil.deviceEquals(manager.getConnectingDevice(), device);
    }

    /** What the connected device told of itself, or null. */
    public TargetInfoResponse getDeviceInfo() {
        return DeviceStatusManager.getInstance().getDeviceInfo(getConnectedDevice());
    }

    /**
     * True only while a device is connected, its info is known, and the bit at position function
     * is set in the mask; << binds tighter than &, so for function 3 the test is mask & 8.
     */
    private boolean hasFunction(byte function) {
        TargetInfoResponse info = getDeviceInfo();
        return isConnected() && info != null && (info.getFunctionMask() & 1 << function) != 0;
    }

    public boolean isMusicEnable() {
        return hasFunction(FUN_MUSIC);
    }

    public boolean isAuxEnable() {
        return hasFunction(FUN_AUX);
    }

    public boolean isRtcEnable() {
        return hasFunction(FUN_RTC);
    }

    // endregion

    // region commands

    public void sendCommandAsync(CommandBase command, CommandCallback callback) {
        manager.sendCommandAsync(command, COMMAND_TIMEOUT, callback);
    }

    /** Reads attributes of a function; the answer also reaches the listeners as the device's news. */
    private void getSysInfo(byte function, int mask, final CommandCallback callback) {
        // Wraps the caller's callback so a successful reply (status 0 with a response) is first
        // spread to listeners through onSysInfo and only then handed to the caller; errors go
        // straight through, and a null callback is allowed.
        sendCommandAsync(new GetSysInfoCmd(new GetSysInfoParam(function, mask)), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                SysInfoResponse response = ((GetSysInfoCmd) command).getResponse();
                if (command.getStatus() == 0 && response != null) onSysInfo(response.getFunction(), response.getAttrs());
                if (callback != null) callback.onCommandResponse(command);
            }

            @Override
            public void onErrCode(BaseError error) {
                if (callback != null) callback.onErrCode(error);
            }
        });
    }

    private void setSysInfo(byte function, AttrBean attr, CommandCallback callback) {
        sendCommandAsync(new SetSysInfoCmd(new SysInfoParam(function, Collections.singletonList(attr))), callback);
    }

    public void getSysInfoCmd() {
        // Mask 0xFF asks for attribute bits 0 to 7 of the public function in one command; with no
        // callback, the answers arrive only as listener events.
        getSysInfo(FUN_PUBLIC, 0xFF, null);
    }

    public void getFileFormat(CommandCallback callback) {
        // Asks for the single ATTR_FILE_FORMAT bit; the caller reads the value from the command in
        // its callback.
        getSysInfo(FUN_PUBLIC, 1 << ATTR_FILE_FORMAT, callback);
    }

    public void syncTime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Packs the phone's local time as seven bytes: year high byte then low byte, then month,
        // day, hour, minute and second. Calendar.MONTH counts from 0, hence the +1, so the first
        // month goes out as 1.
        setSysInfo(FUN_RTC, new AttrBean(ATTR_RTC_TIME, new byte[]{(byte) (year >> 8), (byte) year,
                (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)}), null);
    }

    public void callPhoneRequest(String number) {
        // The number is sent as its UTF-8 bytes, so it must not be null; no reply is awaited.
        sendCommandAsync(CommandBuilder.buildFunctionCmd(FUN_BT, OP_BT_CALL, number.getBytes(StandardCharsets.UTF_8)), null);
    }

    /** Reads the root folder of the device's first storage. */
    public void startFileBrowse() {
        // Walks the online storages in the order FileBrowseManager gives and browses only the
        // first whose index is below INDEX_LINEIN; if none qualifies, nothing starts.
        for (SDCardBean storage : FileBrowseManager.getInstance().getOnlineDev()) {
            if (storage.getIndex() < SDCardBean.INDEX_LINEIN) {
                FileBrowseManager.getInstance().startBrowse(storage);
                return;
            }
        }
    }

    public void deviceMusicPause(CommandCallback callback) {
        sendCommandAsync(CommandBuilder.buildFunctionCmd(FUN_MUSIC, OP_PAUSE, null), callback);
    }

    public void auxPlayOrPause(CommandCallback callback) {
        sendCommandAsync(CommandBuilder.buildFunctionCmd(FUN_AUX, OP_PLAY_PAUSE, null), callback);
    }

    public void getFmInfo(CommandCallback callback) {
        // Both FM attributes are requested in one command by OR-ing their bits; the answers reach
        // listeners as onFmStatusChange and onFmChannelsChange before the callback runs.
        getSysInfo(FUN_FM, 1 << ATTR_FM_STATUS | 1 << ATTR_FM_CHANNELS, callback);
    }

    public void getFrequencyInfo(CommandCallback callback) {
        getSysInfo(FUN_PUBLIC, 1 << ATTR_FM_TX_FREQ, callback);
    }

    /** Sets the FM-transmit frequency in MHz. */
    public void setFrequencyInfo(float frequency, CommandCallback callback) {
        // Sent as tenths of a MHz in two big-endian bytes, with rounding so float error cannot
        // drop a step: 87.5 gives 875, sent as 0x03 0x6B, and onSysInfo divides by 10 to get it
        // back.
        int tenths = Math.round(frequency * 10);
        setSysInfo(FUN_PUBLIC, new AttrBean(ATTR_FM_TX_FREQ, new byte[]{(byte) (tenths >> 8), (byte) tenths}), callback);
    }

    /** Adds an alarm (index 0xFF) or changes one. */
    public void addAndChangeAlarm(AttrBean alarm, CommandCallback callback) {
        setSysInfo(FUN_RTC, alarm, callback);
    }

    /**
     * Sends the same command as addAndChangeAlarm; what the device does depends on the content of
     * the alarm attribute the caller builds.
     */
    public void delAlarm(AttrBean alarm, CommandCallback callback) {
        setSysInfo(FUN_RTC, alarm, callback);
    }

    /** The alarms the device holds. */
    public void getAlarmList(final IActionCallback<List<AlarmBean>> callback) {
        // Only the alarm attribute is requested; the wrapper runs onSysInfo first, which has no
        // case for it, so the list reaches only this callback.
        getSysInfo(FUN_RTC, 1 << ATTR_RTC_ALARMS, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                List<AlarmBean> alarms = new ArrayList<>();
                // Collects alarms from every returned attribute of the alarm type and skips the
                // rest; if there are none, the callback still gets an empty list. The callback
                // must not be null.
                for (AttrBean attr : ((GetSysInfoCmd) command).getResponse().getAttrs()) {
                    if (attr.getType() == ATTR_RTC_ALARMS) alarms.addAll(AlarmBean.fromAttrData(attr.getAttrData()));
                }
                callback.onSuccess(alarms);
            }

            @Override
            public void onErrCode(BaseError error) {
                callback.onError(error);
            }
        });
    }

    // endregion

    // region events

    /** Turns what the device reports of its functions into the app's events. */
    private void onSysInfo(byte function, List<AttrBean> attrs) {
        // Each attribute is matched on function and type together; the length checks skip an
        // attribute too short to decode rather than read past its data, and unmatched attributes
        // are ignored.
        for (AttrBean attr : attrs) {
            byte[] data = attr.getAttrData();
            if (function == FUN_PUBLIC && attr.getType() == ATTR_FUNCTION && data.length > 0) {
                for (BluetoothEventCallbackImpl callback : callbacks) callback.onDeviceFunChange(data[0]);
            } else if (function == FUN_PUBLIC && attr.getType() == ATTR_FM_TX_FREQ && data.length > 1) {
                // Two big-endian bytes in tenths of a MHz; & 0xFF stops a byte above 0x7F from
                // turning negative, so 0x03 0x6B gives 875, which is 87.5.
                float frequency = ((data[0] & 0xFF) << 8 | (data[1] & 0xFF)) / 10f;
                for (BluetoothEventCallbackImpl callback : callbacks) callback.onFrequencyTx(frequency);
            } else if (function == FUN_FM && attr.getType() == ATTR_FM_STATUS && data.length > 3) {
                // Byte 0 is the play flag (only 1 counts as playing), byte 1 is the band, and
                // bytes 2 and 3 are the frequency in tenths, decoded as above.
                FmStatusInfo info = new FmStatusInfo(((data[2] & 0xFF) << 8 | (data[3] & 0xFF)) / 10f, data[0] == 1, data[1]);
                for (BluetoothEventCallbackImpl callback : callbacks) callback.onFmStatusChange(info);
            } else if (function == FUN_FM && attr.getType() == ATTR_FM_CHANNELS) {
                List<Channel> channels = new ArrayList<>();
                // Channels come as 3-byte records, an index then two frequency bytes; i + 2 <
                // length drops a trailing partial record, so 7 bytes give 2 channels, and empty
                // data still sends an empty list.
                for (int i = 0; i + 2 < data.length; i += 3) {
                    channels.add(new Channel(data[i], ((data[i + 1] & 0xFF) << 8 | (data[i + 2] & 0xFF)) / 10f));
                }
                for (BluetoothEventCallbackImpl callback : callbacks) callback.onFmChannelsChange(channels);
            }
        }
    }

    private void readDeviceInfo() {
        sendCommandAsync(new GetTargetInfoCmd(new BaseParameter()), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                TargetInfoResponse info = ((GetTargetInfoCmd) command).getResponse();
                // Order matters here: the function change goes out first, then any forced-upgrade
                // event, and only then the ready message, so screens reacting to the message
                // already have the function. On error nothing is sent and the message is not
                // posted.
                for (BluetoothEventCallbackImpl callback : callbacks) callback.onDeviceFunChange(info.getDeviceFun());
                if (info.isMandatoryUpgrade()) {
                    for (BluetoothEventCallbackImpl callback : callbacks) callback.onMandatoryUpgrade();
                }
                // Posted through HandlerManager's main handler, where screens watch for it with a
                // message callback, as BluetoothConnectActivity does.
                HandlerManager.getInstance().getMainHandler().sendEmptyMessage(MSG_DEVICE_INFO_READY);
            }

            @Override
            public void onErrCode(BaseError error) {
            }
        });
    }

    private final BluetoothCallbackAdapter sdkCallback = new BluetoothCallbackAdapter() {
        @Override
        public void onAdapterStatus(boolean isOn, boolean isChanged) {
            for (BluetoothEventCallbackImpl callback : callbacks) callback.onAdapterStatus(isOn, isChanged);
        }

        @Override
        public void onDiscoveryStatus(boolean isBle, boolean discovery) {
            // byUser is true only for a stop (discovery false) after stopScan; a start always
            // reports false, and so does a scan that ends on its own after startScan.
            boolean byUser = !discovery && stopByUser;
            for (BluetoothEventCallbackImpl callback : callbacks) callback.onDiscoveryStatus(discovery, byUser);
        }

        @Override
        public void onDiscovery(BluetoothDevice device) {
            for (BluetoothEventCallbackImpl callback : callbacks) callback.onDiscovery(device);
        }

        @Override
        public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
            for (BluetoothEventCallbackImpl callback : callbacks) callback.onDiscovery(device, message);
        }

        @Override
        public void onShowDialog(BluetoothDevice device, BleScanMessage message) {
            for (BluetoothEventCallbackImpl callback : callbacks) callback.onShowDialog(device, message);
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            for (BluetoothEventCallbackImpl callback : callbacks) callback.onConnection(device, status);
            // Listeners hear of the connection before the device info is requested; only status 1
            // reads the info.
            if (status == 1) readDeviceInfo();
        }

        @Override
        public void onDeviceData(BluetoothDevice device, byte[] data) {
            for (BluetoothEventCallbackImpl callback : callbacks) callback.onDeviceData(device, data);
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            for (BluetoothEventCallbackImpl callback : callbacks) callback.onDeviceCommand(device, command);
            // Listeners get the raw command first; pushed attribute reports are then decoded
            // through the same onSysInfo path as read replies.
            if (command instanceof NotifySysInfoCmd) {
                SysInfoParam param = ((NotifySysInfoCmd) command).getParam();
                onSysInfo(param.getFunction(), param.getAttrs());
            }
        }
    };

    // endregion
}
