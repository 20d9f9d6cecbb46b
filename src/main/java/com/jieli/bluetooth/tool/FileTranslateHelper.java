/*
 * Sends a byte buffer to the connected device as a file transfer, using the shared Bluetooth
 * manager. A start command announces the path and the length, and data commands then carry the
 * bytes in chunks. Each chunk after the first is sent only from the response to the one before it.
 * mOffset is the shared state: -1 means idle, and any other value is the next byte to send.
 * Results go to a TranslateCallback. The helper also listens to manager events to follow
 * chunk-size changes, stops sent by the device and connection changes.
 */
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.ParcelUuid;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.DataCmd;
import com.jieli.bluetooth.bean.command.StopFileTransferCmd;
import com.jieli.bluetooth.bean.parameter.DataParam;
import com.jieli.bluetooth.constant.Command;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.utils.CommandBuilder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

/**
 * 文件传输工具类
 *
 */
public class FileTranslateHelper implements IBluetoothCallback {
    private JL_BluetoothManager mJL_BluetoothManager;
    private byte[] data;
    private String path;
    /**
     * -1 means idle. Otherwise this is the index of the next byte to send. It stays at data.length
     * after the last chunk until onFinish or onFail resets it.
     */
    private int mOffset = -1;
    /**
     * Chunk size in bytes, 256 until onBleDataBlockChanged replaces it. It is read for each chunk,
     * so a change applies from the next chunk cut.
     */
    private int mPackSize = 256;
    private boolean needResponse;
    private TranslateCallback translateCallback;

    public interface TranslateCallback {

        void onStarted();

        void onProgress(float progress);

        void onFinish();

        void onFail(int code, String message);

    }

    /**
     * Registers this helper as a listener on the manager singleton at construction. The path given
     * here is the one the start command sends.
     */
    public FileTranslateHelper(boolean needResponse, String filePath) {
        this.needResponse = needResponse;
        this.path = filePath;
        mJL_BluetoothManager = JL_BluetoothManager.getInstance(null);
        mJL_BluetoothManager.addEventListener(this);
    }

    /**
     * Loads the file content into data only and leaves path unchanged. Any exception, such as a
     * missing file, returns false and leaves data as it was, because setData runs only after the
     * read.
     */
    public boolean setFilePath(String filePath) {
        InputStream inputStream = null;
        boolean result = true;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            setData(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * 开启文件传输
     */
    public void startFileTranslate() {
        // data must be set first, since its length goes into the start command. With null data
        // this line throws before anything is sent.
        CommandBase commandBase = CommandBuilder.buildStartFileTransferCmd(path, data.length, needResponse);
        mJL_BluetoothManager.sendCommandAsync(commandBase, 2000, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                // Status 0 accepts the transfer, and onStart begins the chunk chain. Any other
                // status except 3 ends the transfer with that status as the fail code.
                if (command.getStatus() == 0) {
                    onStart();
                } else if (command.getStatus() == 3) {
                    // status 3: send the start command again
                    startFileTranslate();
                } else {
                    onFail(command.getStatus());
                }
            }

            @Override
            public void onErrCode(BaseError error) {
                onFail(error.getCode());
            }
        });
    }

    /**
     * 停止文件传输
     */
    public void stopFileTranslate(int reason) {
        CommandBase commandBase = CommandBuilder.buildStopFileTransferCmd(reason);
        mJL_BluetoothManager.sendCommandAsync(commandBase, 2000, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                // onFinish reaches the callback only here. Sending the last chunk does not report
                // completion by itself.
                if (command.getStatus() == 0) {
                    onFinish();
                } else {
                    // A non-zero status sends the same stop again. This repeats until the device
                    // answers with 0 or an error ends it through onErrCode.
                    stopFileTranslate(reason);
                }
            }

            @Override
            public void onErrCode(BaseError error) {
                // The stop could not reach the device (e.g. it is gone), so the transfer ends here.
                onFail(error.getCode());
            }
        });
    }

    public void setTranslateCallback(TranslateCallback translateCallback) {
        this.translateCallback = translateCallback;
    }

    private void stop() {
        // -1 is the only "not sending" marker that isSending checks; it is also the start value.
        mOffset = -1;
    }

    /**
     * 数据传输
     */
    private void writeDataToDevice() {
        // Ends the chain when there is no data, when the helper is idle (-1), or once every byte
        // has been sent.
        if (data == null || mOffset < 0 || mOffset == data.length) return;
        byte[] dataBlock;
        // Example with 600 bytes and a 256-byte pack: offset 0 gives 256 bytes and offset 256
        // gives 256 bytes. At offset 512, 512+256 >= 600, so the block is 600-512 = 88 bytes. The
        // offset then reaches 600, and the next call returns at the guard.
        if (mOffset + mPackSize >= data.length) {
            dataBlock = new byte[data.length - mOffset];
        } else {
            dataBlock = new byte[mPackSize];
        }
        System.arraycopy(data, mOffset, dataBlock, 0, dataBlock.length);
        // Progress uses the offset before this chunk. For the example above it reports 0, about
        // 0.43 and about 0.85, so it never reports 1.0.
        onProgress(mOffset);
        mOffset += dataBlock.length;

        mJL_BluetoothManager.sendCommandAsync(new DataCmd(new DataParam(dataBlock)), 3000, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                // The next chunk is sent on any response, whatever its status. Recursion happens
                // through callbacks, not on one stack.
                writeDataToDevice();
            }

            @Override
            public void onErrCode(BaseError error) {
                onFail(error.getCode());
            }
        });
    }

    private void onStart() {
        // The offset must be 0 before writeDataToDevice runs, because that method returns at once
        // for a negative offset.
        mOffset = 0;
        if (translateCallback != null) {
            translateCallback.onStarted();
        }
        writeDataToDevice();
    }

    private void onFinish() {
        stop();
        if (translateCallback != null) {
            translateCallback.onFinish();
        }
    }

    private void onFail(int code) {
        stop();
        if (translateCallback != null) {
            translateCallback.onFail(code, "文件传输失败");
        }
    }

    /**
     * Converts a byte offset into a fraction of the total length. With empty or null data nothing
     * is reported, which also avoids dividing by zero.
     */
    private void onProgress(float progress) {
        if (data == null || data.length < 1) return;
        progress = progress / data.length;
        if (translateCallback != null) {
            translateCallback.onProgress(progress);
        }
    }

    @Override
    public void onSppDataNotification(BluetoothDevice device, byte[] data) {

    }

    @Override
    public void onSppStatus(BluetoothDevice device, int status) {

    }

    @Override
    public void onDiscoveryStatus(boolean isBLe, boolean discovery) {

    }

    @Override
    public void onDiscovery(BluetoothDevice device) {

    }

    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage) {

    }

    @Override
    public void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] uuids) {

    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        // Any connection event during a transfer fails it with code -1. The status value is not
        // examined.
        if (isSending()) {
            onFail(-1);
        }
    }

    @Override
    public void onBleConnection(BluetoothDevice device, int status) {

    }

    @Override
    public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
        // Takes the block size the device reports as the chunk size for later chunks.
        this.mPackSize = block;
    }

    @Override
    public void onBleServiceDiscovery(BluetoothDevice device, int status, List<BluetoothGattService> gattServices) {

    }

    @Override
    public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {

    }

    @Override
    public void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status) {

    }

    @Override
    public void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnable) {

    }

    @Override
    public void onDeviceData(BluetoothDevice device, byte[] data) {

    }

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
        switch (command.getId()) {
            case Command.CMD_STOP_FILE_TRANSFER:
                StopFileTransferCmd stopFileTransferCmd = (StopFileTransferCmd) command;
                // A stop sent by the device is reported through onFail with the device's reason.
                // This happens even when no transfer is running, because onFail does not check
                // isSending.
                onFail(stopFileTransferCmd.getResponse().getReason());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {

    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice device) {

    }

    @Override
    public void onError(BaseError error) {

    }

    @Override
    public void onAdapterStatus(boolean isBle, boolean isEnable) {

    }

    @Override
    public void onBondStatus(BluetoothDevice device, int status) {

    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {

    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {

    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {

    }

    @Override
    public void onBtDeviceConnectStatus(BluetoothDevice device, int status) {

    }

    @Override
    public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {

    }

    public boolean isSending() {
        // True from onStart until onFinish or onFail runs, including after the last chunk has gone
        // out.
        return mOffset != -1;
    }
}
