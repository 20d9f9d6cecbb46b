// Stand-in for the Baidu TTS SDK (not on a served registry).
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
