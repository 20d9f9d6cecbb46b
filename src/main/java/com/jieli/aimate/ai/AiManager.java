package com.jieli.aimate.ai;

import android.os.Handler;
import android.os.Message;

import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.component.utils.HandlerManager;

/**
 * Owns the phone-side speech assistant. It is built with the platform and license of the connected
 * AI device once the device's information is read; MainActivity rebuilds it after the AI parameters
 * change.
 */
public class AiManager {
    /** The platforms an assistant can be built for. */
    public static final int PLATFORM_TURING = 0;
    private static AiManager instance;
    private SpeechAiHandler speechAiHandler;

    private final Handler.Callback deviceInfoCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            TargetInfoResponse info = BluetoothClient.getInstance().getDeviceInfo();
            if (msg.what == BluetoothClient.MSG_DEVICE_INFO_READY && info != null && info.isAiSdk() && !info.isStSdk()) {
                initSpeechAiManager(info.getType(), info.getLicense());
            }
            return false;
        }
    };

    private AiManager() {
        HandlerManager.getInstance().addMsgCallback(deviceInfoCallback);
    }

    public static synchronized AiManager getInstance() {
        if (instance == null) instance = new AiManager();
        return instance;
    }

    /** The assistant, or null when none is built. */
    public SpeechAiHandler getSpeechAiHandler() {
        return speechAiHandler;
    }

    public void setSpeakByPhone(boolean speakByPhone) {
        if (speechAiHandler != null) speechAiHandler.setSpeakByPhone(speakByPhone);
    }

    /** Builds the assistant of that platform with that key; an unknown platform leaves none. */
    public void initSpeechAiManager(int type, String key) {
        if (speechAiHandler != null) speechAiHandler.release();
        speechAiHandler = type == PLATFORM_TURING ? new TuringSpeechAiHandler(ContextUtil.getContext(), key) : null;
    }
}
