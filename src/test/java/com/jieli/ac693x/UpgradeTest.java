/*
 * Robolectric tests of the firmware upgrade for the earphones profile. firmware writes a small
 * file to the path FirmwareUpgradeManager reads, with a header naming a product id and a version,
 * and an upgrade whose product id is not the connected device's is refused. Tests open
 * UpgradeActivity either through the settings row or from an intent, start the upgrade by clicking
 * the upgrade_tips text, and follow the result dialog, the activity finishing and the
 * reconnection. The version shown comes from the device, so a successful upgrade appears as the
 * new version on a freshly opened screen.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.jieli.ac693x.home.ADVHomeActivity;
import com.jieli.ac693x.settings.DeviceSettingsActivity;
import com.jieli.ac693x.upgrade.UpgradeActivity;
import com.jieli.aimate.MainApplication;
import com.jieli.aimate.R;
import com.jieli.aimate.about.FirmwareUpgradeManager;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.connect.BluetoothConnectActivity;
import com.jieli.aimate.home.MainActivity;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.impl.StandInDevice;
import com.jieli.bluetooth.impl.StandInDevices;
import com.jieli.btmate.BtMateMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Firmware upgrade of the connected earphones from the file in the app's upgrade folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UpgradeTest {
    /**
     * Profile 2 of the table is connected before each test and is the target of every upgrade
     * here.
     */
    private static final StandInDevice.Profile EARPHONES = StandInDevice.TABLE.get(2);

    @Before
    public void connect() {
        MainApplication.getApplication().init();
        BluetoothClient.getInstance().connectToDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EARPHONES.address));
        idle(1000);
    }

    /**
     * Writes one ASCII header line with the product id and version, then 4000 zero bytes; each
     * call overwrites the file from the last one.
     */
    private static void firmware(int pid, String version) throws IOException {
        File file = new File(FirmwareUpgradeManager.getInstance().getUpgradeFilePath());
        // mkdirs returns false when the folder already exists, so the isDirectory check keeps a
        // second call in the same run from failing.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("JL-FIRMWARE pid=" + pid + " version=" + version + "\n").getBytes(StandardCharsets.US_ASCII));
            out.write(new byte[4000]);
        }
    }

    /** The upgrade screen as the device settings open it. */
    private static UpgradeActivity openFromSettings() {
        DeviceSettingsActivity settings = Robolectric.buildActivity(DeviceSettingsActivity.class).setup().get();
        idle(200);
        clickRow(settings, settings.getString(R.string.firmware_update));
        // The settings row starts the upgrade screen as a plain activity; building it from that
        // intent keeps whatever settings put into it.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        idle(100);
        layout(upgrade);
        return upgrade;
    }

    @Test
    public void upgradeThenTheDeviceRebootsIntoTheNewVersion() throws IOException {
        firmware(EARPHONES.pid, "V1.0.1.0");
        UpgradeActivity upgrade = openFromSettings();
        // Before upgrading, the screen shows the device's current version, V1.0.0.0.
        assertNotNull(findText(layout(upgrade), "V1.0.0.0"));
        clickText(layout(upgrade), upgrade.getString(R.string.upgrade_tips));
        idle(100);
        assertNotNull(findText(dialog(upgrade, "upgrade_result"), upgrade.getString(R.string.upgrade_success)));

        idle(600);
        assertTrue(upgrade.isFinishing());
        idle(2000);
        assertTrue(BluetoothClient.getInstance().isConnected());
        assertNotNull(findText(layout(openFromSettings()), "V1.0.1.0"));
    }

    @Test
    public void firmwareOfAnotherProductIsRefused() throws IOException {
        // Firmware carrying profile 0's product id is refused; once the acknowledge button is
        // clicked the link stays, the version is unchanged and the start text is shown again.
        firmware(StandInDevice.TABLE.get(0).pid, "V2.0.0.0");
        UpgradeActivity upgrade = openFromSettings();
        clickText(layout(upgrade), upgrade.getString(R.string.upgrade_tips));
        idle(100);
        assertNotNull(findText(dialog(upgrade, "upgrade_result"), upgrade.getString(R.string.upgrade_failed)));
        clickText(dialog(upgrade, "upgrade_result"), upgrade.getString(R.string.i_known));
        idle(1000);
        assertTrue(BluetoothClient.getInstance().isConnected());
        assertNotNull(findText(layout(upgrade), "V1.0.0.0"));
        assertNotNull("ready to try again", findText(layout(upgrade), upgrade.getString(R.string.upgrade_tips)));

        // A result dialog cancelled by a tap outside gives way to the next result.
        clickText(layout(upgrade), upgrade.getString(R.string.upgrade_tips));
        idle(100);
        ((DialogFragment) upgrade.getSupportFragmentManager().findFragmentByTag("upgrade_result")).getDialog().cancel();
        idle(100);
        firmware(EARPHONES.pid, "V1.0.1.0");
        clickText(layout(upgrade), upgrade.getString(R.string.upgrade_tips));
        idle(100);
        assertNotNull(findText(dialog(upgrade, "upgrade_result"), upgrade.getString(R.string.upgrade_success)));
    }

    @Test
    public void withoutAFileItIsTheLatestAndBackGoesToEachHome() {
        assertNotNull(findText(layout(openFromSettings()), MainApplication.getApplication().getString(R.string.laster_version)));
        // Indexed by sdkType: 0 is the AI speaker home, 1 the BT mate home and 2 the ADV home.
        Class<?>[] homes = {MainActivity.class, BtMateMainActivity.class, ADVHomeActivity.class};
        for (StandInDevice.Profile profile : StandInDevice.TABLE) {
            BluetoothClient.getInstance().connectToDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(profile.address));
            idle(1000);
            // Built without an intent while a device is connected, the screen finishes on back and
            // starts the home of the connected product line.
            UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
            upgrade.onBackPressed();
            assertTrue(upgrade.isFinishing());
            assertEquals(homes[profile.sdkType].getName(), shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
        }
        JL_BluetoothManager.getInstance(null).disconnect(BluetoothClient.getInstance().getConnectedDevice());
        idle(100);
        // With no device connected, just creating the screen sends the user to the connect screen.
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        assertEquals(BluetoothConnectActivity.class.getName(), shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMandatoryUpgradeFromTheConnectScreen() throws IOException {
        // After needUpgrade, picking the device on the connect screen opens UpgradeActivity with
        // update_status 1 and closes the connect screen.
        StandInDevices.needUpgrade();
        JL_BluetoothManager.getInstance(null).disconnect(BluetoothClient.getInstance().getConnectedDevice());
        BluetoothConnectActivity connect = Robolectric.buildActivity(BluetoothConnectActivity.class).setup().get();
        idle(1500);
        clickRow(connect, EARPHONES.address);
        idle(1000);
        Intent intent = shadowOf(connect).getNextStartedActivity();
        assertEquals("the upgrade screen is on top", UpgradeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("update_status", 0));
        assertTrue(connect.isFinishing());

        firmware(EARPHONES.pid, "V1.0.2.0");
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        idle(5000);
        // In the mandatory state back is refused with a toast, and the screen stays open.
        upgrade.onBackPressed();
        assertFalse(upgrade.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(upgrade.getString(R.string.device_must_mandatory_upgrade)));

        clickText(layout(upgrade), upgrade.getString(R.string.upgrade_tips));
        // The progress dialog and its warning are checked before any idle, and the result dialog
        // after 100 ms.
        assertNotNull(findText(dialog(upgrade, "upgrade_progress"), upgrade.getString(R.string.upgrade_warning)));
        idle(100);
        assertNotNull(findText(dialog(upgrade, "upgrade_result"), upgrade.getString(R.string.upgrade_success)));
        idle(3000);
        assertTrue(BluetoothClient.getInstance().isConnected());
        // Once the link is back after the upgrade, the connect screen starts nothing further.
        assertNull("no more asking", shadowOf(connect).getNextStartedActivity());
    }
}
