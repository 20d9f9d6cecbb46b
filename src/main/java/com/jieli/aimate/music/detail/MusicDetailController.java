/*
 * Links the detail screen to three singletons: the player controller, the file browser's lyrics
 * reader and the Bluetooth client. The constructor registers a listener with each one, and release
 * removes them and drops the activity reference, so release must be called once when the screen is
 * destroyed. Player callbacks are forwarded to the activity's update methods. A title change in
 * device-music mode also starts a lyrics read, and its result is loaded into the lyrics view. User
 * actions from the activity go straight to the player.
 */
package com.jieli.aimate.music.detail;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.bluetooth.constant.Command;
import com.jieli.component.Logcat;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.interfaces.lrc.LrcReadObserver;

import java.io.File;
import java.util.Date;

/**
 * 播放详情控制类
 */
public class MusicDetailController {

    private final String tag = getClass().getSimpleName();

    private MusicDetailActivity mMusicDetailActivity;
    /**
     * Last mode pushed to the screen. It starts at -1, so the first reported mode other than -1 is
     * always applied.
     */
    private int deviceMode = -1;

    private final PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onTitleChange(String title) {
            Logcat.e("sen","onTitleChange --->"+title+"\tmode="+PlayControlImpl.getInstance().getMode());
            mMusicDetailActivity.onMusicNameChange(title);
            // Old lyrics are cleared on every title change so they never show against the next
            // track.
            mMusicDetailActivity.lrcView.loadLrc("");
            // Lyrics are requested from the device's file browser only in device-music mode.
            if (PlayControlImpl.getInstance().getMode() == PlayControlImpl.MODE_DEVICE_MUSIC) {
                FileStruct fileStruct = new FileStruct();
                // An empty title is replaced by the current time in milliseconds, so the request
                // always carries a non-empty name.
                fileStruct.setName(TextUtils.isEmpty(title) ? ""+(new Date().getTime()):title);
                FileBrowseManager.getInstance().startLrcRead(fileStruct);
            }
        }

        @Override
        public void onArtistChange(String artist) {
            mMusicDetailActivity.onMusicArtistChange(artist);
        }

        @Override
        public void onPlayStateChange(boolean playing) {
            Logcat.i(tag, "onPlayStateChange=" + playing);
            mMusicDetailActivity.onPlayStateChange(playing);
        }

        @Override
        public void onDownloadStateChange(boolean downloading) {

        }

        @Override
        public void onPlayModeChange(JL_PlayMode playMode) {
            mMusicDetailActivity.onPlayModeChange(getPlayRes(playMode));
        }

        @Override
        public void onTimeChange(int start, int end) {
            mMusicDetailActivity.onPositionChange(start, end);
            // The lyrics view is moved to the same start position the seek bar shows.
            mMusicDetailActivity.lrcView.updateTime(start);
        }

        @Override
        public void onVolumeChange(int volume, int max) {
            mMusicDetailActivity.onVolumeChange(volume, max);
        }

        @Override
        public void onCoverChange(Bitmap bitmap) {
            mMusicDetailActivity.onCoverChange(bitmap);
        }

        @Override
        public void onModeChange(int mode) {
            // Only real changes go through. The screen's visibility is updated, then the player is
            // started and refreshed so the new mode's state is pushed again.
            if (deviceMode != mode) {
                deviceMode = mode;
                mMusicDetailActivity.onModeChange((byte) mode);
                PlayControlImpl.getInstance().onStart();
                PlayControlImpl.getInstance().refresh();
            }
        }

        @Override
        public void onFailed(String err) {

        }
    };


    private final LrcReadObserver lrcReadObserver = new LrcReadObserver() {
        @Override
        public void onLrcReadStart() {

        }

        @Override
        public void onLrcReadStop(String fileName) {
            // The reported name is used as a file path and read as UTF-8.
            File file = new File(fileName);
            mMusicDetailActivity.onLrcReadSucceeded(file, "utf-8");
        }

        @Override
        public void onLrcReadFailed(int err) {
        }
    };
    private final BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {

        @Override
        public void onDeviceFunChange(byte devFun) {
            super.onDeviceFunChange(devFun);
            // The FM function closes this screen.
            if (devFun == Command.FUN_FM) {
                Logcat.e(tag, "mMusicDetailActivity---finish");
                mMusicDetailActivity.finish();
            }
        }
    };

    MusicDetailController(MusicDetailActivity musicDetailActivity) {
        mMusicDetailActivity = musicDetailActivity;
        // Each of these three registrations is undone in release.
        FileBrowseManager.getInstance().addLrcReadObserver(lrcReadObserver);
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
    }

    void playNext() {
        PlayControlImpl.getInstance().playNext();
    }

    void playPrev() {
        PlayControlImpl.getInstance().playPre();
    }

    void playOrPause() {
        PlayControlImpl.getInstance().playOrPause();
    }

    void nextPlayMode() {
        PlayControlImpl.getInstance().setNextPlaymode();
    }

    void adjustPosition(int position) {
        PlayControlImpl.getInstance().seekTo(position);
    }

    void adjustVolume(int volume) {
        PlayControlImpl.getInstance().setVolume(volume);
    }


    /**
     * Undoes the constructor's three registrations and drops the activity reference. The callbacks
     * read that reference, so this controller is not to be used afterwards.
     */
    void release() {
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
        mMusicDetailActivity = null;
        FileBrowseManager.getInstance().removeLrcReadObserver(lrcReadObserver);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
    }

    void onPause() {
        // Returns early unless device info exists and reports the AI SDK, so a null device info
        // skips the pause.
        if (BluetoothClient.getInstance().getDeviceInfo() == null ||
                !BluetoothClient.getInstance().getDeviceInfo().isAiSdk()) return;
        PlayControlImpl.getInstance().onPause();
    }

    /**
     * Start is gated the same way as onPause, but refresh always runs so the screen gets the
     * current state.
     */
    void onStart() {
        if (BluetoothClient.getInstance().getDeviceInfo() != null &&
                BluetoothClient.getInstance().getDeviceInfo().isAiSdk()) {
            PlayControlImpl.getInstance().onStart();
        }
        PlayControlImpl.getInstance().refresh();
    }

    /**
     * Maps a play mode to its icon; for example, ALL_RANDOM gives the random icon. A mode with no
     * case leaves res at 0. The player is then moved to its next mode, and the activity keeps its
     * current icon when it receives 0.
     */
    private int getPlayRes(JL_PlayMode playMode) {
        int res = 0;
        switch (playMode) {
            case ONE_LOOP:
                res = R.mipmap.ic_default_play_mode_single;
                break;
            case SEQUENCE:
                res = R.mipmap.ic_default_play_mode_sequence;
                break;
            case ALL_LOOP:
                res = R.mipmap.ic_default_play_mode_looper;
                break;
            case FOLDER_LOOP:
                res = R.mipmap.ic_default_play_mode_floder_cycle;
                break;
            case ALL_RANDOM:
                res = R.mipmap.ic_default_play_mode_random;
                break;
            case DEVICE_LOOP:
                res = R.mipmap.ic_default_play_mode_device_cycle;
                break;
        }
        if (res == 0) {
            nextPlayMode();
        }
        return res;
    }
}
