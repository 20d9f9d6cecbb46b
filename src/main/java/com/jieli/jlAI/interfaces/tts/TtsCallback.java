/*
 * Progress of a TtsAction, keyed by the caller's text id; errors add a code and a description.
 */
package com.jieli.jlAI.interfaces.tts;

public interface TtsCallback {
    void onSpeakBegin(String id);

    void onSpeakCompleted(String id);

    void onSpeakError(String id, int code, String desc);

    void onSynthesizeCompleted(String id, String path);
}
