/*
 * Sends a 600-byte file of zeros to the third StandInDevice.TABLE entry through
 * FileTranslateHelper, and logs its callbacks as words in events, with progress to two decimals.
 * In one test the device ends the transfer itself. The other stops the device's side before the
 * first block, then asks a never-started helper to stop once the link is gone. Main-looper idling
 * carries each command and reply.
 */
package com.jieli.bluetooth.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.impl.StandInDevice;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.constant.ErrorCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Sending a file to the connected device, block by block, until the device ends the transfer. */
@RunWith(RobolectricTestRunner.class)
public class FileTranslateHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    private static JL_BluetoothManager connected() {
        JL_BluetoothManager manager = JL_BluetoothManager.getInstance(RuntimeEnvironment.getApplication());
        manager.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInDevice.TABLE.get(2).address));
        // Advances the main looper a simulated second so the connection finishes before any helper
        // is made.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return manager;
    }

    private FileTranslateHelper helper() throws Exception {
        File file = folder.newFile();
        // 600 bytes gives blocks of 256, 256 and 88, and each progress value matches the bytes
        // already sent as a block goes out: 0/600 = 0.00, 256/600 = 0.43, 512/600 = 0.85.
        Files.write(file.toPath(), new byte[600]);
        FileTranslateHelper helper = new FileTranslateHelper(false, file.getPath());
        helper.setFilePath(file.getPath());
        helper.setTranslateCallback(new FileTranslateHelper.TranslateCallback() {
            public void onStarted() { events.add("started"); }
            // %.2f follows the default locale, so the expected strings assume a dot as decimal
            // separator.
            public void onProgress(float progress) { events.add(String.format("%.2f", progress)); }
            public void onFinish() { events.add("finish"); }
            public void onFail(int code, String message) { events.add("stopped " + code); }
        });
        return helper;
    }

    @Test
    public void sendsTheFileInBlocksUntilTheDeviceStopsTheTransfer() throws Exception {
        connected();
        FileTranslateHelper helper = helper();
        helper.startFileTranslate();
        shadowOf(Looper.getMainLooper()).idle();

        // 256 + 256 + 88 bytes; the device's stop command (22, reason 0) ends the transfer.
        assertEquals(List.of("started", "0.00", "0.43", "0.85", "stopped 0"), events);
        assertFalse(helper.isSending());
    }

    @Test
    public void aRefusedBlockOrAStopThatCannotBeSentEndsTheTransferOnce() throws Exception {
        JL_BluetoothManager manager = connected();
        // Never started; kept for the stop sent after the disconnection.
        FileTranslateHelper idle = helper();
        FileTranslateHelper helper = helper();
        helper.startFileTranslate();
        // The device's transfer is stopped before the first block reaches it, so it refuses the block.
        manager.sendCommandAsync(CommandBuilder.buildStopFileTransferCmd(1), 2000, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first block's progress appears before the refusal ends the transfer with
        // ERR_BAD_PARAM.
        assertEquals(List.of("started", "0.00", "stopped " + ErrorCode.ERR_BAD_PARAM), events);
        assertFalse(helper.isSending());

        // A helper never started takes no part in a disconnection; a stop that cannot reach the device ends once.
        events.clear();
        manager.disconnect(manager.getConnectedDevice());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(List.of(), events);
        idle.stopFileTranslate(1);
        // Runs at most twenty queued tasks, one at a time; the check needs exactly one failure
        // among all that they produce.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(List.of("stopped " + ErrorCode.ERR_NOT_CONNECTED), events);
    }
}
