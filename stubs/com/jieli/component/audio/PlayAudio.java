// Stand-in for the maker's component library (not published): plays 16 kHz mono 16-bit PCM through
// AudioTrack on a worker thread.
package com.jieli.component.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class PlayAudio {
    private static final int SAMPLE_RATE = 16000;
    private final byte[] pcm;
    private final PlayAudioListener listener;

    public PlayAudio(byte[] pcm, PlayAudioListener listener) {
        this.pcm = pcm;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioTrack track = null;
                try {
                    int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096), AudioTrack.MODE_STREAM);
                    track.play();
                    if (listener != null) listener.playAudioStart();
                    track.write(pcm, 0, pcm.length);
                    track.stop();
                    if (listener != null) listener.playAudioComplete();
                } catch (RuntimeException e) {
                    if (listener != null) listener.playAudioError(-1, String.valueOf(e.getMessage()));
                } finally {
                    if (track != null) track.release();
                }
            }
        }, "PlayAudio").start();
    }
}
