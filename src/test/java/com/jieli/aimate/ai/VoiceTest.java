/*
 * Tests the voice assistant of a connected speaker against a TuringServer on loopback, with every
 * media source lasting 300 ms. connect initialises the app, connects Bluetooth to the first
 * StandInDevice entry, opens MainActivity and clicks the talk button. talk then sets the words the
 * server will hear and long-presses that button. Some tests instead point the Turing hosts at an
 * HttpServer that returns one fixed body, to feed bad answers to the search and TTS code. Others
 * check the speech record list, its paging and its detachment from the player.
 */
package com.jieli.aimate.ai;

import static com.jieli.aimate.TestUi.await;
import static com.jieli.aimate.TestUi.findText;
import static com.jieli.aimate.TestUi.holdAndRelease;
import static com.jieli.aimate.TestUi.idle;
import static com.jieli.aimate.TestUi.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jieli.JLTuringAi.database.AlarmDBManager;
import com.jieli.JLTuringAi.utils.Apputil;
import com.jieli.JLTuringAi.wifi.asr.TuringAsrImpl;
import com.jieli.JLTuringAi.wifi.tts.TuringTtsActionImpl;
import com.jieli.aimate.MainApplication;
import com.jieli.aimate.R;
import com.jieli.aimate.bean.SpeechRecord;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.ui.adapter.DefaultSpeechRecordAdapter;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.aimate.utils.ParamSettings;
import com.jieli.aimate.utils.RecordUtil;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.Music;
import com.jieli.bluetooth.impl.StandInDevice;
import com.jieli.component.utils.PreferencesHelper;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.http.HttpManager;
import com.jieli.jlAI.interfaces.tts.TtsCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import turing.TuringServer;

/** The voice assistant of a connected AI speaker: talk, answer, records, TTS engines, alarms. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private TuringServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // No broker is started in this class, though the server is given the port 1883 URL.
        server = TuringServer.start("tcp://127.0.0.1:1883");
        PreferencesHelper.putStringValue(RuntimeEnvironment.getApplication(), HttpManager.KEY_TURING_SERVER, server.getBaseUrl());
        // Every source lasts 300 ms, so spoken answers and tracks finish quickly under the looper
        // clock.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * init must run before the Bluetooth connection. idle(1000) lets the connection settle before
     * the activity goes through setup. The click and the last idle run before any talk.
     */
    private void connect() {
        MainApplication.getApplication().init();
        BluetoothClient.getInstance().connectToDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInDevice.TABLE.get(0).address));
        idle(1000);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        idle(100);
        home.findViewById(R.id.bottom_center).performClick();
        idle(100);
    }

    /** Points the Turing hosts at a server that gives every request this answer. */
    private static HttpServer answering(String body) throws IOException {
        // Port 0 picks a free port, and its real number is read back below.
        HttpServer answers = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answers.createContext("/", exchange -> {
            byte[] data = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body for the empty answer; otherwise a fixed length is sent,
            // for example 4 bytes for "busy".
            exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        answers.start();
        // Replaces the TuringServer URL set in setUp for the rest of the test.
        PreferencesHelper.putStringValue(RuntimeEnvironment.getApplication(), HttpManager.KEY_TURING_SERVER,
                "http://127.0.0.1:" + answers.getAddress().getPort());
        return answers;
    }

    /** A long press and release of the talk button, with the cloud set to hear the words. */
    private void talk(String words) throws InterruptedException {
        server.hear(words);
        holdAndRelease(home.findViewById(R.id.bottom_center));
    }

    /**
     * Lays the screen out first so that RecyclerView rows exist, then matches the text exactly.
     */
    private boolean shows(String text) {
        return findText(layout(home), text) != null;
    }

    @Test
    public void chatAnswerAndAnAnswerTheCloudDidNotHear() throws Exception {
        connect();
        assertTrue(AiManager.getInstance().getSpeechAiHandler() instanceof TuringSpeechAiHandler);
        talk("你好");
        // Both the server's reply and the spoken words must appear on screen.
        await(() -> shows("你说的是“你好”"));
        assertTrue(shows("你好"));

        // Empty words make the cloud hear nothing, which must bring up the prompt to say it again.
        talk("");
        await(() -> shows("我没有听清，请再说一遍"));
    }

    @Test
    public void musicRequestPlaysTheListAfterTheTuringVoice() throws Exception {
        connect();
        talk("我想听歌");
        await(() -> JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying());
        RecyclerView records = home.findViewById(R.id.speech_default_record);
        // Layout binds the rows before the lookup in records.
        layout(home);
        // The record read back here must be a track list with more than one track, and its first
        // row must read "1. " and the title.
        SpeechRecord last = RecordUtil.getInstance().getRecordList(Long.MAX_VALUE, 1).get(0);
        assertEquals(SpeechRecord.TYPE_TRACKS, last.getType());
        assertTrue(last.getMusicList().size() > 1);
        assertNotNull(findText(records, "1. " + last.getMusicList().get(0).getTitle()));
    }

    @Test
    public void aSearchAnswersOnceWhateverTheCloudSays() throws Exception {
        JL_Music source = new JL_Music();
        source.setTitle("小星星");
        source.setUrl(server.getBaseUrl() + "/music/0.wav");
        // No answer parses, then every answer is a chat.
        for (String body : new String[]{"busy", "{\"code\":20016,\"asr\":\"你好\",\"tts\":\"你好\",\"func\":{}}"}) {
            HttpServer answers = answering(body);
            List<SpeechAiResult> results = new CopyOnWriteArrayList<>();
            // The list is thread-safe because the callback may add to it from another thread while
            // await polls it.
            Apputil.searchMusicOrStory(new TuringAsrImpl("key", "uid"), source, "你好", new SpeechAiResult(), results::add);
            await(() -> !results.isEmpty());
            // The extra 200 ms catches a second callback; exactly one result must come, holding
            // only the source track.
            Thread.sleep(200);
            assertEquals(1, results.size());
            assertEquals(List.of(source), results.get(0).getObject());
            answers.stop(0);
        }
    }

    @Test
    public void turingVoiceReportsEachBadAnswerAsAnError() throws Exception {
        List<String> errors = new CopyOnWriteArrayList<>();
        TuringTtsActionImpl tts = new TuringTtsActionImpl("license");
        tts.init();
        tts.setTtsCallback(new TtsCallback() {
            public void onSpeakBegin(String id) { }
            public void onSpeakCompleted(String id) { }
            public void onSpeakError(String id, int code, String desc) { errors.add(id); }
            public void onSynthesizeCompleted(String id, String path) { }
        });
        // No sound list, an empty answer, an answer that is no JSON.
        for (String body : new String[]{"{\"code\":200,\"token\":\"t\"}", "", "busy"}) {
            HttpServer answers = answering(body);
            tts.speak("你好", body);
            await(() -> errors.contains(body));
            // Stopping before the next body keeps one speak from running into the next.
            tts.stopTts();
            answers.stop(0);
        }
        // A sound that cannot be opened.
        String sound = server.getBaseUrl() + "/audio/missing.wav";
        // The shadow player throws when this source is opened; the URL is passed as the text, with
        // "link" as the id.
        ShadowMediaPlayer.addException(DataSource.toDataSource(sound), new IOException("no sound"));
        tts.speak(sound, "link");
        await(() -> errors.contains("link"));
    }

    @Test
    public void theSpeechListLetsGoOfThePlayerWithItsScreen() {
        connect();
        // A one-element array is used as a counter that the anonymous observer can increment.
        int[] changes = {0};
        ((RecyclerView) home.findViewById(R.id.speech_default_record)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        changes[0]++;
                    }
                });
        // After the screen is destroyed, playing a track must not notify the list's adapter, so
        // the count stays 0.
        controller.pause().stop().destroy();
        JL_Music track = new JL_Music();
        track.setUrl(server.getBaseUrl() + "/music/1.wav");
        JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        player.setData(new ArrayList<Music>(List.of(track)));
        player.play(0);
        idle(500);
        assertEquals(0, changes[0]);
    }

    @Test
    public void musicRequestPlaysTheListAfterTheBaiduVoice() throws Exception {
        // The TTS type is set before connect, so it is in place when the app is initialised.
        ParamSettings.getInstance().setTtsType(1);
        connect();
        talk("我想听故事");
        await(() -> JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying());
    }

    @Test
    public void alarmIsStoredAndFiresAtItsTime() throws Exception {
        connect();
        talk("1分钟后提醒我喝水");
        // A non-null list means the alarm is stored. The looper then runs 61 s, past the
        // one-minute mark, and the list must become null again. Finally the newest record must
        // carry the spoken sentence.
        await(() -> AlarmDBManager.getInstance(home).queryAlarmList(0, Long.MAX_VALUE) != null);
        idle(61_000);
        await(() -> AlarmDBManager.getInstance(home).queryAlarmList(0, Long.MAX_VALUE) == null);
        await(() -> RecordUtil.getInstance().getRecordList(Long.MAX_VALUE, 1).get(0).getText().equals("1分钟后提醒我喝水"));
    }

    @Test
    public void speechPageShowsTheNewestAndLoadsOlderOnScroll() {
        // init runs first so that RecordUtil holds the app's state before the 20 records are
        // added. Types alternate 1, 0, and each record gets text 记录i.
        MainApplication.getApplication().init();
        for (int i = 1; i <= 20; i++) RecordUtil.getInstance().addRecord(i % 2, "r", "记录" + i, i);
        connect();
        RecyclerView records = home.findViewById(R.id.speech_default_record);
        DefaultSpeechRecordAdapter adapter = (DefaultSpeechRecordAdapter) records.getAdapter();
        // The first page holds the 15 newest of the 20 records, oldest first: 记录6 at index 0
        // through 记录20 at index 14.
        assertEquals(15, adapter.getData().size());
        assertEquals("记录6", adapter.getData().get(0).getText());
        assertEquals("记录20", adapter.getData().get(14).getText());
        // A slow scroll to the top: each visible row shows the record at its position, in its own bubble.
        layout(home);
        // Scrolls up 20 px per step, at most 200 steps, until the top is reached. The idle and
        // layout after each step let older records load and rows rebind. Every row is checked
        // against its position, which catches a recycled bubble of the wrong type or with stale
        // text.
        for (int step = 0; step < 200 && records.canScrollVertically(-1); step++) {
            records.scrollBy(0, -20);
            idle(20);
            layout(home);
            for (int i = 0; i < records.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = records.getChildViewHolder(records.getChildAt(i));
                // Positions at or past the data size belong to the footer row, not a record.
                if (holder.getAdapterPosition() >= adapter.getData().size()) continue; // the footer
                SpeechRecord record = adapter.getData().get(holder.getAdapterPosition());
                assertEquals(record.getType(), holder.getItemViewType());
                assertEquals(record.getText(), ((TextView) holder.itemView.findViewById(R.id.item_default_record_tv)).getText().toString());
            }
        }
        // At the top all 20 records are loaded, in order 记录1 through 记录20.
        assertEquals(20, adapter.getData().size());
        for (int i = 0; i < 20; i++) assertEquals("记录" + (i + 1), adapter.getData().get(i).getText());
    }
}
