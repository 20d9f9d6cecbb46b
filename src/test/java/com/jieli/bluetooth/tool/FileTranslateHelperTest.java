package com.jieli.bluetooth.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.impl.StandInDevice;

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

    @Test
    public void sendsTheFileInBlocksUntilTheDeviceStopsTheTransfer() throws Exception {
        JL_BluetoothManager manager = JL_BluetoothManager.getInstance(RuntimeEnvironment.getApplication());
        manager.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInDevice.TABLE.get(2).address));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        File file = folder.newFile("ring.mp3");
        Files.write(file.toPath(), new byte[600]);
        List<String> events = new ArrayList<>();
        FileTranslateHelper helper = new FileTranslateHelper(false, file.getPath());
        helper.setFilePath(file.getPath());
        helper.setTranslateCallback(new FileTranslateHelper.TranslateCallback() {
            public void onStarted() { events.add("started"); }
            public void onProgress(float progress) { events.add(String.format("%.2f", progress)); }
            public void onFinish() { events.add("finish"); }
            public void onFail(int code, String message) { events.add("stopped " + code); }
        });
        helper.startFileTranslate();
        shadowOf(Looper.getMainLooper()).idle();

        // 256 + 256 + 88 bytes; the device's stop command (22, reason 0) ends the transfer.
        assertEquals(List.of("started", "0.00", "0.43", "0.85", "stopped 0"), events);
        assertFalse(helper.isSending());
    }
}
