package com.jieli.aimate.playcontroller;

import android.graphics.Bitmap;

import com.jieli.audio.media_player.JL_PlayMode;

/**
 * What the play controller reports; each event does nothing unless overridden.
 */
public class PlayControlCallback {
    public void onTitleChange(String title) {
    }

    public void onArtistChange(String artist) {
    }

    public void onPlayStateChange(boolean isPlay) {
    }

    public void onDownloadStateChange(boolean downloading) {
    }

    public void onPlayModeChange(JL_PlayMode playMode) {
    }

    /** Position and length in milliseconds. */
    public void onTimeChange(int current, int total) {
    }

    public void onVolumeChange(int volume, int max) {
    }

    public void onCoverChange(Bitmap bitmap) {
    }

    /** 0 the phone's player, 1 the device's music, 3 the device's AUX input. */
    public void onModeChange(int mode) {
    }

    public void onFailed(String message) {
    }
}
