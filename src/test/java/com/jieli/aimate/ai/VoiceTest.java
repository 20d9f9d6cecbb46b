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
import com.jieli.aimate.MainApplication;
import com.jieli.aimate.R;
import com.jieli.aimate.bean.SpeechRecord;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.ui.adapter.DefaultSpeechRecordAdapter;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.aimate.utils.ParamSettings;
import com.jieli.aimate.utils.RecordUtil;
import com.jieli.bluetooth.impl.StandInDevice;
import com.jieli.component.utils.PreferencesHelper;
import com.jieli.jlAI.http.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;


import turing.TuringServer;

/** The voice assistant of a connected AI speaker: talk, answer, records, TTS engines, alarms. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private TuringServer server;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = TuringServer.start("tcp://127.0.0.1:1883");
        PreferencesHelper.putStringValue(RuntimeEnvironment.getApplication(), HttpManager.KEY_TURING_SERVER, server.getBaseUrl());
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void connect() {
        MainApplication.getApplication().init();
        BluetoothClient.getInstance().connectToDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInDevice.TABLE.get(0).address));
        idle(1000);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        home.findViewById(R.id.bottom_center).performClick();
        idle(100);
    }

    /** A long press and release of the talk button, with the cloud set to hear the words. */
    private void talk(String words) throws InterruptedException {
        server.hear(words);
        holdAndRelease(home.findViewById(R.id.bottom_center));
    }

    private boolean shows(String text) {
        return findText(layout(home), text) != null;
    }

    @Test
    public void chatAnswerAndAnAnswerTheCloudDidNotHear() throws Exception {
        connect();
        assertTrue(AiManager.getInstance().getSpeechAiHandler() instanceof TuringSpeechAiHandler);
        talk("你好");
        await(() -> shows("你说的是“你好”"));
        assertTrue(shows("你好"));

        talk("");
        await(() -> shows("我没有听清，请再说一遍"));
    }

    @Test
    public void musicRequestPlaysTheListAfterTheTuringVoice() throws Exception {
        connect();
        talk("我想听歌");
        await(() -> JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying());
        RecyclerView records = home.findViewById(R.id.speech_default_record);
        layout(home);
        SpeechRecord last = RecordUtil.getInstance().getRecordList(Long.MAX_VALUE, 1).get(0);
        assertEquals(SpeechRecord.TYPE_TRACKS, last.getType());
        assertTrue(last.getMusicList().size() > 1);
        assertNotNull(findText(records, "1. " + last.getMusicList().get(0).getTitle()));
    }

    @Test
    public void musicRequestPlaysTheListAfterTheBaiduVoice() throws Exception {
        ParamSettings.getInstance().setTtsType(1);
        connect();
        talk("我想听故事");
        await(() -> JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying());
    }

    @Test
    public void alarmIsStoredAndFiresAtItsTime() throws Exception {
        connect();
        talk("1分钟后提醒我喝水");
        await(() -> AlarmDBManager.getInstance(home).queryAlarmList(0, Long.MAX_VALUE) != null);
        idle(61_000);
        await(() -> AlarmDBManager.getInstance(home).queryAlarmList(0, Long.MAX_VALUE) == null);
        await(() -> RecordUtil.getInstance().getRecordList(Long.MAX_VALUE, 1).get(0).getText().equals("1分钟后提醒我喝水"));
    }

    @Test
    public void speechPageShowsTheNewestAndLoadsOlderOnScroll() {
        MainApplication.getApplication().init();
        for (int i = 1; i <= 20; i++) RecordUtil.getInstance().addRecord(i % 2, "r", "记录" + i, i);
        connect();
        RecyclerView records = home.findViewById(R.id.speech_default_record);
        DefaultSpeechRecordAdapter adapter = (DefaultSpeechRecordAdapter) records.getAdapter();
        assertEquals(15, adapter.getData().size());
        assertEquals("记录6", adapter.getData().get(0).getText());
        assertEquals("记录20", adapter.getData().get(14).getText());
        // A slow scroll to the top: each visible row shows the record at its position, in its own bubble.
        layout(home);
        for (int step = 0; step < 200 && records.canScrollVertically(-1); step++) {
            records.scrollBy(0, -20);
            idle(20);
            layout(home);
            for (int i = 0; i < records.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = records.getChildViewHolder(records.getChildAt(i));
                if (holder.getAdapterPosition() >= adapter.getData().size()) continue; // the footer
                SpeechRecord record = adapter.getData().get(holder.getAdapterPosition());
                assertEquals(record.getType(), holder.getItemViewType());
                assertEquals(record.getText(), ((TextView) holder.itemView.findViewById(R.id.item_default_record_tv)).getText().toString());
            }
        }
        assertEquals(20, adapter.getData().size());
        for (int i = 0; i < 20; i++) assertEquals("记录" + (i + 1), adapter.getData().get(i).getText());
    }
}
