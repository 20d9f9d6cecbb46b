package com.jieli.aimate.playcontroller;

import java.util.ArrayList;
import java.util.List;

// open: [music]
public class PlayControlImpl {
    private static final PlayControlImpl instance = new PlayControlImpl();
    private final List<PlayControlCallback> callbacks = new ArrayList<>();
    private byte mode;

    public static PlayControlImpl getInstance() {
        return instance;
    }

    public void registerPlayControlListener(PlayControlCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterPlayControlListener(PlayControlCallback callback) {
        callbacks.remove(callback);
    }

    public byte getMode() {
        return mode;
    }

    public void updateMode(byte mode) {
        this.mode = mode;
    }

    public boolean isPlay() {
        return false;
    }

    public void playOrPause() {
    }

    public void playNext() {
    }

    public void playPre() {
    }

    public void setNextPlaymode() {
    }

    public void seekTo(int ms) {
    }

    public void setVolume(int volume) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void refresh() {
    }
}
