package com.jieli.aimate.about;

import com.jieli.bluetooth.bean.base.BaseError;

/**
 * Firmware upgrade events.
 */
public interface IUpgradeCallback {
    void onStartOTA();

    /** type 0 preparing, otherwise sending; percent 0..100. */
    void onProgress(int type, float percent);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}
