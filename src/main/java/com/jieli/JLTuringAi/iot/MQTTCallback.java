package com.jieli.JLTuringAi.iot;

import com.jieli.jlAI.bean.JL_Music;

/**
 * What the app hears of the Turing push connection, on the main thread.
 */
public interface MQTTCallback {
    void onMQTTReceive(String data);

    void onMQTTConnectSuccessed(String homePageUrl);

    void onMusicInfoChange(JL_Music music, boolean isPlay);

    void onMQTTConnectFailed(int code, String desc);
}
