// Stand-in for the Baidu TTS SDK (not on a served registry): no voice engine; each text becomes
// silent 16 kHz 16-bit PCM, 200 ms per character, reported through the listener in the SDK's order
// on one worker thread. speak() also reports the speech events; nothing is played.
package com.baidu.tts.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechSynthesizer {
    public static final String PARAM_SPEED = "spd";
    private static SpeechSynthesizer instance;
    private final Map<String, String> params = new HashMap<>();
    private ExecutorService worker = Executors.newSingleThreadExecutor();
    private SpeechSynthesizerListener listener;
    private volatile boolean stopped;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public void setContext(Context context) {
    }

    public int auth(TtsMode mode) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        if (worker.isShutdown()) worker = Executors.newSingleThreadExecutor();
        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * Parameters are only stored in this stub, so none of them, speed included, changes the
     * output; in the Baidu SDK they shape the synthesized speech.
     */
    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    private int run(final String text, final String id, final boolean speak) {
        stopped = false;
        worker.execute(() -> {
            SpeechSynthesizerListener l = listener;
            if (l == null || stopped) return;
            if (text == null || text.isEmpty()) {
                l.onError(id, new SpeechError(-101, "text is empty"));
                return;
            }
            l.onSynthesizeStart(id);
            l.onSynthesizeDataArrived(id, new byte[text.length() * 6400], 100);
            l.onSynthesizeFinish(id);
            if (!speak || stopped) return;
            l.onSpeechStart(id);
            l.onSpeechProgressChanged(id, text.length());
            l.onSpeechFinish(id);
        });
        return 0;
    }

    public int speak(String text, String id) {
        return run(text, id, true);
    }

    public int synthesize(String text, String id) {
        return run(text, id, false);
    }

    public int pause() {
        return 0;
    }

    public int resume() {
        return 0;
    }

    public int stop() {
        stopped = true;
        return 0;
    }

    public void release() {
        stopped = true;
        worker.shutdown();
    }
}
