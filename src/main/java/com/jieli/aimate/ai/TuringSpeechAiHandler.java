/*
 * Runs one Turing assistant from voice to action. startAsr records on the phone or takes a ready
 * file, and stopAsr hands the recording to send, which posts the bytes through TuringAsrImpl.
 * onNluAnswer parses the reply and lets the domain handler picked by handlerOf build a
 * SpeechAiResult; carryOut then records it, speaks it and acts on the main handler. Speech and
 * action are chained through afterSpeech: speak stores the follow-up, runAfterSpeech runs it once
 * when TTS ends or fails, and stopTts drops it. Everything the constructor registers (TTS, wakeup,
 * player callback, push callback) is undone in release, which AiManager calls before building a
 * replacement.
 */
package com.jieli.aimate.ai;

import android.content.Context;
import android.text.TextUtils;

import com.jieli.JLTuringAi.bean.AlarmEvent;
import com.jieli.JLTuringAi.iot.MQTTCallback;
import com.jieli.JLTuringAi.iot.PushManager;
import com.jieli.JLTuringAi.tasks.MyTimerTask;
import com.jieli.JLTuringAi.utils.NluUtil;
import com.jieli.JLTuringAi.wifi.asr.AIWifiCode;
import com.jieli.JLTuringAi.wifi.asr.TuringAsrImpl;
import com.jieli.JLTuringAi.wifi.asr.aes.AESUtils;
import com.jieli.JLTuringAi.wifi.impl.AlarmImpl;
import com.jieli.JLTuringAi.wifi.impl.AnimalSoundImpl;
import com.jieli.JLTuringAi.wifi.impl.DefaultImpl;
import com.jieli.JLTuringAi.wifi.impl.InstrumentSoundImpl;
import com.jieli.JLTuringAi.wifi.impl.MusicImpl;
import com.jieli.JLTuringAi.wifi.impl.NatureSoundImpl;
import com.jieli.JLTuringAi.wifi.impl.PoemImpl;
import com.jieli.JLTuringAi.wifi.impl.StoryImpl;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.tts.TuringTtsActionImpl;
import com.jieli.aimate.bean.SpeechRecord;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.aimate.utils.ParamSettings;
import com.jieli.aimate.utils.RecordUtil;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.Music;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.component.audio.AudioManager;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.http.HttpManager;
import com.jieli.jlAI.impl.baidu.tts.BaiduTtsActionImpl;
import com.jieli.jlAI.impl.baidu.wakeup.WakeupActionImpl;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.interfaces.tts.TtsAction;
import com.jieli.jlAI.interfaces.tts.TtsCallback;
import com.jieli.jlAI.interfaces.wakeup.WakeupAction;
import com.jieli.jlAI.util.CodeUtil;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The Turing assistant. What was said goes to Turing's speech and language service; the answer is
 * parsed by NluUtil, turned into a SpeechAiResult by the handler of its domain, and carried out: the
 * words and the answer join the speech records, the answer is spoken, a track list or a sound plays
 * on the shared player, and other instructions reach the player or the device. It also holds the
 * cloud's push connection, whose library page and tracks it takes.
 */
public class TuringSpeechAiHandler extends SpeechAiHandler implements MQTTCallback {
    /**
     * Used by the ASR client and the push manager. Its first 16 characters are the third argument
     * of the uid encryption, so it must be at least 16 characters long or substring throws.
     */
    private static final String API_KEY = "YOUR_TURING_API_KEY";
    private static final String SECRET = "YOUR_SECRET_KEY1";
    /**
     * Speaker names written into the speech records: USER for the words heard, ROBOT for the
     * assistant's answers and track lists.
     */
    private static final String USER = "我";
    private static final String ROBOT = "小智";
    private final Context context;
    private final TuringAsrImpl asr;
    private final TtsAction tts;
    private final WakeupAction wakeup;
    private final PushManager pushManager;
    private final INluHandler<DomainResult> musicImpl, storyImpl, alarmImpl, animalImpl, instrumentImpl, natureImpl,
            poemImpl, defaultImpl;
    /**
     * True only while a phone recording started by startAsr is running. stopAsr and cancelAsr
     * check it, so they never stop a recorder this object did not start.
     */
    private boolean listening;
    /**
     * Set when the push connection succeeds; until then it is null and getResHomePage asks
     * pushManager instead.
     */
    private String homePage;
    /** The track the cloud pushed last: its next and previous come from the cloud too. */
    private Music cloudTrack;
    /** What to do once the answer has been spoken. */
    private Runnable afterSpeech;

    public TuringSpeechAiHandler(Context context, String license) {
        this.context = context.getApplicationContext();
        // A null license is encrypted as an empty string.
        String uid = AESUtils.aesEncrypt(license == null ? "" : license, SECRET, API_KEY.substring(0, 16));
        // If encryption yields nothing, the license itself is used, or a fixed id when the license
        // is empty too, so the uid passed on is never empty.
        if (TextUtils.isEmpty(uid)) uid = TextUtils.isEmpty(license) ? "standin-device" : license;
        asr = new TuringAsrImpl(API_KEY, uid);
        // The TTS engine is chosen once, from the setting at construction: type 1 takes Baidu, any
        // other value Turing. A changed setting takes effect only in a newly built handler.
        tts = ParamSettings.getInstance().getTtsType() == 1 ? new BaiduTtsActionImpl() : new TuringTtsActionImpl(license);
        tts.init();
        // The callback's completion and error events are what advance runAfterSpeech.
        tts.setTtsCallback(ttsCallback);
        wakeup = new WakeupActionImpl();
        wakeup.init();
        wakeup.enableWakeup();
        musicImpl = new MusicImpl(asr);
        storyImpl = new StoryImpl(asr);
        alarmImpl = new AlarmImpl(this.context);
        animalImpl = new AnimalSoundImpl();
        instrumentImpl = new InstrumentSoundImpl();
        natureImpl = new NatureSoundImpl();
        poemImpl = new PoemImpl();
        defaultImpl = new DefaultImpl();
        MyTimerTask.getInstance().setOnAlarmListener(new MyTimerTask.OnAlarmListener() {
            @Override
            public void onAlarm(AlarmEvent alarmEvent) {
                // The alarm's event text is recorded and spoken like an answer, with no follow-up
                // action.
                answer(alarmEvent.getEvent(), null);
            }
        });
        // Lets playStateCallback tell the cloud when its track plays or pauses; it is unregistered
        // in release.
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicPlayerCallback(playStateCallback);
        pushManager = new PushManager(API_KEY, SECRET, uid);
        pushManager.registerMQTTCallback(this);
        // The home page becomes known only when onMQTTConnectSuccessed arrives.
        pushManager.connect();
    }

    // region listening

    @Override
    public void startAsr(String path) {
        // Stopping TTS also drops any pending afterSpeech, so a new question cancels the action
        // left over from the previous answer.
        stopTts();
        // A ready recording skips the recorder and leaves listening as it was.
        if (!TextUtils.isEmpty(path)) {
            send(new File(path));
            return;
        }
        // With speakByPhone false nothing is recorded here. listening becomes true only if the
        // recorder reports SUCCESS, so after a failed start stopAsr does nothing.
        if (speakByPhone && !listening) {
            listening = AudioManager.getInstance().startRecordAndFile(context) == AudioManager.SUCCESS;
        }
    }

    @Override
    public void stopAsr() {
        if (!listening) return;
        listening = false;
        AudioManager.getInstance().stopRecordAndFile();
        // The file the recorder just wrote for this context is what gets sent.
        send(new File(AudioManager.getInstance().getOutFilePath(context)));
    }

    @Override
    public void cancelAsr() {
        // Unlike stopAsr, nothing is sent: the recording is discarded.
        if (listening) AudioManager.getInstance().stopRecordAndFile();
        listening = false;
    }

    /**
     * Reads the whole recording into memory. A missing or unreadable file is sent as an empty
     * array, and the reply to it is handled like any other.
     */
    private void send(File recording) {
        byte[] pcm;
        try {
            pcm = recording.exists() ? Files.readAllBytes(recording.toPath()) : new byte[0];
        } catch (IOException e) {
            pcm = new byte[0];
        }
        asr.startAsrByVoice(pcm, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is answered with the same translated error text that
                // onNluAnswer uses for an unparsable reply, on the main thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        answer(CodeUtil.translateCode(-1), null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the HTTP client's callback thread; a null body is passed on as an empty
                // string, and onNluAnswer posts its own UI work.
                onNluAnswer(response.body() == null ? "" : response.body().string());
            }
        });
    }

    // endregion

    // region answers

    private static void post(Runnable runnable) {
        // Records, speech and playback are all driven from this main handler, so they run one
        // after another and never in parallel.
        JL_AiHandlerManager.getInstance().getMainHandler().post(runnable);
    }

    /** The handler of the answer's domain. */
    private INluHandler<DomainResult> handlerOf(int code) {
        // Codes are tested in this order and the first match wins; a code matching none goes to
        // defaultImpl.
        if (AIWifiCode.MUSIC.is(code)) return musicImpl;
        if (AIWifiCode.STORY.is(code)) return storyImpl;
        if (AIWifiCode.ALARM.is(code)) return alarmImpl;
        if (AIWifiCode.ANIMAL_SOUND.is(code)) return animalImpl;
        if (AIWifiCode.INSTRUMENT_SOUND.is(code)) return instrumentImpl;
        if (AIWifiCode.NATURE_SOUND.is(code)) return natureImpl;
        if (AIWifiCode.POEM.is(code)) return poemImpl;
        return defaultImpl;
    }

    /**
     * Parses the reply and passes it to the domain handler. Because the handler's result may come
     * on any thread, it is posted to the main handler. The words heard are recorded before
     * carryOut, so in the records the user's line comes before the answer.
     */
    void onNluAnswer(String json) {
        NluResult<AIWifiResult> nlu = NluUtil.parseAiWifiNluResult(json);
        final AIWifiResult result = nlu.getParseResult();
        if (result == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    answer(CodeUtil.translateCode(-1), null);
                }
            });
            return;
        }
        final String heard = result.getAsr();
        handlerOf(result.getCode()).onHandler(new DomainResult(result), new INluHandler.HandlerResultListener() {
            @Override
            public void onResult(final SpeechAiResult aiResult) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(heard)) {
                            RecordUtil.getInstance().addRecord(SpeechRecord.TYPE_USER, USER, heard, System.currentTimeMillis());
                        }
                        carryOut(aiResult);
                    }
                });
            }
        });
    }

    /** Records and speaks the answer, then does what it says. */
    private void carryOut(SpeechAiResult result) {
        Instruction instruction = result.getInstruction();
        // With no instruction the code is -1, which no branch below takes, so only the message is
        // spoken.
        int code = instruction == null ? -1 : instruction.getCode();
        List<Music> tracks = tracks(result.getObject());
        // Codes 31 and 45 with at least one playable track store one TRACKS record instead of a
        // plain text record. The message is spoken, then the list plays from its first track.
        // Example: three Music items, one with an empty URL, give a two-track record and list.
        // With no playable tracks these codes reach the switch, where default only speaks the
        // message.
        if ((code == 31 || code == 45) && !tracks.isEmpty()) {
            SpeechRecord record = new SpeechRecord();
            record.setType(SpeechRecord.TYPE_TRACKS);
            record.setUserName(ROBOT);
            record.setText(result.getMessage());
            record.setTime(System.currentTimeMillis());
            record.setMusicList(tracks);
            RecordUtil.getInstance().addRecord(record);
            speak(result.getMessage(), playList(tracks));
            return;
        }
        Runnable then = null;
        switch (code) {
            case 62:
            case 63:
            case 64:
                // instruction is non-null here, since the code is not -1. If the result holds no
                // tracks but the instruction's object is a String, that string is played as a
                // one-track list. Otherwise an empty list gives an action that does nothing.
                then = tracks.isEmpty() && instruction.getObject() instanceof String
                        ? playList(tracks((String) instruction.getObject())) : playList(tracks);
                break;
            case 19:
            case 20:
                // Code 19 raises the device volume by one step, 20 lowers it by one; volume clamps
                // the result.
                then = volume(code == 19 ? 1 : -1);
                break;
            // Codes 4, 0, 5 and 6 map to player actions 0 (pause), 1 (go on), 2 (next) and 3
            // (previous).
            case 4:
                then = player(0);
                break;
            case 0:
                then = player(1);
                break;
            case 5:
                then = player(2);
                break;
            case 6:
                then = player(3);
                break;
            default:
                break;
        }
        answer(result.getMessage(), then);
    }

    /** Records the assistant's words and speaks them; then runs the action, if any. */
    private void answer(String message, Runnable then) {
        // The record is added even for an empty message, which speak then skips.
        RecordUtil.getInstance().addRecord(SpeechRecord.TYPE_ROBOT, ROBOT, message, System.currentTimeMillis());
        speak(message, then);
    }

    private void speak(String message, Runnable then) {
        // Overwrites any follow-up still waiting, so a second answer spoken before the first ends
        // drops the first one's action.
        afterSpeech = then;
        // With nothing to say, the action runs at once instead of waiting for a TTS callback.
        if (TextUtils.isEmpty(message)) {
            runAfterSpeech();
            return;
        }
        tts.speak(message, String.valueOf(System.currentTimeMillis()));
    }

    private void runAfterSpeech() {
        // The field is cleared before running, so each action runs at most once, and any speak it
        // calls can set a new one.
        Runnable then = afterSpeech;
        afterSpeech = null;
        if (then != null) then.run();
    }

    private static List<Music> tracks(Object object) {
        List<Music> tracks = new ArrayList<>();
        // Anything other than a List gives an empty list; only Music items with a non-empty URL
        // are kept.
        if (object instanceof List) {
            for (Object item : (List<?>) object) {
                if (item instanceof Music && !TextUtils.isEmpty(((Music) item).getUrl())) tracks.add((Music) item);
            }
        }
        return tracks;
    }

    /**
     * Wraps a bare URL as a one-track list, using the URL as its title too.
     */
    private static List<Music> tracks(String url) {
        JL_Music music = new JL_Music();
        music.setTitle(url);
        music.setUrl(url);
        List<Music> tracks = new ArrayList<>();
        tracks.add(music);
        return tracks;
    }

    private static JL_MediaPlayer mediaPlayer() {
        return JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
    }

    private static Runnable playList(final List<Music> tracks) {
        return new Runnable() {
            @Override
            public void run() {
                // An empty list leaves both the play mode and the player as they were.
                if (tracks.isEmpty()) return;
                PlayControlImpl.getInstance().updateMode(PlayControlImpl.MODE_PHONE);
                mediaPlayer().setData(tracks);
                mediaPlayer().play(0);
            }
        };
    }

    /** 0 pause, 1 go on, 2 next, 3 previous: on what plays now; next and previous of a cloud track ask the cloud. */
    private Runnable player(final int what) {
        return new Runnable() {
            @Override
            public void run() {
                PlayControlImpl control = PlayControlImpl.getInstance();
                // && binds before ||. Pause acts only while playing and go-on only while paused;
                // otherwise action 0 or 1 does nothing. Next and previous ask the cloud when its
                // track is current, and the local player otherwise.
                if (what == 0 && control.isPlay() || what == 1 && !control.isPlay()) control.playOrPause();
                else if (what >= 2 && isCloudTrackPlaying()) {
                    if (what == 2) pushManager.playNext();
                    else pushManager.playPrev();
                } else if (what == 2) control.playNext();
                else if (what == 3) control.playPre();
            }
        };
    }

    private boolean isCloudTrackPlaying() {
        Music current = mediaPlayer().getCurrentPlayMusic();
        // Matched by URL, so the same URL loaded by any other path also counts as the cloud's
        // track.
        return cloudTrack != null && current != null && cloudTrack.getUrl().equals(current.getUrl());
    }

    /** Tells the cloud when its track plays or pauses. */
    private final JL_MediaPlayerCallback playStateCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicPlay() {
            report(true);
        }

        @Override
        public void onMusicPause() {
            report(false);
        }

        private void report(boolean playing) {
            // Play and pause of any other track are not reported.
            if (!isCloudTrackPlaying()) return;
            Music current = mediaPlayer().getCurrentPlayMusic();
            pushManager.playOrPause(current.getId(), current.getTitle(), playing);
        }
    };

    private static Runnable volume(final int step) {
        return new Runnable() {
            @Override
            public void run() {
                TargetInfoResponse info = BluetoothClient.getInstance().getDeviceInfo();
                // Starts from the volume last read from the device and clamps to 0..max. Example:
                // volume 10 with max 15 becomes 11 on a raise; at 15 it stays 15. With no device
                // info nothing happens.
                if (info != null) PlayControlImpl.getInstance().setVolume(Math.max(0, Math.min(info.getMaxVolume(), info.getVolume() + step)));
            }
        };
    }

    private final TtsCallback ttsCallback = new TtsCallback() {
        @Override
        public void onSpeakBegin(String id) {
        }

        @Override
        public void onSpeakCompleted(String id) {
            runAfterSpeech();
        }

        @Override
        public void onSpeakError(String id, int code, String desc) {
            // An error also runs the follow-up, so a failed utterance still starts the music or
            // player action.
            runAfterSpeech();
        }

        @Override
        public void onSynthesizeCompleted(String id, String path) {
        }
    };

    // endregion

    @Override
    public void pauseAudioPlay() {
        tts.pauseTts();
        // The player is paused only if it exists and is playing; afterSpeech is left in place.
        if (mediaPlayer() != null && mediaPlayer().isPlaying()) mediaPlayer().pause();
    }

    @Override
    public void stopTts() {
        // Clearing afterSpeech first means a stopped answer never starts its action, whatever
        // callback the engine sends on stop.
        afterSpeech = null;
        tts.stopTts();
    }

    @Override
    public void release() {
        // Recording and speech are stopped before their engines are released and the callbacks
        // removed.
        cancelAsr();
        stopTts();
        tts.release();
        wakeup.release();
        mediaPlayer().unregisterMusicPlayerCallback(playStateCallback);
        pushManager.unregisterMQTTCallback(this);
        pushManager.disconnected();
    }

    // region cloud push

    /** The cloud's music library page: what the push connection gave, or its address. */
    public String getResHomePage() {
        // Prefers the URL the push connection handed over; before that, pushManager's own page.
        // Either one is passed through HttpManager.resolve.
        return HttpManager.getInstance(null).resolve(TextUtils.isEmpty(homePage) ? pushManager.getHomePage() : homePage);
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    @Override
    public void onMQTTReceive(String data) {
    }

    @Override
    public void onMQTTConnectSuccessed(String homePageUrl) {
        homePage = homePageUrl;
    }

    @Override
    public void onMusicInfoChange(JL_Music music, boolean isPlay) {
        // Pause notices are ignored. cloudTrack is set before playback starts, so the onMusicPlay
        // that follows already counts as the cloud's track and is reported.
        if (music == null || !isPlay) return;
        cloudTrack = music;
        List<Music> tracks = new ArrayList<>();
        tracks.add(music);
        playList(tracks).run();
    }

    @Override
    public void onMQTTConnectFailed(int code, String desc) {
    }

    // endregion
}
