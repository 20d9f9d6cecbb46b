package com.jieli.jlAI.bean;

import com.jieli.audio.media_player.Music;

/**
 * A track the AI found (music, story, sound); it plays on the shared media player as any Music does.
 */
public class JL_Music extends Music {
}
