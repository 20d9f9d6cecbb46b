// Stand-in for the maker's Bluetooth SDK (not published): the ADV information of an earphone or speaker.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.BaseResponse;

import java.util.List;

public class ADVInfoResponse extends BaseResponse {
    private final int vid, uid, pid;
    private final String deviceName;
    private final List<KeySettings> keySettingsList;
    private final List<LedSettings> ledSettingsList;
    private final int workModel, micChannel;
    private final int leftDeviceQuantity, rightDeviceQuantity, chargingBinQuantity;
    private final boolean leftCharging, rightCharging, deviceCharging;

    public ADVInfoResponse(int vid, int uid, int pid, String deviceName, List<KeySettings> keySettingsList,
                           List<LedSettings> ledSettingsList, int workModel, int micChannel,
                           int leftDeviceQuantity, boolean leftCharging, int rightDeviceQuantity, boolean rightCharging,
                           int chargingBinQuantity, boolean deviceCharging) {
        this.vid = vid;
        this.uid = uid;
        this.pid = pid;
        this.deviceName = deviceName;
        this.keySettingsList = keySettingsList;
        this.ledSettingsList = ledSettingsList;
        this.workModel = workModel;
        this.micChannel = micChannel;
        this.leftDeviceQuantity = leftDeviceQuantity;
        this.leftCharging = leftCharging;
        this.rightDeviceQuantity = rightDeviceQuantity;
        this.rightCharging = rightCharging;
        this.chargingBinQuantity = chargingBinQuantity;
        this.deviceCharging = deviceCharging;
    }

    public int getVid() {
        return vid;
    }

    public int getUid() {
        return uid;
    }

    public int getPid() {
        return pid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<KeySettings> getKeySettingsList() {
        return keySettingsList;
    }

    public List<LedSettings> getLedSettingsList() {
        return ledSettingsList;
    }

    public int getWorkModel() {
        return workModel;
    }

    public int getMicChannel() {
        return micChannel;
    }

    public int getLeftDeviceQuantity() {
        return leftDeviceQuantity;
    }

    public int getRightDeviceQuantity() {
        return rightDeviceQuantity;
    }

    public int getChargingBinQuantity() {
        return chargingBinQuantity;
    }

    public boolean isLeftCharging() {
        return leftCharging;
    }

    public boolean isRightCharging() {
        return rightCharging;
    }

    public boolean isDeviceCharging() {
        return deviceCharging;
    }

    @Override
    public String toString() {
        return "ADVInfoResponse{name=" + deviceName + ", vid=" + vid + ", uid=" + uid + ", pid=" + pid + "}";
    }

    public static class KeySettings {
        private final int keyNum, action, function;

        public KeySettings(int keyNum, int action, int function) {
            this.keyNum = keyNum;
            this.action = action;
            this.function = function;
        }

        public int getKeyNum() {
            return keyNum;
        }

        public int getAction() {
            return action;
        }

        public int getFunction() {
            return function;
        }
    }

    public static class LedSettings {
        private final int scene, effect;

        public LedSettings(int scene, int effect) {
            this.scene = scene;
            this.effect = effect;
        }

        public int getScene() {
            return scene;
        }

        public int getEffect() {
            return effect;
        }
    }
}
