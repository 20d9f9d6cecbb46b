package com.jieli.aimate.ai;

// open: [voice]
public class AiManager {
    private static final AiManager instance = new AiManager();

    public static AiManager getInstance() {
        return instance;
    }

    public SpeechAiHandler getSpeechAiHandler() {
        return null;
    }

    public void setSpeakByPhone(boolean speakByPhone) {
    }

    public void initSpeechAiManager(int type, String key) {
    }
}
