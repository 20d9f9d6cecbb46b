// Stand-in for the maker's media-player library (not published): a play list on android.media.MediaPlayer
// with a current index, play modes and callbacks on the main thread.
package com.jieli.audio.media_player;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JL_MediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private final List<JL_MediaPlayerCallback> callbacks = new ArrayList<>();
    private final Random random = new Random();
    private List<Music> data = new ArrayList<>();
    private int index = -1;
    private boolean prepared;
    private JL_PlayMode playMode = JL_PlayMode.ALL_LOOP;

    public JL_MediaPlayer() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            for (JL_MediaPlayerCallback callback : copy()) callback.onMusicPlay();
        });
        player.setOnCompletionListener(mp -> {
            for (JL_MediaPlayerCallback callback : copy()) callback.onMusicPause();
            if (playMode == JL_PlayMode.ONE_LOOP) play(index);
            else if (playMode != JL_PlayMode.SEQUENCE || index < data.size() - 1) playNext();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            error(what, "play error " + what + "/" + extra);
            return true;
        });
    }

    private List<JL_MediaPlayerCallback> copy() {
        return new ArrayList<>(callbacks);
    }

    private void error(int code, String message) {
        for (JL_MediaPlayerCallback callback : copy()) callback.onMusicError(code, message);
    }

    public void registerMusicPlayerCallback(JL_MediaPlayerCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterMusicPlayerCallback(JL_MediaPlayerCallback callback) {
        callbacks.remove(callback);
    }

    public void setData(List<Music> data) {
        this.data = data == null ? new ArrayList<Music>() : new ArrayList<>(data);
        index = -1;
    }

    public List<Music> getData() {
        return data;
    }

    public Music getCurrentPlayMusic() {
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    public void play(int position) {
        if (position < 0 || position >= data.size()) return;
        index = position;
        prepared = false;
        Music music = data.get(position);
        for (JL_MediaPlayerCallback callback : copy()) callback.onMusicChanged(music);
        try {
            player.reset();
            player.setDataSource(music.getUrl());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            error(-1, String.valueOf(e.getMessage()));
        }
    }

    /** Resumes the current track, or starts the first one. */
    public void play() {
        if (prepared && !player.isPlaying()) {
            player.start();
            for (JL_MediaPlayerCallback callback : copy()) callback.onMusicPlay();
        } else if (index < 0) {
            play(0);
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            for (JL_MediaPlayerCallback callback : copy()) callback.onMusicPause();
        }
    }

    public void playNext() {
        if (data.isEmpty()) return;
        play(playMode == JL_PlayMode.ALL_RANDOM ? random.nextInt(data.size()) : (index + 1) % data.size());
    }

    public void playPrev() {
        if (data.isEmpty()) return;
        play(playMode == JL_PlayMode.ALL_RANDOM ? random.nextInt(data.size()) : (index - 1 + data.size()) % data.size());
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int ms) {
        if (prepared) player.seekTo(ms);
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public JL_PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(JL_PlayMode mode) {
        playMode = mode;
        for (JL_MediaPlayerCallback callback : copy()) callback.onMusicPlayMode(mode);
    }
}
