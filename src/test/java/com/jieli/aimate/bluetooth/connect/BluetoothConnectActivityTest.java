/*
 * Runs BluetoothConnectActivity under Robolectric: scan builds the screen and gives the scan time
 * to list devices, and connect finds the row whose address matches a StandInDevice profile, taps
 * it and returns the intent the screen starts once connected. The tests check that each profile's
 * sdkType picks its home activity, that a connected device is listed in history and can be removed
 * through SettingsSubActivity, that scanning stops while the screen is off, and that a failed
 * connection leaves the screen open. Connection state lives in the BluetoothClient singleton, so
 * later steps of a test see connections made by earlier ones.
 */
package com.jieli.aimate.bluetooth.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jieli.aimate.TestUi.clickText;
import static com.jieli.aimate.TestUi.dialog;
import static com.jieli.aimate.TestUi.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jieli.ac693x.home.ADVHomeActivity;
import com.jieli.ac693x.settings.SettingsSubActivity;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.home.MainActivity;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.impl.StandInDevice;
import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** Scanning, connecting each product line to its home, the history and a failed connection. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectActivityTest {
    private static BluetoothConnectActivity scan() {
        // The 1500 ms idle after setup gives the scan time to report its devices before the list
        // is read.
        BluetoothConnectActivity activity = Robolectric.buildActivity(BluetoothConnectActivity.class).setup().get();
        idle(1500);
        return activity;
    }

    /** Taps the found device of that product line and waits for the connection. */
    private static Intent connect(BluetoothConnectActivity activity, StandInDevice.Profile profile) {
        RecyclerView list = activity.findViewById(R.id.connect_scan_list);
        // Laying out the list in a fixed 1000 by 2000 box makes it bind its rows; without it
        // getChildCount is zero and every profile would be reported as not found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // The row's item is read through its holder's adapter position and compared with the
            // profile by address.
            if (((com.jieli.aimate.ui.adapter.BluetoothDeviceAdapter) list.getAdapter()).getItem(holder.getAdapterPosition())
                    .getAddress().equals(profile.address)) {
                holder.itemView.performClick();
                idle(10);
                // After 10 ms the connecting dialog must be up; the further 1000 ms lets the
                // connection finish and the next screen start.
                assertNotNull("connecting dialog", activity.getSupportFragmentManager().findFragmentByTag("connecting"));
                idle(1000);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Reached only when no bound row carries the profile's address.
        throw new AssertionError(profile.name + " not found by the scan");
    }

    @Test
    public void eachProductLineConnectsToItsHome() {
        // Indexed by profile.sdkType: 0 expects MainActivity, 1 BtMateMainActivity and 2
        // ADVHomeActivity.
        Class<?>[] homes = {MainActivity.class, BtMateMainActivity.class, ADVHomeActivity.class};
        for (StandInDevice.Profile profile : StandInDevice.TABLE) {
            BluetoothConnectActivity activity = scan();
            // A device left connected by the previous pass is not listed by the scan, so later
            // passes expect one row fewer; a table of three entries, for example, gives 3 rows on
            // the first pass and 2 on each later one.
            assertEquals(StandInDevice.TABLE.size() - (BluetoothClient.getInstance().isConnected() ? 1 : 0),
                    ((RecyclerView) activity.findViewById(R.id.connect_scan_list)).getAdapter().getItemCount());
            Intent home = connect(activity, profile);
            assertEquals(homes[profile.sdkType].getName(), home.getComponent().getClassName());
            // On success the connecting dialog is gone, the scan screen finishes and the client
            // reports the tapped address as connected.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("connecting"));
            assertTrue(activity.isFinishing());
            assertEquals(profile.address, BluetoothClient.getInstance().getConnectedDevice().getAddress());
        }
    }

    @Test
    public void historyListsTheDeviceAndRemovesIt() {
        BluetoothConnectActivity activity = scan();
        connect(activity, StandInDevice.TABLE.get(0));
        // A second scan screen is built after the connection, so its history list already holds
        // the device just connected.
        ActivityController<BluetoothConnectActivity> again = Robolectric.buildActivity(BluetoothConnectActivity.class).setup();
        BluetoothConnectActivity screen = again.get();
        RecyclerView history = screen.findViewById(R.id.connect_history_list);
        assertEquals(1, history.getAdapter().getItemCount());
        history.measure(0, 0);
        history.layout(0, 0, 1000, 1000);
        // The icon of the history row, not the row itself, opens the device's settings screen for
        // a result.
        history.getChildAt(0).findViewById(R.id.item_history_device_icon).performClick();

        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SettingsSubActivity.class.getName(), intent.getComponent().getClassName());
        Activity sub = Robolectric.buildActivity(SettingsSubActivity.class, intent).setup().get();
        sub.findViewById(R.id.history_device_remove_tv).performClick();
        // Removal asks for confirmation in the dialog tagged "notify_dialog"; confirming finishes
        // the sub screen and returns the removed device in the "history_device" extra.
        clickText(dialog((SettingsSubActivity) sub, "notify_dialog"), sub.getString(R.string.confirm));
        idle(100);
        assertTrue(sub.isFinishing());
        HistoryBluetoothDevice removed = shadowOf(sub).getResultIntent().getParcelableExtra("history_device");
        assertEquals(StandInDevice.TABLE.get(0).address, removed.getAddress());

        // receiveResult hands the sub screen's result back to the scan screen as onActivityResult
        // would, and the history adapter drops the entry.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        assertEquals(0, history.getAdapter().getItemCount());
    }

    @Test
    public void scanningRestsWhileTheScreenIsOff() {
        scan();
        idle(10_000); // the scan ends and the next one waits its turn
        JL_BluetoothManager manager = JL_BluetoothManager.getInstance(null);
        assertFalse(manager.isScanning());
        // After screen-off no scan may start within 6000 ms, and after screen-on one must be
        // running within 100 ms.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(6000);
        assertFalse("no scan with the screen off", manager.isScanning());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
        assertTrue(manager.isScanning());
    }

    @Test
    public void failedConnectionKeepsTheScreen() {
        BluetoothConnectActivity activity = scan();
        // Connects straight to an address the scan did not list, so the attempt fails; the
        // connecting dialog still shows while it runs.
        BluetoothClient.getInstance().connectToDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        idle(10);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("connecting"));
        idle(1000);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("connecting"));
        // After the failure the screen stays, no device is connected and no home screen is
        // started.
        assertFalse(activity.isFinishing());
        assertFalse(BluetoothClient.getInstance().isConnected());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
