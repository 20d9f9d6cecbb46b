// Stand-in for the maker's media-player library (not published): player events, each a no-op here.
package com.jieli.audio.media_player;

public class JL_MediaPlayerCallback {
    public void onMusicPlay() {
    }

    public void onMusicPause() {
    }

    public void onMusicChanged(Music music) {
    }

    public void onMusicPlayMode(JL_PlayMode mode) {
    }

    public void onMusicError(int code, String message) {
    }
}
