// Stand-in for the maker's component library (not published): PCM playback events.
package com.jieli.component.audio;

public interface PlayAudioListener {
    void playAudioStart();

    void playAudioComplete();

    void playAudioError(int code, String message);
}
