/*
 * Drives the Music tab of MainActivity against a connected device, rebuilt before every test.
 * Setup puts one local track into FakeMediaStore and gives Robolectric's media player that track's
 * length. It then initialises the application and connects to the first StandInDevice.TABLE entry,
 * and only after that builds the home activity and opens the tab. Tests click rows by their
 * visible text and open MusicDetailActivity on top with player(). They read the outcome from
 * PlayControlImpl's mode, the device info, the phone's player and stored preferences, with idle
 * between steps so posted work and device replies run first.
 */
package com.jieli.aimate.music;

import static com.jieli.aimate.TestUi.clickRow;
import static com.jieli.aimate.TestUi.findText;
import static com.jieli.aimate.TestUi.idle;
import static com.jieli.aimate.TestUi.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jieli.aimate.MainApplication;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.aimate.music.device.DeviceListFragment;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.impl.StandInDevice;
import com.jieli.component.utils.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The Music tab of a connected AI speaker: device files, AUX, local music and the player screen. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * The path is shared by the media store row and the media player's data source;
     * ShadowMediaPlayer only accepts a data source it has media info for, so both uses must match.
     */
    private static final String SONG = "/sdcard/Music/song.mp3";
    private MainActivity home;

    @Before
    public void connectedHome() {
        // TRACKS is static and outlives a test, so it is emptied before the one row is added;
        // otherwise rows from earlier tests would repeat in the local list.
        FakeMediaStore.TRACKS.clear();
        // Values follow the _ID, TITLE, ARTIST, DATA, DURATION order. FakeMediaStore builds its
        // cursor on the caller's projection, so MatrixCursor.addRow only succeeds when the app
        // asks for exactly five columns. The id 7 returns as "7" in the collected-music check.
        FakeMediaStore.TRACKS.add(new Object[]{7L, "本地歌曲", "歌手", SONG, 200_000});
        // Registered under "media", the media store's own authority, so the app's audio queries
        // reach FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(200_000, 10));
        MainApplication.getApplication().init();
        // Connecting comes before the activity is built, and idle(1000) lets it finish, so the
        // home opens with a device already connected.
        BluetoothClient.getInstance().connectToDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInDevice.TABLE.get(0).address));
        idle(1000);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        home.findViewById(R.id.tab_music).performClick();
        idle(100);
    }

    /**
     * Builds MusicDetailActivity through its whole lifecycle on its own, not from an intent the
     * app started, then idles so its views show the current play state.
     */
    private MusicDetailActivity player() {
        ActivityController<MusicDetailActivity> controller = Robolectric.buildActivity(MusicDetailActivity.class).setup();
        idle(100);
        return controller.get();
    }

    private static String text(MusicDetailActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void browseIntoAFolderAndPlayAFileOnTheDevice() {
        assertTrue(((TextView) layout(home).findViewById(R.id.tv_support_format)).getText().toString().contains("MP3"));
        // Browsing runs SD卡, then 音乐, then 晴天.mp3; a device file playing is expected to give mode
        // 1 and a selected row for the playing file.
        clickRow(home, "SD卡");
        assertNotNull(findText(layout(home), "铃声.wav"));
        clickRow(home, "音乐");
        clickRow(home, "晴天.mp3");
        assertEquals(1, PlayControlImpl.getInstance().getMode());
        assertTrue(PlayControlImpl.getInstance().isPlay());
        assertTrue(findText(layout(home), "晴天.mp3").isSelected());

        home.findViewById(R.id.file_list_up).performClick();
        idle(100);
        assertNotNull(findText(layout(home), "故事"));

        MusicDetailActivity player = player();
        assertEquals("晴天.mp3", text(player, R.id.tv_music_title));
        assertTrue(player.findViewById(R.id.iv_music_play_Pause).isSelected());
    }

    @Test
    public void playerControlsTheDevice() {
        clickRow(home, "SD卡");
        clickRow(home, "音乐");
        clickRow(home, "晴天.mp3");
        MusicDetailActivity player = player();
        player.findViewById(R.id.iv_music_play_Pause).performClick();
        idle(100);
        assertFalse(player.findViewById(R.id.iv_music_play_Pause).isSelected());
        player.findViewById(R.id.iv_music_play_next).performClick();
        idle(100);
        assertEquals("稻香.mp3", text(player, R.id.tv_music_title));
        assertTrue(player.findViewById(R.id.iv_music_play_Pause).isSelected());
        player.findViewById(R.id.iv_play_mode).performClick();
        idle(100);
        assertEquals(R.mipmap.ic_default_play_mode_device_cycle,
                shadowOf(((ImageView) player.findViewById(R.id.iv_play_mode)).getDrawable()).getCreatedFromResId());
        SeekBar volume = player.findViewById(R.id.voice_seek_bar);
        // setProgress does not call onStopTrackingTouch, where the bar is expected to send the
        // volume, so the listener is called by hand; the last check shows the device's answer
        // leaves the bar at 3.
        volume.setProgress(3);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        idle(100);
        assertEquals(3, BluetoothClient.getInstance().getDeviceInfo().getVolume());
        assertEquals(3, volume.getProgress());
    }

    @Test
    public void auxEntrySwitchesTheDeviceToAux() {
        // The AUX row is expected to set mode 3 and start MusicDetailActivity;
        // getNextStartedActivity only reads that intent, so player() builds a separate instance to
        // check.
        clickRow(home, "AUX");
        assertEquals(3, PlayControlImpl.getInstance().getMode());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MusicDetailActivity.class.getName(), intent.getComponent().getClassName());
        MusicDetailActivity player = player();
        assertEquals(View.INVISIBLE, player.findViewById(R.id.iv_music_play_next).getVisibility());
        assertTrue(player.findViewById(R.id.iv_music_play_Pause).isSelected());
        player.findViewById(R.id.iv_music_play_Pause).performClick();
        idle(100);
        assertFalse(player.findViewById(R.id.iv_music_play_Pause).isSelected());
    }

    @Test
    public void theStorageListOpensWithoutADevice() {
        // With the device gone, commitNow runs the storage list's lifecycle before the check, so
        // reaching resumed means it opened without device data.
        JL_BluetoothManager.getInstance(null).disconnect(BluetoothClient.getInstance().getConnectedDevice());
        idle(100);
        home.getSupportFragmentManager().beginTransaction().add(DeviceListFragment.newInstance(), "storages").commitNow();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("storages").isResumed());
    }

    @Test
    public void localMusicPlaysOnThePhoneAndIsCollected() {
        clickRow(home, "本地歌曲");
        assertEquals(0, PlayControlImpl.getInstance().getMode());
        assertTrue(JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying());
        assertTrue(findText(layout(home), "本地歌曲").isSelected());

        MusicDetailActivity player = player();
        assertEquals("本地歌曲", text(player, R.id.tv_music_title));
        player.findViewById(R.id.iv_music_play_Pause).performClick();
        idle(100);
        assertFalse(JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying());
        player.findViewById(R.id.iv_play_mode).performClick();
        idle(100);
        assertEquals(R.mipmap.ic_default_play_mode_single,
                shadowOf(((ImageView) player.findViewById(R.id.iv_play_mode)).getDrawable()).getCreatedFromResId());

        // The loop climbs to the view whose parent is the RecyclerView, the row's item view, so
        // the icon found next belongs to this track's row.
        View row = findText(layout(home), "本地歌曲");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.music_state_iv).performClick();
        // The collected set holds ids as strings, so the row's _ID 7 is looked up as "7".
        assertTrue(PreferencesHelper.getSharedPreferences(home).getStringSet("collected_music", null).contains("7"));
    }
}
