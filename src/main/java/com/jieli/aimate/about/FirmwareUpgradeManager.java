package com.jieli.aimate.about;

import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.jl_http.bean.OtaMessage;

// open: [upgrade]
public class FirmwareUpgradeManager {
    private static final FirmwareUpgradeManager instance = new FirmwareUpgradeManager();
    private String upgradeFilePath;

    public static FirmwareUpgradeManager getInstance() {
        return instance;
    }

    public String getUpgradeFilePath() {
        return upgradeFilePath;
    }

    public void setUpgradeFilePath(String upgradeFilePath) {
        this.upgradeFilePath = upgradeFilePath;
    }

    public void requestServerOTAFile(IActionCallback<OtaMessage> callback) {
    }

    public void startOTA(IUpgradeCallback callback) {
    }

    public long getTotalTime() {
        return 0;
    }

    public void release() {
    }
}
