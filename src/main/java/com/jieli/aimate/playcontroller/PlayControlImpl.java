/*
 * A single instance routes play commands by mode: in phone mode to the shared JL_MediaPlayer, and
 * in the device modes as Bluetooth commands. It listens to Bluetooth events and to the player's
 * callbacks, keeps the latest play flags, position, duration and volume, and passes each change to
 * a snapshot of the registered callbacks. The device's function report sets the mode, and phone
 * playback starting switches back to phone mode. onStart and onPause run a one-second tick that
 * refreshes the position; in device music mode the tick polls the device instead.
 */
package com.jieli.aimate.playcontroller;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.bean.FmStatusInfo;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.audio.media_player.Music;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.NotifySysInfoCmd;
import com.jieli.bluetooth.bean.command.SetSysInfoCmd;
import com.jieli.bluetooth.bean.parameter.GetSysInfoParam;
import com.jieli.bluetooth.bean.parameter.SysInfoParam;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.jieli.bluetooth.constant.Command.*;

/**
 * The one play controller. Its mode says what plays: 0 the phone's player, 1 the device's music,
 * 3 the device's AUX input, 4 the device's FM radio. Commands go to what plays, and what plays
 * reports back to every registered PlayControlCallback.
 */
public class PlayControlImpl {
    public static final byte MODE_PHONE = 0;
    public static final byte MODE_DEVICE_MUSIC = 1;
    public static final byte MODE_AUX = 3;
    public static final byte MODE_FM = 4;
    /** The device's play modes, by their number on the device. */
    private static final JL_PlayMode[] DEVICE_PLAY_MODES = {JL_PlayMode.ALL_LOOP, JL_PlayMode.DEVICE_LOOP,
            JL_PlayMode.ONE_LOOP, JL_PlayMode.FOLDER_LOOP, JL_PlayMode.ALL_RANDOM};
    /** The phone player's play modes, in the order the mode button goes through them. */
    private static final JL_PlayMode[] PHONE_PLAY_MODES = {JL_PlayMode.ALL_LOOP, JL_PlayMode.ONE_LOOP,
            JL_PlayMode.ALL_RANDOM, JL_PlayMode.SEQUENCE};
    /**
     * Delay between ticks, in milliseconds.
     */
    private static final int TICK = 1000;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile PlayControlImpl instance;
    /**
     * Each callback is kept at most once. Notifications loop over a copy from listeners(), so a
     * callback may unregister during a notification without breaking the loop.
     */
    private final List<PlayControlCallback> callbacks = new ArrayList<>();
    /**
     * Bound to the main looper, so ticks, and the listener calls they make, run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private byte mode;
    /**
     * The play state last reported for each device mode; isPlay returns the one for the current
     * mode.
     */
    private boolean devicePlay, auxPlay, fmPlay;
    private String deviceTitle = "";
    /**
     * Position and duration are in milliseconds and shared by phone and device modes. Volume and
     * maxVolume come from device info or volume notifications.
     */
    private int position, duration, volume, maxVolume;
    private JL_PlayMode devicePlayMode = JL_PlayMode.ALL_LOOP;
    private boolean ticking;
    /**
     * The last player that playerCallback was registered on; player() swaps in a newer one.
     */
    private JL_MediaPlayer player;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick already posted can still run after onPause; this flag stops it without
            // scheduling another.
            if (!ticking) return;
            updateTime();
            // Each tick posts the next one, and onStart's ticking check keeps a second chain from
            // starting.
            handler.postDelayed(this, TICK);
        }
    };

    private PlayControlImpl() {
        BluetoothClient.getInstance().registerEventListener(bluetoothCallback);
        TargetInfoResponse info = BluetoothClient.getInstance().getDeviceInfo();
        // When device info already exists, its current function sets the starting mode as if it
        // had just been reported.
        if (info != null) bluetoothCallback.onDeviceFunChange(info.getDeviceFun());
    }

    public static PlayControlImpl getInstance() {
        if (instance == null) {
            synchronized (PlayControlImpl.class) {
                if (instance == null) instance = new PlayControlImpl();
            }
        }
        return instance;
    }

    public void registerPlayControlListener(PlayControlCallback callback) {
        // Null and duplicate callbacks are ignored.
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterPlayControlListener(PlayControlCallback callback) {
        callbacks.remove(callback);
    }

    private List<PlayControlCallback> listeners() {
        return new ArrayList<>(callbacks);
    }

    /** The phone's player, once the app has made it; the controller listens to it from then on. */
    private JL_MediaPlayer player() {
        JL_MediaPlayer shared = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        // The callback is registered once per distinct player instance, so a newly created player
        // is also heard.
        if (shared != null && shared != player) {
            player = shared;
            player.registerMusicPlayerCallback(playerCallback);
        }
        // Null until the app has created the player; every caller checks for that.
        return player;
    }

    public byte getMode() {
        return mode;
    }

    public void updateMode(byte mode) {
        // Setting the same mode again does nothing, so listeners get no repeated mode change or
        // refresh.
        if (this.mode == mode) return;
        // Leaving phone mode pauses the phone's player so it does not keep playing alongside the
        // device.
        if (mode != MODE_PHONE && player() != null && player.isPlaying()) player.pause();
        this.mode = mode;
        for (PlayControlCallback callback : listeners()) callback.onModeChange(mode);
        refresh();
    }

    public boolean isPlay() {
        switch (mode) {
            case MODE_DEVICE_MUSIC:
                return devicePlay;
            case MODE_AUX:
                return auxPlay;
            case MODE_FM:
                return fmPlay;
            default:
                // Phone mode and any unknown mode fall back to the phone's player.
                return player() != null && player.isPlaying();
        }
    }

    private void send(CommandBase command) {
        BluetoothClient.getInstance().sendCommandAsync(command, null);
    }

    public void playOrPause() {
        switch (mode) {
            case MODE_DEVICE_MUSIC:
                send(CommandBuilder.buildFunctionCmd(FUN_MUSIC, OP_PLAY_PAUSE, null));
                break;
            case MODE_AUX:
                BluetoothClient.getInstance().auxPlayOrPause(null);
                break;
            case MODE_FM:
                send(CommandBuilder.buildFmPlayOrPauseCmd());
                break;
            default:
                if (player() == null) return;
                if (player.isPlaying()) player.pause();
                else player.play();
        }
    }

    public void playNext() {
        // In AUX and FM modes, next and previous do nothing.
        if (mode == MODE_DEVICE_MUSIC) send(CommandBuilder.buildFunctionCmd(FUN_MUSIC, OP_NEXT, null));
        else if (mode == MODE_PHONE && player() != null) player.playNext();
    }

    public void playPre() {
        if (mode == MODE_DEVICE_MUSIC) send(CommandBuilder.buildFunctionCmd(FUN_MUSIC, OP_PREV, null));
        else if (mode == MODE_PHONE && player() != null) player.playPrev();
    }

    public void setNextPlaymode() {
        if (mode == MODE_DEVICE_MUSIC) {
            // The device steps to its own next mode; no local state changes here.
            send(CommandBuilder.buildFunctionCmd(FUN_MUSIC, OP_PLAY_MODE, null));
        } else if (mode == MODE_PHONE && player() != null) {
            int next = 0;
            for (int i = 0; i < PHONE_PLAY_MODES.length; i++) {
                // next stays 0 when the current mode is not in the list, so an unknown mode goes
                // to ALL_LOOP. For example, ONE_LOOP at index 1 goes to ALL_RANDOM, and SEQUENCE
                // at 3 wraps as (3+1)%4 = 0 to ALL_LOOP.
                if (PHONE_PLAY_MODES[i] == player.getPlayMode()) next = (i + 1) % PHONE_PLAY_MODES.length;
            }
            player.setPlayMode(PHONE_PLAY_MODES[next]);
        }
    }

    public void seekTo(int ms) {
        if (mode == MODE_DEVICE_MUSIC) {
            // The position goes as a 4-byte big-endian int; for example, 90000 ms is sent as 00 01
            // 5F 90.
            send(CommandBuilder.buildFunctionCmd(FUN_MUSIC, OP_SEEK, ByteBuffer.allocate(4).putInt(ms).array()));
        } else if (mode == MODE_PHONE && player() != null) {
            player.seekTo(ms);
            // The new phone position is reported at once rather than waiting for the next tick.
            updateTime();
        }
    }

    /** Sets the connected device's volume. */
    public void setVolume(int volume) {
        // Sent in every mode as a single byte, so only the low eight bits of volume reach the
        // device.
        send(new SetSysInfoCmd(new SysInfoParam(FUN_PUBLIC,
                Collections.singletonList(new AttrBean(ATTR_VOLUME, new byte[]{(byte) volume})))));
    }

    /** Starts following the play position, once a second. */
    public void onStart() {
        if (ticking) return;
        ticking = true;
        handler.post(tick);
    }

    public void onPause() {
        ticking = false;
        handler.removeCallbacks(tick);
    }

    /** Tells every listener the whole current state again. */
    public void refresh() {
        if (mode == MODE_DEVICE_MUSIC) {
            // The device's answer arrives later through musicInfoCallback, so title, state and
            // time are reported after this call returns.
            readDeviceMusic();
        } else if (mode == MODE_PHONE && player() != null) {
            Music music = player.getCurrentPlayMusic();
            for (PlayControlCallback callback : listeners()) {
                callback.onTitleChange(music == null ? "" : music.getTitle());
                callback.onArtistChange(music == null ? "" : music.getArtist());
                callback.onPlayModeChange(player.getPlayMode());
            }
        }
        // With no device info, the last known volume values are kept.
        TargetInfoResponse info = BluetoothClient.getInstance().getDeviceInfo();
        if (info != null) {
            volume = info.getVolume();
            maxVolume = info.getMaxVolume();
        }
        boolean play = isPlay();
        for (PlayControlCallback callback : listeners()) {
            callback.onModeChange(mode);
            callback.onPlayStateChange(play);
            // No volume is reported until a maximum above zero is known.
            if (maxVolume > 0) callback.onVolumeChange(volume, maxVolume);
        }
        updateTime();
    }

    private void updateTime() {
        if (mode == MODE_PHONE && player() != null) {
            position = player.getCurrentPosition();
            duration = player.getDuration();
        } else if (mode == MODE_DEVICE_MUSIC && ticking && devicePlay) {
            // In device music mode the device is asked only while ticking and playing. Its answer
            // reports the time through onDeviceMusic, so the return skips re-sending the cached
            // values.
            BluetoothClient.getInstance().sendCommandAsync(
                    new GetSysInfoCmd(new GetSysInfoParam(FUN_MUSIC, 1 << ATTR_MUSIC_STATE)), musicInfoCallback);
            return;
        }
        // AUX, FM, and device music when paused or not ticking all re-send the last known position
        // and duration.
        for (PlayControlCallback callback : listeners()) callback.onTimeChange(position, duration);
    }

    private void readDeviceMusic() {
        // The mask sets one bit per wanted attribute type. Shifts bind tighter than |, so this is
        // (1 << title) | (1 << state) | (1 << mode).
        BluetoothClient.getInstance().sendCommandAsync(new GetSysInfoCmd(new GetSysInfoParam(FUN_MUSIC,
                1 << ATTR_MUSIC_TITLE | 1 << ATTR_MUSIC_STATE | 1 << ATTR_MUSIC_MODE)), musicInfoCallback);
    }

    private final CommandCallback musicInfoCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(CommandBase command) {
            // Only status 0 is handled; any other status is dropped without a report. The cast
            // holds because this callback is only passed with GetSysInfoCmd.
            if (command.getStatus() == 0) onDeviceMusic(((GetSysInfoCmd) command).getResponse().getAttrs());
        }

        @Override
        public void onErrCode(BaseError error) {
            for (PlayControlCallback callback : listeners()) callback.onFailed(error.getMessage());
        }
    };

    /** What the device tells of its music: title, state and position, play mode. */
    private void onDeviceMusic(List<AttrBean> attrs) {
        for (AttrBean attr : attrs) {
            byte[] data = attr.getAttrData();
            if (attr.getType() == ATTR_MUSIC_TITLE) {
                // The title bytes are decoded as UTF-8, and the artist is cleared because no
                // artist attribute is read.
                deviceTitle = new String(data, StandardCharsets.UTF_8);
                for (PlayControlCallback callback : listeners()) {
                    callback.onTitleChange(deviceTitle);
                    callback.onArtistChange("");
                }
            } else if (attr.getType() == ATTR_MUSIC_STATE && data.length >= 9) {
                ByteBuffer in = ByteBuffer.wrap(data);
                boolean play = in.get() == 1;
                position = in.getInt();
                duration = in.getInt();
                boolean changed = play != devicePlay;
                devicePlay = play;
                for (PlayControlCallback callback : listeners()) {
                    // Play state is reported only when it changes; time is reported every time.
                    if (changed) callback.onPlayStateChange(play);
                    callback.onTimeChange(position, duration);
                }
            } else if (attr.getType() == ATTR_MUSIC_MODE && data.length > 0 && data[0] < DEVICE_PLAY_MODES.length) {
                devicePlayMode = DEVICE_PLAY_MODES[data[0]];
                for (PlayControlCallback callback : listeners()) callback.onPlayModeChange(devicePlayMode);
            }
        }
    }

    private void setPlay(byte forMode, boolean play) {
        // A state for a mode that is not current is not reported; it stays in its flag for isPlay.
        if (mode != forMode) return;
        for (PlayControlCallback callback : listeners()) callback.onPlayStateChange(play);
    }

    private final BluetoothEventCallbackImpl bluetoothCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // On status 0 every device play flag is cleared and control returns to the phone.
            if (status == 0) {
                devicePlay = auxPlay = fmPlay = false;
                updateMode(MODE_PHONE);
            }
        }

        @Override
        public void onDeviceFunChange(byte deviceFun) {
            // The function byte is passed straight to updateMode, so MODE_DEVICE_MUSIC, MODE_AUX
            // and MODE_FM must equal FUN_MUSIC, FUN_AUX and FUN_FM. Any other function except BT
            // leaves the mode unchanged.
            if (deviceFun == FUN_MUSIC || deviceFun == FUN_AUX || deviceFun == FUN_FM) updateMode(deviceFun);
            else if (deviceFun == FUN_BT) updateMode(MODE_PHONE);
        }

        @Override
        public void onFmStatusChange(FmStatusInfo fmStatusInfo) {
            fmPlay = fmStatusInfo.isPlay();
            setPlay(MODE_FM, fmPlay);
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            if (!(command instanceof NotifySysInfoCmd)) return;
            SysInfoParam param = ((NotifySysInfoCmd) command).getParam();
            if (param.getFunction() == FUN_MUSIC) {
                onDeviceMusic(param.getAttrs());
            } else if (param.getFunction() == FUN_AUX) {
                for (AttrBean attr : param.getAttrs()) {
                    // A state byte of 1 means AUX is playing; the last matching attribute wins.
                    if (attr.getType() == ATTR_AUX_STATE && attr.getAttrData().length > 0) auxPlay = attr.getAttrData()[0] == 1;
                }
                setPlay(MODE_AUX, auxPlay);
            } else if (param.getFunction() == FUN_PUBLIC) {
                for (AttrBean attr : param.getAttrs()) {
                    byte[] data = attr.getAttrData();
                    // Volume is in byte 0 and the maximum in byte 1, so at least two bytes are
                    // needed.
                    if (attr.getType() == ATTR_VOLUME && data.length > 1) {
                        volume = data[0];
                        maxVolume = data[1];
                        for (PlayControlCallback callback : listeners()) callback.onVolumeChange(volume, maxVolume);
                    }
                }
            }
        }
    };

    private final JL_MediaPlayerCallback playerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicPlay() {
            // Phone playback switches the mode to phone first, which also pauses nothing and
            // refreshes listeners, before reporting that it plays.
            updateMode(MODE_PHONE);
            setPlay(MODE_PHONE, true);
        }

        @Override
        public void onMusicPause() {
            setPlay(MODE_PHONE, false);
        }

        @Override
        public void onMusicChanged(Music music) {
            // Track and play-mode changes are reported only in phone mode, so they never overwrite
            // the device's title.
            if (mode != MODE_PHONE) return;
            for (PlayControlCallback callback : listeners()) {
                callback.onTitleChange(music.getTitle());
                callback.onArtistChange(music.getArtist());
            }
        }

        @Override
        public void onMusicPlayMode(JL_PlayMode playMode) {
            if (mode != MODE_PHONE) return;
            for (PlayControlCallback callback : listeners()) callback.onPlayModeChange(playMode);
        }

        @Override
        public void onMusicError(int code, String message) {
            // Player errors are forwarded in every mode.
            for (PlayControlCallback callback : listeners()) callback.onFailed(message);
        }
    };
}
