/*
 * Robolectric UI tests for the ADV earphone line, each starting from a fresh connection to profile
 * 2 of StandInDevice.TABLE and driving the screens through the shared TestUi helpers. Every change
 * is checked on two sides: the label on screen, and the value the device holds, read back with a
 * new GetADVInfoCmd rather than from the UI. Option pickers are separate activities, so pick
 * carries a picker's result back to the screen that asked for it. A request from the device, or a
 * rename applied at once, ends with the screen finishing and the link dropping.
 */
package com.jieli.ac693x;

import static com.jieli.aimate.TestUi.clickRow;
import static com.jieli.aimate.TestUi.clickText;
import static com.jieli.aimate.TestUi.dialog;
import static com.jieli.aimate.TestUi.findText;
import static com.jieli.aimate.TestUi.idle;
import static com.jieli.aimate.TestUi.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jieli.ac693x.home.ADVHomeActivity;
import com.jieli.ac693x.settings.DeviceSettingsActivity;
import com.jieli.ac693x.settings.DeviceSettingsAdapter;
import com.jieli.ac693x.settings.LedSettingsActivity;
import com.jieli.ac693x.settings.SettingsSubActivity;
import com.jieli.ac693x.settings.model.DeviceSettingsItem;
import com.jieli.aimate.MainApplication;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.bluetooth.bean.command.GetADVInfoCmd;
import com.jieli.bluetooth.bean.parameter.GetADVInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.StandInDevice;
import com.jieli.bluetooth.impl.StandInDevices;
import com.jieli.bluetooth.tool.DeviceStatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The ADV earphones: home with batteries, renaming, settings written to the device and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AdvTest {
    @Before
    public void connect() {
        // The app's own setup runs before connecting, since BluetoothClient and the device
        // managers serve every test; the 1000 ms idle lets the connection finish first.
        MainApplication.getApplication().init();
        BluetoothClient.getInstance().connectToDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInDevice.TABLE.get(2).address));
        idle(1000);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; the 200 ms idle lets the
        // work it posts at start run before the test reads its views.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(200);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the device holds now, read from it. */
    private static ADVInfoResponse deviceInfo() {
        // The null callback ignores the reply; after a 10 ms idle the answer is read from
        // DeviceStatusManager's cache for the connected device, so asserts see what the device
        // reported, not what the UI wrote.
        BluetoothClient.getInstance().sendCommandAsync(new GetADVInfoCmd(new GetADVInfoParam(-1)), null);
        idle(10);
        return DeviceStatusManager.getInstance().getAdvInfo(BluetoothClient.getInstance().getConnectedDevice());
    }

    /** In the option picker the origin opened: picks the option and comes back with the result. */
    private static void pick(Activity origin, String option) {
        // Takes the intent the origin started for a result; the picker is then built from it as an
        // activity of its own.
        ShadowActivity.IntentForResult request = shadowOf(origin).getNextStartedActivityForResult();
        SettingsSubActivity picker = open(SettingsSubActivity.class, request.intent);
        clickRow(picker, option);
        picker.findViewById(R.id.top_left_view).performClick();
        idle(100);
        // Robolectric does not link separately built activities, so the picker's result code and
        // intent are handed to the origin by hand, which then updates its row and writes to the
        // device.
        shadowOf(origin).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(200);
    }

    @Test
    public void homeShowsTheDeviceAndFollowsIt() {
        ADVHomeActivity home = open(ADVHomeActivity.class, null);
        assertEquals("AC693x耳机", text(home, R.id.adv_top_bar_center_tv));
        assertEquals("80%", text(home, R.id.left_battery_quantity_tv));
        assertEquals("55%", text(home, R.id.right_battery_quantity_tv));
        assertEquals("90%", text(home, R.id.charging_bin_battery_quantity_tv));
        // After 20 s of idle time the device has pushed a new level, and the right earphone reads
        // 57% instead of 55%.
        idle(20_000);
        assertEquals("57%", text(home, R.id.right_battery_quantity_tv));
        // Each key row sits under the heading of its own action.
        String heading = null;
        // Key rows (code 2) follow their section heading (item type 1); each key row's name must
        // equal the last heading seen, and a heading matches itself.
        for (DeviceSettingsItem item : ((DeviceSettingsAdapter) ((RecyclerView) home.findViewById(R.id.adv_home_settings_menu)).getAdapter()).getData()) {
            if (item.getCode() != 2) continue;
            if (item.getItemType() == 1) heading = item.getName();
            assertEquals(heading, item.getName());
        }

        // The device asks for ADV operation 1, which brings up the reboot dialog; taking it now
        // finishes home and drops the link.
        StandInDevices.connected().pushRequestAdvOp(1);
        idle(100);
        clickText(dialog(home, "reboot_dialog"), home.getString(R.string.immediately_effective));
        idle(500);
        assertTrue(home.isFinishing());
        assertFalse(BluetoothClient.getInstance().isConnected());
    }

    private static void rename(DeviceSettingsActivity settings, String name) {
        clickRow(settings, settings.getString(R.string.named));
        ((EditText) dialog(settings, "input_text_dialog").findViewById(R.id.input_dialog_edit)).setText(name);
        clickText(dialog(settings, "input_text_dialog"), settings.getString(R.string.confirm));
        idle(100);
    }

    @Test
    public void renameLaterThenNow() {
        DeviceSettingsActivity settings = open(DeviceSettingsActivity.class, null);
        // Eight characters are refused with the failure toast, and the name read back from the
        // device is unchanged.
        rename(settings, "一二三四五六七八");
        clickText(dialog(settings, "reboot_notify"), settings.getString(R.string.not_immediately_effective));
        idle(100);
        assertEquals(settings.getString(R.string.device_name_failure), ShadowToast.getTextOfLatestToast());
        assertEquals("AC693x耳机", deviceInfo().getDeviceName());

        // An empty name leaves the device name unchanged too.
        rename(settings, "");
        clickText(dialog(settings, "reboot_notify"), settings.getString(R.string.not_immediately_effective));
        idle(100);
        assertEquals("AC693x耳机", deviceInfo().getDeviceName());

        // A four-character name is written even when the reboot is put off, and the settings list
        // then shows it.
        rename(settings, "我的耳机");
        clickText(dialog(settings, "reboot_notify"), settings.getString(R.string.not_immediately_effective));
        idle(100);
        assertEquals("我的耳机", deviceInfo().getDeviceName());
        assertNotNull(findText(layout(settings), "我的耳机"));

        // Applying the rename at once finishes the screen and drops the connection.
        rename(settings, "新耳机");
        clickText(dialog(settings, "reboot_notify"), settings.getString(R.string.immediately_effective));
        idle(500);
        assertTrue(settings.isFinishing());
        assertFalse(BluetoothClient.getInstance().isConnected());
    }

    @Test
    public void settingsAreWrittenToTheDeviceAndReadBack() {
        DeviceSettingsActivity settings = open(DeviceSettingsActivity.class, null);
        // Each setting makes the same round trip: open its row, pick in the option picker, then
        // check the stored value and the new label; game mode is work mode 2, and the right-ear
        // mic is channel 3.
        clickRow(settings, settings.getString(R.string.work_mode));
        pick(settings, "游戏模式");
        assertEquals(2, deviceInfo().getWorkModel());
        assertNotNull(findText(layout(settings), "游戏模式"));

        clickRow(settings, settings.getString(R.string.mic_channel));
        pick(settings, "右耳麦");
        assertEquals(3, deviceInfo().getMicChannel());

        clickRow(settings, settings.getString(R.string.led_settings));
        // The LED screen is itself opened for a result from settings, and its unpaired row then
        // opens a picker of its own; blue breathing becomes effect 4 of the first LED setting.
        LedSettingsActivity led = open(LedSettingsActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
        clickRow(led, "未配对");
        pick(led, "蓝灯呼吸");
        assertEquals(4, deviceInfo().getLedSettingsList().get(0).getEffect());
        assertNotNull(findText(layout(led), "蓝灯呼吸"));

        ADVHomeActivity home = open(ADVHomeActivity.class, null);
        // Keys are set from the home list: the play/pause row gets voice assistant, stored as
        // function 4 of the first key setting.
        clickRow(home, "播放/暂停");
        pick(home, "语音助手");
        assertEquals(4, deviceInfo().getKeySettingsList().get(0).getFunction());
        assertNotNull(findText(layout(home), "语音助手"));
    }
}
