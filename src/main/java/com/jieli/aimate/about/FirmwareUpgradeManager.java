package com.jieli.aimate.about;

import android.content.Context;
import android.os.SystemClock;

import com.jieli.aimate.utils.ContextUtil;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.tool.FileTranslateHelper;
import com.jieli.jl_http.bean.OtaMessage;

import java.io.File;

/**
 * Firmware upgrade over the Bluetooth link: the upgrade file is read (the prepare stage) and sent to
 * the device block by block (the update stage). The device ends the transfer itself: reason 0 means
 * it took the firmware and reboots into it; any other reason is its refusal.
 */
public class FirmwareUpgradeManager {
    public static final int ERROR_NO_SERVER = 4201;
    public static final int ERROR_READ_FILE = 4202;
    private static FirmwareUpgradeManager instance;
    private String upgradeFilePath;
    private FileTranslateHelper helper;
    private long startTime;

    public static synchronized FirmwareUpgradeManager getInstance() {
        if (instance == null) instance = new FirmwareUpgradeManager();
        return instance;
    }

    /** The file to upgrade from: by default update.ufw in the app's upgrade folder. */
    public String getUpgradeFilePath() {
        if (upgradeFilePath == null) {
            Context context = ContextUtil.getContext();
            File folder = context.getExternalFilesDir(null);
            upgradeFilePath = new File(folder == null ? context.getFilesDir() : folder, "upgrade/update.ufw").getPath();
        }
        return upgradeFilePath;
    }

    public void setUpgradeFilePath(String upgradeFilePath) {
        this.upgradeFilePath = upgradeFilePath;
    }

    /** There is no firmware server here: the answer is always that none can be asked. */
    public void requestServerOTAFile(IActionCallback<OtaMessage> callback) {
        callback.onError(new BaseError(ERROR_NO_SERVER, "no firmware server"));
    }

    public void startOTA(final IUpgradeCallback callback) {
        startTime = SystemClock.elapsedRealtime();
        callback.onStartOTA();
        callback.onProgress(0, 0);
        helper = new FileTranslateHelper(false, getUpgradeFilePath());
        if (!helper.setFilePath(getUpgradeFilePath())) {
            callback.onError(new BaseError(ERROR_READ_FILE, "the upgrade file cannot be read"));
            return;
        }
        callback.onProgress(0, 100);
        helper.setTranslateCallback(new FileTranslateHelper.TranslateCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(float progress) {
                callback.onProgress(1, progress * 100);
            }

            @Override
            public void onFinish() {
                callback.onCancelOTA();
            }

            @Override
            public void onFail(int code, String message) {
                if (code == 0) {
                    callback.onProgress(1, 100);
                    callback.onStopOTA();
                } else {
                    callback.onError(new BaseError(code, message));
                }
            }
        });
        helper.startFileTranslate();
    }

    /** Seconds since the upgrade started. */
    public long getTotalTime() {
        return startTime == 0 ? 0 : (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    /** Stops a transfer still going. */
    public void release() {
        if (helper != null && helper.isSending()) helper.stopFileTranslate(1);
        helper = null;
    }
}
