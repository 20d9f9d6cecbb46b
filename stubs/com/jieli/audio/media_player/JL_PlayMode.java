// Stand-in for the maker's media-player library (not published): play modes.
package com.jieli.audio.media_player;

public enum JL_PlayMode {
    ONE_LOOP, SEQUENCE, ALL_LOOP, FOLDER_LOOP, ALL_RANDOM, DEVICE_LOOP
}
