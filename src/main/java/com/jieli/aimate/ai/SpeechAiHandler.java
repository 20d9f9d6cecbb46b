package com.jieli.aimate.ai;

/**
 * The phone-side speech assistant of one platform: it listens, asks the platform, and carries out
 * the answer.
 */
public abstract class SpeechAiHandler {
    protected boolean speakByPhone;

    /** Voice from the phone's microphone (true) or from the device. */
    public void setSpeakByPhone(boolean speakByPhone) {
        this.speakByPhone = speakByPhone;
    }

    /** Starts listening; a non-empty path is a recording already made, sent at once. */
    public abstract void startAsr(String path);

    /** Stops listening and sends what was heard. */
    public abstract void stopAsr();

    /** Stops listening and drops what was heard. */
    public abstract void cancelAsr();

    /** Pauses whatever the assistant is playing: its speech and the shared player. */
    public abstract void pauseAudioPlay();

    public abstract void stopTts();

    public abstract void release();
}
