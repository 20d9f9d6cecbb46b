/*
 * Tests the app's push link to the Turing cloud against a local broker and a TuringServer. Each
 * test gets a broker in setUp; the server is started per test and its base URL is written to the
 * Turing host setting. connectedSpeaker initialises the app, connects Bluetooth to the first
 * StandInDevice entry and waits until the push connection reports connected. publish then sends
 * JSON through a separate MQTT client, and the tests watch the player, the web page and the
 * server's status notices. The last test builds PushManagers directly and counts their failure
 * callbacks.
 */
package com.jieli.aimate.ai;

import static com.jieli.aimate.TestUi.await;
import static com.jieli.aimate.TestUi.holdAndRelease;
import static com.jieli.aimate.TestUi.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.jieli.JLTuringAi.iot.MQTTCallback;
import com.jieli.JLTuringAi.iot.PushManager;
import com.jieli.aimate.Broker;
import com.jieli.aimate.MainApplication;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.music.MusicFragment;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.bluetooth.impl.StandInDevice;
import com.jieli.component.utils.PreferencesHelper;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.http.HttpManager;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import turing.TuringServer;

/** The Turing cloud link: push connection, library page, pushed tracks, play state, next from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    /**
     * May be an already running broker, which close then leaves alone.
     */
    private Broker broker;
    /**
     * Stays null until a test calls startServer, which is why tearDown checks it.
     */
    private TuringServer server;
    private MainActivity home;

    /**
     * Overwrites the closed-port host setting made by the application, so later HTTP calls reach
     * this server.
     */
    private void startServer(String brokerUrl) throws Exception {
        server = TuringServer.start(brokerUrl);
        PreferencesHelper.putStringValue(RuntimeEnvironment.getApplication(), HttpManager.KEY_TURING_SERVER, server.getBaseUrl());
    }

    @Before
    public void setUp() throws Exception {
        // The provider lambda reads server only when a data source is opened, which happens after
        // a test has started one. TTS audio lasts 300 ms so answers end quickly; every other
        // source lasts 60 s so tracks keep playing through the test.
        broker = Broker.start();
        // Spoken answers are short; tracks go on playing.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(
                dataSource.equals(DataSource.toDataSource(server.getBaseUrl() + "/audio/tts.wav")) ? 300 : 60_000, 0));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Null if the test failed before starting a server.
        if (server != null) server.stop();
        broker.close();
    }

    /**
     * The server starts before init so the host setting already points at it. idle(1000) lets the
     * Bluetooth connection callbacks run on the main looper. The cast holds only while the Turing
     * handler is the one in use.
     */
    private TuringSpeechAiHandler connectedSpeaker() throws Exception {
        startServer(Broker.URL);
        MainApplication.getApplication().init();
        BluetoothClient.getInstance().connectToDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInDevice.TABLE.get(0).address));
        idle(1000);
        TuringSpeechAiHandler handler = (TuringSpeechAiHandler) AiManager.getInstance().getSpeechAiHandler();
        // await polls up to 200 times, sleeping 20 ms and advancing the looper 50 ms each time,
        // then asserts.
        await(() -> handler.getPushManager().isConnected());
        return handler;
    }

    private static void publish(String json) throws Exception {
        // A nanoTime client id keeps each publish from clashing with other clients; memory
        // persistence writes no files.
        MqttClient client = new MqttClient(Broker.URL, "test-" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        // QoS 0 and not retained, so only a subscriber already connected gets the message; this is
        // why connectedSpeaker waits for isConnected first.
        client.publish("turing/standin/music", json.getBytes(StandardCharsets.UTF_8), 0, false);
        client.disconnect();
        client.close();
    }

    @Test
    public void connectsAndTheMusicTabShowsTheLibraryPage() throws Exception {
        TuringSpeechAiHandler handler = connectedSpeaker();
        String page = handler.getResHomePage();
        // The library page URL is built on the server's base URL and carries an apiKey query.
        assertTrue(page, page.startsWith(server.getBaseUrl() + "/jump/app/source?apiKey="));
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        home.findViewById(R.id.tab_music).performClick();
        idle(500);
        WebView web = home.findViewById(R.id.mWebView);
        // The tab's WebView must have loaded exactly the page that the handler reports.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // A page whose view is made again loads the library page again.
        Fragment webPage = null;
        // The web page is taken to be the first child fragment of the music tab.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MusicFragment) webPage = tab.getChildFragmentManager().getFragments().get(0);
        }
        // Detaching and re-attaching with commitNow destroys and recreates the view at once, so
        // the lookup below finds a new WebView.
        webPage.getFragmentManager().beginTransaction().detach(webPage).commitNow();
        webPage.getFragmentManager().beginTransaction().attach(webPage).commitNow();
        idle(100);
        assertEquals(page, shadowOf((WebView) webPage.getView().findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void aPushedTrackPlaysItsStateReachesTheCloudAndNextComesFromTheCloud() throws Exception {
        connectedSpeaker();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        // The push names a track whose URL lies on the server, so the shadow player can open it.
        publish("{\"type\":1,\"message\":{\"mediaId\":7,\"arg\":\"推送的歌\",\"url\":\"" + server.getBaseUrl()
                + "/music/7.wav\",\"operate\":1}}");
        await(() -> player.isPlaying());
        assertEquals("推送的歌", player.getCurrentPlayMusic().getTitle());
        // The server must receive a status notice that carries "play":1 and the pushed title.
        await(() -> server.getStatusNotices().stream().anyMatch(n -> n.contains("\"play\":1") && n.contains("推送的歌")));

        // Toggling pause must produce a notice with "play":2.
        PlayControlImpl.getInstance().playOrPause();
        idle(10);
        await(() -> server.getStatusNotices().stream().anyMatch(n -> n.contains("\"play\":2")));

        // hear sets the words the server will recognise for the next recording, which the long
        // press on the talk button sends.
        server.hear("下一首");
        holdAndRelease(home.findViewById(R.id.bottom_center));
        // The next track has to be a different title that is served from the server's music path.
        await(() -> player.isPlaying() && !"推送的歌".equals(player.getCurrentPlayMusic().getTitle()));
        assertTrue(player.getCurrentPlayMusic().getUrl().startsWith(server.getBaseUrl() + "/music/"));

        // Next once more, then previous: the track before comes back.
        String before = player.getCurrentPlayMusic().getTitle();
        // One more next, so that previous has a track to go back to.
        holdAndRelease(home.findViewById(R.id.bottom_center));
        await(() -> player.isPlaying() && !before.equals(player.getCurrentPlayMusic().getTitle()));
        server.hear("上一首");
        holdAndRelease(home.findViewById(R.id.bottom_center));
        await(() -> player.isPlaying() && before.equals(player.getCurrentPlayMusic().getTitle()));
    }

    /** Counts what a push connection reports. */
    private static class Outcome implements MQTTCallback {
        /**
         * Keeps events in arrival order; the assertions compare the whole list, so a second
         * callback fails them.
         */
        final List<String> events = new ArrayList<>();

        public void onMQTTReceive(String data) {
        }

        public void onMQTTConnectSuccessed(String homePageUrl) {
            events.add("connected");
        }

        public void onMusicInfoChange(JL_Music music, boolean isPlay) {
        }

        public void onMQTTConnectFailed(int code, String desc) {
            events.add("failed " + code);
        }
    }

    @Test
    public void aRefusedBindOrAnUnreachableBrokerFailsOnce() throws Exception {
        startServer(Broker.URL);
        server.setRefuseBind(true);
        Outcome refused = new Outcome();
        // Each part uses its own device id, and the manager is built outside the app.
        PushManager bind = new PushManager("key", "YOUR_SECRET_KEY1", "device-a");
        bind.registerMQTTCallback(refused);
        bind.connect();
        // The first event must be the single failure -1, with no later callback during another
        // second of looper time.
        await(() -> !refused.events.isEmpty());
        idle(1000);
        assertEquals(List.of("failed -1"), refused.events);
        // Stopped here because startServer replaces the field; tearDown then stops only the second
        // server.
        server.stop();

        // Port 1 on loopback gives the second server a broker URL that refuses connections.
        startServer("tcp://127.0.0.1:1");
        Outcome unreachable = new Outcome();
        PushManager push = new PushManager("key", "YOUR_SECRET_KEY1", "device-b");
        push.registerMQTTCallback(unreachable);
        push.connect();
        await(() -> !unreachable.events.isEmpty());
        // A real 300 ms sleep plus looper time lets any late duplicate arrive before the list is
        // checked.
        Thread.sleep(300);
        idle(1000);
        assertEquals(List.of("failed 40001"), unreachable.events);
    }
}
