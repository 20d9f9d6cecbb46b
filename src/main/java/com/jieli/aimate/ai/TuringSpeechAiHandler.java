package com.jieli.aimate.ai;

// open: [voice]
public abstract class TuringSpeechAiHandler extends SpeechAiHandler {
    public abstract String getResHomePage();
}
