// Stand-in for the maker's Bluetooth SDK (not published): the ADV information the device pushes.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class NotifyAdvInfoParam extends BaseParameter {
    private final int seq;
    private final int action;
    private final int vid;
    private final int uid;
    private final int pid;
    private final String edrAddr;
    private final boolean leftCharging;
    private final int leftDeviceQuantity;
    private final boolean rightCharging;
    private final int rightDeviceQuantity;
    private final boolean deviceCharging;
    private final int chargingBinQuantity;

    public NotifyAdvInfoParam(int seq, int action, int vid, int uid, int pid, String edrAddr, boolean leftCharging, int leftDeviceQuantity, boolean rightCharging, int rightDeviceQuantity, boolean deviceCharging, int chargingBinQuantity) {
        this.seq = seq;
        this.action = action;
        this.vid = vid;
        this.uid = uid;
        this.pid = pid;
        this.edrAddr = edrAddr;
        this.leftCharging = leftCharging;
        this.leftDeviceQuantity = leftDeviceQuantity;
        this.rightCharging = rightCharging;
        this.rightDeviceQuantity = rightDeviceQuantity;
        this.deviceCharging = deviceCharging;
        this.chargingBinQuantity = chargingBinQuantity;
    }

    public int getSeq() {
        return seq;
    }

    public int getAction() {
        return action;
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

    public String getEdrAddr() {
        return edrAddr;
    }

    public boolean isLeftCharging() {
        return leftCharging;
    }

    public int getLeftDeviceQuantity() {
        return leftDeviceQuantity;
    }

    public boolean isRightCharging() {
        return rightCharging;
    }

    public int getRightDeviceQuantity() {
        return rightDeviceQuantity;
    }

    public boolean isDeviceCharging() {
        return deviceCharging;
    }

    public int getChargingBinQuantity() {
        return chargingBinQuantity;
    }

    @Override
    public String toString() {
        return "NotifyAdvInfoParam{" + "seq=" + seq + ", " + "action=" + action + ", " + "vid=" + vid + ", " + "uid=" + uid + ", " + "pid=" + pid + ", " + "edrAddr=" + edrAddr + ", " + "leftCharging=" + leftCharging + ", " + "leftDeviceQuantity=" + leftDeviceQuantity + ", " + "rightCharging=" + rightCharging + ", " + "rightDeviceQuantity=" + rightDeviceQuantity + ", " + "deviceCharging=" + deviceCharging + ", " + "chargingBinQuantity=" + chargingBinQuantity + "}";
    }
}
