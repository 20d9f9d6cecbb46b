// Stand-in for the maker's Bluetooth SDK (not published): what a device tells of itself on connection; the SDK
// keeps it up to date with the function and volume the device pushes.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.BaseResponse;

public class TargetInfoResponse extends BaseResponse {
    private String name, versionName, license, format;
    private int versionCode, sdkType, type, vid, uid, pid, functionMask, volume, maxVolume;
    private boolean aiSdk, stSdk, mandatoryUpgrade;
    private byte deviceFun;

    public TargetInfoResponse(String name, int sdkType, boolean aiSdk, boolean stSdk, int type, String license,
                              int vid, int uid, int pid, int functionMask, String versionName, int versionCode) {
        this.name = name;
        this.sdkType = sdkType;
        this.aiSdk = aiSdk;
        this.stSdk = stSdk;
        this.type = type;
        this.license = license;
        this.vid = vid;
        this.uid = uid;
        this.pid = pid;
        this.functionMask = functionMask;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    /** The device asks for an upgrade before it can be used. */
    public boolean isMandatoryUpgrade() {
        return mandatoryUpgrade;
    }

    public void setMandatoryUpgrade(boolean mandatoryUpgrade) {
        this.mandatoryUpgrade = mandatoryUpgrade;
    }

    public String getName() {
        return name;
    }

    public int getSdkType() {
        return sdkType;
    }

    public boolean isAiSdk() {
        return aiSdk;
    }

    public boolean isStSdk() {
        return stSdk;
    }

    /** The speech platform the device's AI uses. */
    public int getType() {
        return type;
    }

    public String getLicense() {
        return license;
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

    /** Bit n set: the device has function n (Command.FUN_*). */
    public int getFunctionMask() {
        return functionMask;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public byte getDeviceFun() {
        return deviceFun;
    }

    public void setDeviceFun(byte deviceFun) {
        this.deviceFun = deviceFun;
    }

    public int getVolume() {
        return volume;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setVolume(int volume, int maxVolume) {
        this.volume = volume;
        this.maxVolume = maxVolume;
    }

    @Override
    public String toString() {
        return "TargetInfoResponse{name=" + name + ", sdkType=" + sdkType + ", version=" + versionName + "}";
    }
}
