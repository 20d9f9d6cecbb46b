/*
 * Drives the alarm screens end to end under Robolectric: connectedHome connects to an entry of
 * StandInDevice.TABLE and builds the home, openList taps the first Skills tile and builds the
 * AlarmListActivity it started, and editor builds the AlarmEditActivity the list started for a
 * result. The list controller is kept in a field so that rows, editor and backToList all work on
 * that same list across several edits. Each alarm test calls openList first, since the other
 * helpers read the state it sets. Each step is confirmed through toasts, dialog tags and string
 * resources.
 */
package com.jieli.aimate.alarm;

import static com.jieli.aimate.TestUi.clickText;
import static com.jieli.aimate.TestUi.dialog;
import static com.jieli.aimate.TestUi.findText;
import static com.jieli.aimate.TestUi.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.jieli.aimate.MainApplication;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.home.MainActivity;
import com.jieli.bluetooth.impl.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The device's alarms from the Skills page: create, edit, delete, and the rules of a name. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Set only by openList; rows, editor and backToList dereference it, so calling them before
     * openList throws a NullPointerException.
     */
    private ActivityController<AlarmListActivity> list;

    /**
     * MainApplication is initialised, then the connection to TABLE entry line is opened, then
     * MainActivity is built, so the home is created already connected; the idle between gives the
     * connection time to complete.
     */
    private static MainActivity connectedHome(int line) {
        MainApplication.getApplication().init();
        BluetoothClient.getInstance().connectToDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInDevice.TABLE.get(line).address));
        idle(1000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return home;
    }

    private static GridView skillGrid(MainActivity home) {
        return home.findViewById(R.id.skill_grid_view);
    }

    /** Opens the alarm list from the Skills page of a connected AI speaker. */
    private AlarmListActivity openList() {
        MainActivity home = connectedHome(0);
        GridView grid = skillGrid(home);
        // Guards the click below: position 0 must be the alarm tile, or the test would open some
        // other skill.
        assertEquals(home.getString(R.string.alarm_manager), ((com.jieli.aimate.bean.ItemBean) grid.getAdapter().getItem(0)).getTitle());
        // The shadow records the intent this click starts instead of launching it, so the next
        // line can read it back.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Building from the recorded intent keeps any extras the home put in it; the controller is
        // stored so backToList can pause and resume this same list.
        list = Robolectric.buildActivity(AlarmListActivity.class, intent).setup();
        idle(100);
        return list.get();
    }

    /**
     * Measuring and laying out in a fixed 1000 by 2000 box makes the RecyclerView bind its rows;
     * without it getChildAt returns null and findText sees nothing.
     */
    private RecyclerView rows() {
        RecyclerView rows = list.get().findViewById(R.id.alarm_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    /** Runs the editor the list opened, lets the test act on it, and comes back to the list. */
    private AlarmEditActivity editor() {
        // The list opens the editor for a result, so its intent is in the for-result queue rather
        // than the one getNextStartedActivity reads.
        Intent intent = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        AlarmEditActivity editor = Robolectric.buildActivity(AlarmEditActivity.class, intent).setup().get();
        idle(100);
        return editor;
    }

    /**
     * Pausing and resuming the list plays the return from the editor; the row checks after each
     * call rely on the list reloading its rows on resume.
     */
    private void backToList() {
        list.pause().resume();
        idle(100);
    }

    /**
     * Opens the name dialog from its row, types into its EditText and presses confirm; the dialog
     * is looked up by its "named_alarm" tag each time, and any validation toast comes from this
     * confirm.
     */
    private static void name(AlarmEditActivity editor, String name) {
        editor.findViewById(R.id.rl_alarm_name).performClick();
        ((EditText) dialog(editor, "named_alarm").findViewById(R.id.et_alarm_named)).setText(name);
        clickText(dialog(editor, "named_alarm"), editor.getString(R.string.confirm));
        idle(10);
    }

    @Test
    public void createEditAndDeleteAnAlarm() {
        AlarmListActivity screen = openList();
        // A freshly connected device has no alarms yet, so the list shows its empty-state text.
        assertNotNull(findText(rows(), screen.getString(R.string.alarm_empty)));

        // top_right_view starts a new alarm; a new alarm saved without choosing a repeat is listed
        // with the repeat text checked at the end of this step.
        screen.findViewById(R.id.top_right_view).performClick();
        AlarmEditActivity editor = editor();
        name(editor, "起床");
        editor.findViewById(R.id.iv_alarm_edit_right).performClick();
        idle(100);
        assertEquals(editor.getString(R.string.save_alarm_success), ShadowToast.getTextOfLatestToast());
        // Saving finishes the editor, which is why backToList must run before the rows are read.
        assertTrue(editor.isFinishing());
        backToList();
        assertNotNull(findText(rows(), "起床"));
        assertNotNull(findText(rows(), "仅一次"));

        // Tapping the first row opens that same alarm in the editor, so saving renames it instead
        // of adding a second one.
        rows().getChildAt(0).performClick();
        editor = editor();
        name(editor, "上班");
        editor.findViewById(R.id.rl_alarm_repeat).performClick();
        // The repeat picker is found under the same "named_alarm" tag as the name dialog, so the
        // same lookup reaches it.
        clickText(dialog(editor, "named_alarm"), editor.getString(R.string.repeat_every_day));
        clickText(dialog(editor, "named_alarm"), editor.getString(R.string.confirm));
        editor.findViewById(R.id.iv_alarm_edit_right).performClick();
        idle(100);
        backToList();
        assertNotNull(findText(rows(), "上班"));
        assertNotNull(findText(rows(), "每天"));

        rows().getChildAt(0).performClick();
        editor = editor();
        // Deleting from the editor reports success by toast; after the return the list shows its
        // empty state again, so the alarm was removed.
        editor.findViewById(R.id.btn_del_alarm).performClick();
        idle(100);
        assertEquals(editor.getString(R.string.alarm_delete_success), ShadowToast.getTextOfLatestToast());
        backToList();
        assertNotNull(findText(rows(), screen.getString(R.string.alarm_empty)));
    }

    @Test
    public void anEmptyNameIsRefused() {
        AlarmListActivity screen = openList();
        screen.findViewById(R.id.top_right_view).performClick();
        AlarmEditActivity editor = editor();
        // An empty name is refused with a toast and the dialog stays open, so it can be filled
        // again by the next call.
        name(editor, "");
        assertEquals(editor.getString(R.string.alarm_name_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog(editor, "named_alarm"));
        // An eleven-character name gets the too-long message and the editor stays open instead of
        // finishing.
        name(editor, "一二三四五六七八九十一");
        assertEquals(editor.getString(R.string.alarm_name_length_too_long), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void noAlarmEntryWithoutAClock() {
        // With TABLE entry 1 connected the Skills grid holds no tiles at all, so there is no alarm
        // entry to reach.
        MainActivity home = connectedHome(1);
        assertEquals(0, skillGrid(home).getAdapter().getCount());
    }
}
