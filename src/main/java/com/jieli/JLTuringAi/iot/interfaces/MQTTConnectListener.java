/*
 * Reports how an MQTT connect attempt ended: success, or error code and text.
 */
package com.jieli.JLTuringAi.iot.interfaces;

public interface MQTTConnectListener {
    void onSuccess();

    void onFailed(int errCode, String desc);
}
