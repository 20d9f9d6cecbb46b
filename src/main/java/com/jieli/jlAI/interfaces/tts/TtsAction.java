/*
 * Contract of a text-to-speech engine: text is spoken, or synthesised to a file, under a caller
 * id; playback can be paused, resumed and stopped, and progress goes to the TtsCallback that was
 * set.
 */
package com.jieli.jlAI.interfaces.tts;

import com.jieli.jlAI.interfaces.Config;

/**
 * A text-to-speech engine.
 */
public interface TtsAction {
    void init();

    void speak(String text, String id);

    void synthesize(String text, String id, String savePath);

    void pauseTts();

    void stopTts();

    void resumeTts();

    void release();

    void setTtsCallback(TtsCallback callback);

    void setParams(Config config);

    Config getParams();
}
