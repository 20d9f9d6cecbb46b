/*
 * Reports MQTT setup: the Topic on success, or an error code and text.
 */
package com.jieli.JLTuringAi.iot.interfaces;

import com.jieli.JLTuringAi.iot.bean.Topic;

public interface MQTTInitListener {
    void onSuccess(Topic topic);

    void onFailed(int errCode, String desc);
}
