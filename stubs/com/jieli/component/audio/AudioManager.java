// Stand-in for the maker's component library (not published): records 16 kHz mono 16-bit PCM from
// the microphone with AudioRecord into a file in the app's files folder.
package com.jieli.component.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioManager {
    public static final int SUCCESS = 1;
    public static final int E_RECORDING = 1001;
    public static final int E_NO_MIC = 1002;
    private static final int SAMPLE_RATE = 16000;
    private static AudioManager instance;
    private volatile boolean recording;

    public static synchronized AudioManager getInstance() {
        if (instance == null) instance = new AudioManager();
        return instance;
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case SUCCESS:
                return "success";
            case E_RECORDING:
                return "already recording";
            case E_NO_MIC:
                return "the microphone cannot be opened";
            default:
                return "unknown error " + code;
        }
    }

    public String getOutFilePath(Context context) {
        return new File(context.getFilesDir(), "record.pcm").getPath();
    }

    public int startRecordAndFile(Context context) {
        if (recording) return E_RECORDING;
        final int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) return E_NO_MIC;
            record.startRecording();
        } catch (RuntimeException e) {
            return E_NO_MIC;
        }
        recording = true;
        final String path = getOutFilePath(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[Math.max(size, 4096)];
                try (FileOutputStream out = new FileOutputStream(path)) {
                    while (recording) {
                        int n = record.read(buffer, 0, buffer.length);
                        if (n > 0) out.write(buffer, 0, n);
                    }
                } catch (IOException ignored) {
                } finally {
                    record.stop();
                    record.release();
                }
            }
        }, "AudioRecord").start();
        return SUCCESS;
    }

    public void stopRecordAndFile() {
        recording = false;
    }
}
