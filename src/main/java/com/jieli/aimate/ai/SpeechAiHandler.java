package com.jieli.aimate.ai;

// open: [voice]
public abstract class SpeechAiHandler {
    public abstract void startAsr(String path);

    public abstract void stopAsr();

    public abstract void cancelAsr();

    public abstract void pauseAudioPlay();

    public abstract void stopTts();
}
