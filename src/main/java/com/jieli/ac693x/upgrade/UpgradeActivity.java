/*
 * Shows the firmware upgrade screen for the connected Bluetooth device as a two-row list: the
 * current version, and an update row whose look depends on the stage number in an UpgradeMessage.
 * On create it backs out if no device is connected; otherwise it builds the list, then checks for
 * a firmware file at the upgrade manager's path, moving the update row to stage 3 if one exists
 * and to stage 0 if not. Taps on the row come back through mUpgradeEventCallback. A download moves
 * the row through stage 2 to stage 3, and starting OTA hands filePath to the manager.
 * mUpgradeCallback turns OTA events into row stages and three dialogs, and onDestroy closes those
 * dialogs and releases the manager.
 */
package com.jieli.ac693x.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jieli.JLTuringAi.utils.TimeFormat;
import com.jieli.ac693x.home.ADVHomeActivity;
import com.jieli.ac693x.upgrade.bean.UpgradeItem;
import com.jieli.ac693x.upgrade.bean.UpgradeMessage;
import com.jieli.ac693x.upgrade.dialog.NotifyDialog;
import com.jieli.ac693x.upgrade.dialog.UpgradeProgressDialog;
import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.aimate.about.FirmwareUpgradeManager;
import com.jieli.aimate.about.IUpgradeCallback;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.tool.ParseHelper;
import com.jieli.bluetooth.utils.FileUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.btmate.BtMateMainActivity;
import com.jieli.component.ActivityManager;
import com.jieli.component.utils.ToastUtil;
import com.jieli.jl_http.JL_HttpClient;
import com.jieli.jl_http.bean.OtaMessage;
import com.jieli.jl_http.interfaces.IDownloadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 固件OTA升级界面
 */
public class UpgradeActivity extends BaseActivity {
    private RecyclerView mFunctionView;
    private UpgradeAdapter mUpgradeAdapter;
    private FirmwareUpgradeManager mFirmwareUpgradeManager;
    /**
     * Server OTA descriptor; downloadUpgradeFile does nothing while it is null.
     */
    private OtaMessage mOtaMessage;
    /**
     * Read from the "update_status" intent extra; 1 marks a mandatory upgrade, which shows a long
     * toast on create and makes back require a fast double tap.
     */
    private int updateStatus = 0;

    /**
     * Firmware file handed to the upgrade manager when OTA starts; set only when a local file is
     * found or a download finishes, and both cases then move the update row to stage 3.
     */
    private String filePath;
    /**
     * Version text shown beside the action button, reused by stages 3 and 4.
     */
    private String tips;
    private BluetoothClient mBluetoothClient;

    /**
     * Each dialog is created lazily by its show method; the description and result dialogs are
     * cleared by their dismiss methods.
     */
    private NotifyDialog mUpgradeDescDialog;
    private NotifyDialog mUpgradeResultDialog;
    private UpgradeProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        mFunctionView = findViewById(R.id.upgrade_function_view);
        mFunctionView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Without a connection, onBackPressed takes its disconnected branch, which clears the
        // activity stack and opens the connect screen; the return skips the rest of setup.
        if (!getBluetoothClient().isConnected()) {
            ToastUtil.showToastShort(getString(R.string.ble_not_connected));
            onBackPressed();//自动退回到上一页
            return;
        }
        UIHelper.updateTopBar(this, getString(R.string.firmware_update),
                R.mipmap.ic_back, v -> onBackPressed(), -1, null);

        // initFunctionView must run before the file check, because updateUpgradeMessage ignores
        // updates until the adapter exists.
        initFunctionView();
        checkUpdateFileMessage();

        updateStatus = getIntent() != null ? getIntent().getIntExtra("update_status", 0) : 0;
        JL_Log.w(TAG, "onCreate :: updateStatus = " + updateStatus);
        if (updateStatus == 1) {
            ToastUtil.showToastLong(R.string.device_must_mandatory_upgrade);
        }
    }

    @Override
    protected void onDestroy() {
        dismissUpgradeDescDialog();
        dismissUpgradeProgressDialog();
        dismissUpgradeResultDialog();
        // The manager and the Bluetooth client are dropped so the lazy getters would look them up
        // again if used.
        if (null != mFirmwareUpgradeManager) {
            mFirmwareUpgradeManager.release();
            mFirmwareUpgradeManager = null;
        }
        if (null != mBluetoothClient) {
            mBluetoothClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (getBluetoothClient().isConnected()) {
            // With a mandatory upgrade the first back press only warns; a second press quick
            // enough for AppUtil.isFastDoubleClick falls through to finish without opening a home
            // screen.
            if (updateStatus == 1) {
                if (!AppUtil.isFastDoubleClick()) {
                    ToastUtil.showToastLong(getString(R.string.device_must_mandatory_upgrade) + "\n" + getString(R.string.double_tap_to_exit));
                    return;
                }
            } else if (ActivityManager.getInstance().getCacheActivitySize() >= 1) {
                Class<?> cls = AppUtil.getConnectActivityClass();
                switch (getBluetoothClient().getDeviceInfo().getSdkType()) {
                    case 0:
                        cls = MainActivity.class;
                        break;
                    case 1:
                        cls = BtMateMainActivity.class;
                        break;
                    case 2:
                        cls = ADVHomeActivity.class;
                        break;
                }
                startActivity(new Intent(getApplicationContext(), cls));
            }
            setResult(RESULT_OK);
            finish();
        } else {
            // Disconnected: every cached activity is popped and the connect screen opened in their
            // place.
            ActivityManager.getInstance().popAllActivity();
            Class<?> cls = AppUtil.getConnectActivityClass();
            startActivity(new Intent(UpgradeActivity.this, cls));
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Lazily caches the singleton; onDestroy clears the field.
     */
    private BluetoothClient getBluetoothClient() {
        if (null == mBluetoothClient) {
            mBluetoothClient = BluetoothClient.getInstance();
        }
        return mBluetoothClient;
    }

    private FirmwareUpgradeManager getFirmwareUpgradeManager() {
        if (null == mFirmwareUpgradeManager) {
            mFirmwareUpgradeManager = FirmwareUpgradeManager.getInstance();
        }
        return mFirmwareUpgradeManager;
    }

    private void initFunctionView() {
        // Without device info no adapter is created, so later stage updates are ignored.
        TargetInfoResponse response = DeviceStatusManager.getInstance().getDeviceInfo(getBluetoothClient().getConnectedDevice());
        if (null == response) return;
        String[] list = getResources().getStringArray(R.array.firmware_upgrade);
        List<UpgradeItem> items = new ArrayList<>();
        for (String title : list) {
            UpgradeItem item = new UpgradeItem();
            item.setContent(title);
            // Rows are told apart by their title text: the current-version row is type 0 with the
            // firmware version name, and the update row is type 1 starting at stage 0; any other
            // title keeps the item's default type.
            if (getString(R.string.firmware_current_version).equals(title)) {
                item.setItemType(0);
                item.setValue(response.getVersionName());
            } else if (getString(R.string.firmware_update).equals(title)) {
                item.setItemType(1);
                item.setUpgradeMessage(new UpgradeMessage(0));
            }
            items.add(item);
        }
        // A later call swaps the new data into the existing adapter instead of making a new one.
        if (null == mUpgradeAdapter) {
            mUpgradeAdapter = new UpgradeAdapter(items);
            mUpgradeAdapter.setUpgradeEventCallback(mUpgradeEventCallback);
        } else {
            mUpgradeAdapter.setNewData(items);
        }
        mFunctionView.setAdapter(mUpgradeAdapter);
    }

    private void checkLocalUpgradeFile() {
        // The local variable shadows the field; the field is only set when the file exists, so an
        // earlier path survives a failed check.
        String filePath = getFirmwareUpgradeManager().getUpgradeFilePath();
        if (FileUtil.checkFileExist(filePath)) {
            tips = getString(R.string.found_new_version, "V_0.0.0.0");
            this.filePath = filePath;
            // Stage 3 shows the upgrade button, whose click starts OTA with this.filePath.
            updateUpgradeMessage(new UpgradeMessage(3, tips));
        } else {
            updateUpgradeMessage(new UpgradeMessage(0));
        }
    }

    private void checkServiceUpgradeFile() {
        getFirmwareUpgradeManager().requestServerOTAFile(new IActionCallback<OtaMessage>() {
            @Override
            public void onSuccess(OtaMessage message) {
                TargetInfoResponse response = DeviceStatusManager.getInstance().getDeviceInfo(getBluetoothClient().getConnectedDevice());
                if (null == response) return;
                int versionCode = response.getVersionCode();
                int serverVersionCode = ParseHelper.convertVersionByString(message.getVersion());
                JL_Log.i(TAG, "checkServiceUpgradeFile:: versionCode : " + versionCode
                        + ", sever firmware version : " + serverVersionCode);
                if (versionCode < serverVersionCode || serverVersionCode == 0) {
                    mOtaMessage = message;
                    tips = getString(R.string.found_new_version, mOtaMessage.getVersion());
                    updateUpgradeMessage(new UpgradeMessage(1, tips));
                } else {
                    updateUpgradeMessage(new UpgradeMessage(0));
                }
            }

            @Override
            public void onError(BaseError error) {
                JL_Log.w(TAG, "checkServiceUpgradeFile :: " + error);
                checkLocalUpgradeFile();
            }
        });
    }

    private void checkUpdateFileMessage() {
        checkLocalUpgradeFile();
    }

    private void updateUpgradeMessage(UpgradeMessage message) {
        // Ignored until initFunctionView has built an adapter.
        if (null == message || null == mUpgradeAdapter) return;
        List<UpgradeItem> items = mUpgradeAdapter.getData();
        UpgradeItem item = null;
        for (UpgradeItem listItem : items) {
            // The update row is found by its title, which must match the firmware_update string
            // set in initFunctionView.
            if (getString(R.string.firmware_update).equals(listItem.getContent())) {
                item = listItem;
                break;
            }
        }
        if (null != item) {
            item.setUpgradeMessage(message);
            // Rebinds every row, so UpgradeAdapter.updateUpgradeView applies the new stage.
            mUpgradeAdapter.notifyDataSetChanged();
        }
    }

    private void downloadUpgradeFile() {
        if (null != mOtaMessage) {
            JL_HttpClient.getInstance().downloadFile(mOtaMessage.getUrl(),
                    getFirmwareUpgradeManager().getUpgradeFilePath(), new IDownloadListener() {
                        @Override
                        public void onStart(String tag) {
                            JL_Log.i(TAG, "checkServerOTAFile::onStart >> " + tag);
                        }

                        @Override
                        public void onProgress(float progress) {
                            JL_Log.d(TAG, "checkServerOTAFile::onProgress >> " + progress);
                            // Stage 2 swaps the button for a progress bar showing this value.
                            updateUpgradeMessage(new UpgradeMessage(2, progress));
                        }

                        @Override
                        public void onStop(String filePath) {
                            JL_Log.i(TAG, "checkServerOTAFile::onStop >> " + filePath);
                            // Stores the path reported by the download before stage 3 enables the
                            // upgrade button.
                            UpgradeActivity.this.filePath = filePath;
                            updateUpgradeMessage(new UpgradeMessage(3, tips));
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            JL_Log.w(TAG, "checkServerOTAFile::onError >> " + errMsg);
                            // Resets to stage 0, then re-checks the local file, which moves the
                            // row back to stage 3 if a file already sits at the upgrade path.
                            updateUpgradeMessage(new UpgradeMessage(0));
                            checkUpdateFileMessage();
                        }
                    });
        }
    }

    private String getProgressValue(float progress) {
        // The manager's total time is cast to int and formatted as hours, minutes and seconds.
        String total = TimeFormat.getHHMMSSFormatValue((int) getFirmwareUpgradeManager().getTotalTime());
        // For progress 42.37 the first part is "42.4 %", using the default locale's decimal mark,
        // followed by a space and the time.
        return String.format(Locale.getDefault(), "%.1f %%", progress) + " " + total;
    }

    /**
     * Receives taps from the update row in UpgradeAdapter.
     */
    private UpgradeAdapter.OnUpgradeEventCallback mUpgradeEventCallback = new UpgradeAdapter.OnUpgradeEventCallback() {
        @Override
        public void showMessage() {//显示更新信息
            String title = "新版本V0.0.0.0";
            String msg = "1.修复了设置信息不生效问题;\n\n2.解决了播放音乐死机问题";
            showUpgradeDescDialog(title, msg);
        }

        @Override
        public void onDownload() {//下载推送固件文件
            downloadUpgradeFile();
        }

        @Override
        public void onStartOta() {//执行固件升级操作
            // Reached only from stage 3, and both places that set stage 3 assign filePath first;
            // the path goes to the manager before startOTA is called.
            getFirmwareUpgradeManager().setUpgradeFilePath(filePath);
            getFirmwareUpgradeManager().startOTA(mUpgradeCallback);
        }
    };
    /**
     * Receives OTA events from the manager and turns them into row stages and dialogs.
     */
    private IUpgradeCallback mUpgradeCallback = new IUpgradeCallback() {
        @Override
        public void onStartOTA() {
            dismissUpgradeDescDialog();
            // Stage 4 disables the row's button, so OTA can't be started again from the row while
            // it runs.
            updateUpgradeMessage(new UpgradeMessage(4, tips));
        }

        @Override
        public void onProgress(int type, float progress) {
            // Type 0 uses the prepare text and any other type the update text; the dialog's bar
            // gets the progress rounded to a whole number, so 57.5 becomes 58.
            String msg = type == 0 ? getString(R.string.upgrade_progress_prepare, getProgressValue(progress)) :
                    getString(R.string.upgrade_progress_update, getProgressValue(progress));
            showUpgradeProgressDialog(msg, Math.round(progress));
        }

        @Override
        public void onStopOTA() {
            dismissUpgradeProgressDialog();
            // After success the row returns to stage 0 and the result dialog reports it.
            updateUpgradeMessage(new UpgradeMessage(0));
            showUpgradeResultDialog(getString(R.string.upgrade_success), null, 0,
                    getString(R.string.it_is_ok), 0, mUpgradeResultListener);
        }

        @Override
        public void onCancelOTA() {
            dismissUpgradeProgressDialog();
            showUpgradeResultDialog(getString(R.string.upgrade_cancel), null, 0,
                    getString(R.string.it_is_ok), 0, mUpgradeResultListener);
            // Re-checking sets stage 3 again if the file is still at the upgrade path, so the user
            // can retry; otherwise the row goes to stage 0.
            checkUpdateFileMessage();
        }

        @Override
        public void onError(BaseError error) {
            dismissUpgradeProgressDialog();
            // The error message is shown in red; afterwards the row returns to stage 3 or 0
            // depending on the local file, as with cancel.
            showUpgradeResultDialog(getString(R.string.upgrade_failed), error.getMessage(), R.color.text_red,
                    getString(R.string.i_known), 0, mUpgradeResultListener);
            checkUpdateFileMessage();
        }
    };

    private View.OnClickListener mUpgradeResultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The result dialog's single button dismisses it and clears the field.
            dismissUpgradeResultDialog();
        }
    };

    /**
     * 显示升级描述对话框
     */
    private void showUpgradeDescDialog(String title, String message) {
        // Built once; later calls reuse the first title and message until dismissUpgradeDescDialog
        // clears the field.
        if (null == mUpgradeDescDialog) {
            mUpgradeDescDialog = new NotifyDialog.Builder()
                    .setWidth(1.0f)
                    .setCancel(true)
                    .setTitle(title)
                    .setMessage(message)
                    .setHasCloseBtn(true)
                    .create();
        }
        // No fragment transaction is started while the dialog is already showing or the activity
        // is finishing or destroyed.
        if (!mUpgradeDescDialog.isShow() && !isDestroyed() && !isFinishing()) {
            mUpgradeDescDialog.show(getSupportFragmentManager(), "upgrade_desc");
        }
    }

    /**
     * 隐藏升级描述对话框
     */
    private void dismissUpgradeDescDialog() {
        if (null != mUpgradeDescDialog) {
            if (mUpgradeDescDialog.isShow()) {
                mUpgradeDescDialog.dismiss();
            }
            mUpgradeDescDialog = null;
        }
    }

    /**
     * 显示升级结果对话框
     */
    private void showUpgradeResultDialog(String title, String message,
                                         int messageColor, String leftTxt, int leftTxtColor, View.OnClickListener leftListener) {
        // The dialog is built unless one is on screen. A dismissed or cancelled dialog is replaced,
        // so the next result shows its own title and text.
        if (null == mUpgradeResultDialog || !mUpgradeResultDialog.isShow()) {
            mUpgradeResultDialog = new NotifyDialog.Builder()
                    .setWidth(1.0f)
                    .setCancel(true)
                    .setTitle(title)
                    .setMessage(message)
                    .setMessageColor(messageColor)
                    .setLeftText(leftTxt)
                    .setLeftTextColor(leftTxtColor)
                    .setLeftClickListener(leftListener)
                    .create();
        }
        // If a result dialog is already on screen it is neither rebuilt nor shown again, so it
        // keeps its earlier text.
        if (!mUpgradeResultDialog.isShow() && !isDestroyed() && !isFinishing()) {
            mUpgradeResultDialog.show(getSupportFragmentManager(), "upgrade_result");
        }
    }

    /**
     * 隐藏升级结果对话框
     */
    private void dismissUpgradeResultDialog() {
        if (null != mUpgradeResultDialog) {
            if (mUpgradeResultDialog.isShow()) {
                mUpgradeResultDialog.dismiss();
            }
            mUpgradeResultDialog = null;
        }
    }

    /**
     * 显示升级进度对话框
     *
     * @param msg      进度信息
     * @param progress 进度
     */
    private void showUpgradeProgressDialog(String msg, int progress) {
        // Created on the first progress event; later events reuse the same instance.
        if (null == mProgressDialog) {
            mProgressDialog = new UpgradeProgressDialog.Builder()
                    .setWidth(1.0f)
                    .setProgressText(msg)
                    .setProgress(progress)
                    .setTips(getString(R.string.upgrade_warning))
                    .create();
        }
        // Each call writes the new text and progress through the dialog's builder, so a stream of
        // OTA progress events updates one dialog.
        mProgressDialog.updateView(mProgressDialog.getBuilder().setProgressText(msg).setProgress(progress));
        if (!mProgressDialog.isShow() && !isDestroyed() && !isFinishing()) {
            mProgressDialog.show(getSupportFragmentManager(), "upgrade_progress");
        }
    }

    /**
     * 隐藏升级进度对话框
     */
    private void dismissUpgradeProgressDialog() {
        if (null != mProgressDialog) {
            if (mProgressDialog.isShow()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog.dismiss();
        }
    }
}
