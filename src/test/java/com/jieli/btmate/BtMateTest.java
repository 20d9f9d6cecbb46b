/*
 * Opens BtMateMainActivity in a zh-rCN configuration with the second StandInDevice.TABLE entry
 * connected, and follows which fragment fills btmate_container as the device's function changes.
 * Functions change either through the right menu's buttons or through switch commands that
 * switchTo sends straight to the device. idle after each step lets the device's reply reach the
 * pages. Tests cover the menu's cycle of functions, FM tuning, scanning and channels, and line-in
 * play and pause. They also cover the transmitter frequency ruler, whose value must survive a
 * rebuilt page and a new activity.
 */
package com.jieli.btmate;

import static com.jieli.aimate.TestUi.idle;
import static com.jieli.aimate.TestUi.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jieli.aimate.MainApplication;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.bluetooth.constant.Command;
import com.jieli.bluetooth.impl.StandInDevice;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.btmate.frequency.FrequencyFragment;
import com.jieli.btmate.frequency.SlidingRuler;
import com.jieli.btmate.radio.RadioFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The BT mate's home: its pages follow the device's function, switched from the right menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class BtMateTest {
    private BtMateMainActivity home;

    @Before
    public void connect() {
        MainApplication.getApplication().init();
        BluetoothClient.getInstance().connectToDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInDevice.TABLE.get(1).address));
        idle(1000);
        home = Robolectric.buildActivity(BtMateMainActivity.class).setup().get();
        idle(200);
    }

    private Object page() {
        return home.getSupportFragmentManager().findFragmentById(R.id.btmate_container);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        idle(200);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Down, a move to the midpoint and up, 50 ms apart at y = 10, all sent through
     * dispatchTouchEvent so the view handles them as one gesture.
     */
    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        idle(200);
    }

    /**
     * Only FUN_FM sends the FM command; any other byte, not just FUN_AUX, switches the device to
     * AUX.
     */
    private void switchTo(byte function) {
        BluetoothClient.getInstance().sendCommandAsync(function == Command.FUN_FM
                ? CommandBuilder.buildSwitchFMModeCmd() : CommandBuilder.buildSwitchAuxModeCmd(), null);
        idle(200);
        layout(home);
    }

    @Test
    public void theRightMenuSwitchesTheDeviceAndThePage() {
        // Expected cycle: the Frequency page on the BT function, then music more gives Radio, FM
        // more gives line-in, line-in more gives Frequency again with FUN_BT, and BT more sets
        // FUN_MUSIC.
        assertTrue(page() instanceof FrequencyFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_right_menu_music).getVisibility());
        click(R.id.ibtn_right_menu_music_more);
        assertTrue(page() instanceof RadioFragment);
        assertEquals(View.GONE, home.findViewById(R.id.ll_right_menu_music).getVisibility());
        click(R.id.ibtn_right_menu_fm_more);
        assertTrue(page() instanceof LineinFragment);
        click(R.id.ibtn_right_menu_linein_more);
        assertTrue(page() instanceof FrequencyFragment);
        assertEquals(Command.FUN_BT, BluetoothClient.getInstance().getDeviceInfo().getDeviceFun());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_right_menu_bt).getVisibility());
        click(R.id.ibtn_right_menu_bt_more);
        assertEquals(Command.FUN_MUSIC, BluetoothClient.getInstance().getDeviceInfo().getDeviceFun());
    }

    @Test
    public void fmRadioFrequencyChannelsAndScan() {
        switchTo(Command.FUN_FM);
        assertEquals("87.5", text(R.id.tv_cur_freq));
        click(R.id.ibtn_add_freq);
        assertEquals("87.6", text(R.id.tv_cur_freq));

        // The scan is expected to stop at its first station, 88.0, and close its dialog within the
        // click's idle.
        click(R.id.ibtn_radio_scan);
        assertNull("the scan ends when the first station plays", home.getSupportFragmentManager().findFragmentByTag("scandialog"));
        assertEquals("88.0", text(R.id.tv_cur_freq));
        RecyclerView channels = home.findViewById(R.id.rc_radio_channle);
        assertEquals(5, channels.getAdapter().getItemCount());
        layout(home);
        // The third child, index 2, is expected to tune 97.4.
        channels.getChildAt(2).performClick();
        idle(200);
        assertEquals("97.4", text(R.id.tv_cur_freq));
        // Stepping up from the channel checks that the device itself moved to 97.4, not just the
        // label.
        click(R.id.ibtn_add_freq);
        assertEquals("the device tuned to the channel", "97.5", text(R.id.tv_cur_freq));

        View dial = home.findViewById(R.id.freq_view);
        // A tick is 8 dp in pixels; at density 1 the drag goes from x 300 to 220, ten ticks left,
        // which is expected to raise 97.5 by 1.0 to 98.5, and the down step then gives 98.4.
        float tick = 8 * home.getResources().getDisplayMetrics().density;
        drag(dial, 300, 300 - 10 * tick);
        click(R.id.ibtn_down_freq);
        assertEquals("the dial tuned the device a megahertz up", "98.4", text(R.id.tv_cur_freq));

        assertTrue(home.findViewById(R.id.ibtn_radio_play_or_pause).isSelected());
        click(R.id.ibtn_radio_play_or_pause);
        assertFalse(home.findViewById(R.id.ibtn_radio_play_or_pause).isSelected());
        // The right menu's FM centre button is expected to follow the pause.
        assertFalse(home.findViewById(R.id.ibtn_right_menu_fm_center).isSelected());
    }

    @Test
    public void lineInPlayPause() {
        switchTo(Command.FUN_AUX);
        assertTrue(page() instanceof LineinFragment);
        View button = home.findViewById(R.id.iv_music_play_Pause);
        assertTrue(button.isSelected());
        click(R.id.iv_music_play_Pause);
        assertFalse(button.isSelected());
        click(R.id.iv_music_play_Pause);
        assertTrue(button.isSelected());
    }

    @Test
    public void theRulerSetsTheTransmitterFrequency() {
        layout(home);
        SlidingRuler ruler = home.findViewById(R.id.frequency_sliding_view);
        String before = text(R.id.frequency_message_value);
        drag(ruler, 400, 200);
        // One decimal in the default locale, the form the page is expected to show.
        String set = String.format(Locale.getDefault(), "%.1f", ruler.getMiddleValue());
        assertNotEquals(before, set);
        assertEquals(set, text(R.id.frequency_message_value));
        Fragment page = (Fragment) page();
        // Detaching and attaching rebuilds the fragment's views, so the text must come back from
        // kept state, not from the old view.
        home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        idle(200);
        assertEquals("a page made again shows it", set, text(R.id.frequency_message_value));
        // A second activity is expected to read the value back from the device.
        BtMateMainActivity again = Robolectric.buildActivity(BtMateMainActivity.class).setup().get();
        idle(200);
        assertEquals("the device keeps it", set, ((TextView) again.findViewById(R.id.frequency_message_value)).getText().toString());

        // With a lower minimum the ruler still reaches its top.
        SlidingRuler wide = again.findViewById(R.id.frequency_sliding_view);
        wide.setMinValue(760);
        wide.selectMiddleValue(108.0f);
        // The check follows a draw on a 720×200 bitmap, so drawing with the lower minimum must
        // leave 108.0 selected.
        wide.draw(new Canvas(Bitmap.createBitmap(720, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(108.0f, wide.getMiddleValue(), 0.01f);
    }
}
