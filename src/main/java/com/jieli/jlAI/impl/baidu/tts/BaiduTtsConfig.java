package com.jieli.jlAI.impl.baidu.tts;

import com.baidu.tts.client.SpeechSynthesizer;
import com.jieli.jlAI.interfaces.Config;

/**
 * Default parameters of the Baidu TTS engine; every value is text.
 */
public class BaiduTtsConfig extends Config {
    public static Config createDefaultConfig() {
        BaiduTtsConfig config = new BaiduTtsConfig();
        config.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        return config;
    }
}
