/*
 * Builds the default parameter map that every TTS request sends alongside its text.
 */
package com.jieli.JLTuringAi.wifi.tts;

import com.jieli.jlAI.interfaces.Config;

public class TuringTtsConfig extends Config {

    /**
     * The empty uid and token entries are placeholders: setParams overwrites uid, and wrapParams
     * replaces token on each request.
     */
    public static Config createDefaultConfig(){
        TuringTtsConfig turingTtsConfig = new TuringTtsConfig();
        turingTtsConfig.setParam("ak", "YOUR_TURING_API_KEY");
        turingTtsConfig.setParam("uid", "");
        turingTtsConfig.setParam("token", "");
        turingTtsConfig.setParam("tts", 3);
        turingTtsConfig.setParam("tone", 20);
        turingTtsConfig.setParam("speed", 5);
        turingTtsConfig.setParam("volume", 9);
        turingTtsConfig.setParam("pitch", 5);
        turingTtsConfig.setParam("asr_lan", 0);
        turingTtsConfig.setParam("tts_lan", 0);
        return turingTtsConfig;
    }
}
