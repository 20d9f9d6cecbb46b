package com.jieli.aimate.utils;

import com.jieli.audio.media_player.JL_MediaPlayer;

/**
 * Holds the app's one media player, made when the app starts its services.
 */
public class JL_MediaPlayerServiceManager {
    private static JL_MediaPlayerServiceManager instance;
    private JL_MediaPlayer jl_mediaPlayer;

    public static synchronized JL_MediaPlayerServiceManager getInstance() {
        if (instance == null) instance = new JL_MediaPlayerServiceManager();
        return instance;
    }

    public void init() {
        if (jl_mediaPlayer == null) jl_mediaPlayer = new JL_MediaPlayer();
    }

    /** The shared player, or null before init(). */
    public JL_MediaPlayer getJl_mediaPlayer() {
        return jl_mediaPlayer;
    }
}
