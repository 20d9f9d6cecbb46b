// Stand-in for the maker's Bluetooth SDK (not published): what a device broadcasts while advertising.
package com.jieli.bluetooth.bean;

public class BleScanMessage {
    private int seq, action, vid, uid, pid;
    private String edrAddr;
    private boolean leftCharging, rightCharging, deviceCharging;
    private int leftDeviceQuantity, rightDeviceQuantity, chargingBinQuantity;
    private boolean enableConnect = true;

    public boolean isEnableConnect() {
        return enableConnect;
    }

    public void setEnableConnect(boolean enableConnect) {
        this.enableConnect = enableConnect;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setEdrAddr(String edrAddr) {
        this.edrAddr = edrAddr;
    }

    public void setLeftCharging(boolean leftCharging) {
        this.leftCharging = leftCharging;
    }

    public void setLeftDeviceQuantity(int quantity) {
        leftDeviceQuantity = quantity;
    }

    public void setRightCharging(boolean rightCharging) {
        this.rightCharging = rightCharging;
    }

    public void setRightDeviceQuantity(int quantity) {
        rightDeviceQuantity = quantity;
    }

    public void setDeviceCharging(boolean deviceCharging) {
        this.deviceCharging = deviceCharging;
    }

    public void setChargingBinQuantity(int quantity) {
        chargingBinQuantity = quantity;
    }

    @Override
    public String toString() {
        return "BleScanMessage{vid=" + vid + ", uid=" + uid + ", pid=" + pid + ", edrAddr=" + edrAddr + "}";
    }
}
