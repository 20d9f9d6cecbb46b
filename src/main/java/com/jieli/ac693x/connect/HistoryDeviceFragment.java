/*
 * Shows one saved Bluetooth device record, passed in the fragment bundle under "history_device",
 * and lets the user remove it after confirming in a dialog. The dialog's confirm button asks the
 * shared BluetoothOperationImpl to remove the record, and the outcome is handed back to the
 * hosting SettingsSubActivity as a RESULT_OK extra under the same key before that activity
 * finishes. The top bar's back icon and any connection event with status 1 also finish the
 * activity, with a null extra. The event listener is registered in onCreate and unregistered in
 * onDetach, which also dismisses any open dialog.
 */
package com.jieli.ac693x.connect;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jieli.ac693x.settings.SettingsSubActivity;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.impl.BluetoothOperationImpl;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.utils.ToastUtil;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;

public class HistoryDeviceFragment extends BaseFragment {

    private SettingsSubActivity mActivity;
    private HistoryBluetoothDevice mHistoryDevice;
    private TextView mRemoveHistoryTv;
    private Jl_Dialog mNotifyDialog;
    private BluetoothOperationImpl mOperation;

    public HistoryDeviceFragment() {
    }

    public static HistoryDeviceFragment newInstance() {
        return new HistoryDeviceFragment();
    }

    /**
     * Fetches the operation object from the BluetoothClient singleton on first use and caches it;
     * the cast requires the client to return a BluetoothOperationImpl.
     */
    public BluetoothOperationImpl getOperation() {
        if (null == mOperation) {
            mOperation = (BluetoothOperationImpl) BluetoothClient.getInstance().getBluetoothOperationImpl();
        }
        return mOperation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate and normally sets mActivity already, so this only fills it
        // if it is still null. A host that is not a SettingsSubActivity leaves mActivity null,
        // which makes updateTopBar and callbackResult do nothing.
        if (null == mActivity && getActivity() instanceof SettingsSubActivity) {
            mActivity = (SettingsSubActivity) getActivity();
        }
        // Paired with the unregister in onDetach, so connection events stop reaching this fragment
        // once it is detached.
        BluetoothClient.getInstance().registerEventListener(mEventCallback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_device, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a bundle or a "history_device" record, mHistoryDevice stays null, the top bar is
        // not updated, and confirming removal only closes the dialog.
        Bundle bundle = getBundle();
        if (bundle != null) {
            mHistoryDevice = bundle.getParcelable("history_device");
            if (mHistoryDevice != null) {
                updateTopBar(mHistoryDevice.getName());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (null == mActivity && context instanceof SettingsSubActivity) {
            mActivity = (SettingsSubActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        // Dismissing also clears the dialog reference, so a later showNotifyDialog builds a new
        // one.
        dismissNotifyDialog();
        BluetoothClient.getInstance().unregisterEventListener(mEventCallback);
        super.onDetach();
    }

    private void initView(View view) {
        mRemoveHistoryTv = view.findViewById(R.id.history_device_remove_tv);
        // mOnClickListener is a field initialised when the fragment is constructed, so it is
        // already non-null here.
        mRemoveHistoryTv.setOnClickListener(mOnClickListener);
    }

    private void updateTopBar(String title) {
        if (null != mActivity) {
            // Only the left back icon gets a listener; tapping it finishes the activity with a
            // null "history_device" extra.
            mActivity.updateTopBar(title, R.mipmap.ic_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackResult(null);
                }
            }, -1, null);
        }
    }

    private void showNotifyDialog() {
        // The dialog is built once and reused until dismissNotifyDialog clears the reference.
        if (null == mNotifyDialog) {
            mNotifyDialog = Jl_Dialog.builder().title(getString(R.string.tips))
                    .content(getString(R.string.remove_history_device_tips))
                    .cancel(false).left(getString(R.string.cancel))
                    .leftColor(getResources().getColor(R.color.text_settings_value))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            dismissNotifyDialog();
                        }
                    }).right(getString(R.string.confirm))
                    .rightColor(getResources().getColor(R.color.blue_text_color))
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            // The removal result arrives through the callback, so callbackResult
                            // runs later while dismissNotifyDialog below runs straight away.
                            if (mHistoryDevice != null) {
                                getOperation().removeHistoryDevice(mHistoryDevice, new IActionCallback<HistoryBluetoothDevice>() {
                                    @Override
                                    public void onSuccess(HistoryBluetoothDevice message) {
                                        JL_Log.d(TAG, "removeHistoryDevice success, >>>>>>>");
                                        // On success the record passed to onSuccess is returned to
                                        // the activity.
                                        callbackResult(message);
                                    }

                                    @Override
                                    public void onError(BaseError error) {
                                        JL_Log.w(TAG, "removeHistoryDevice failed, >>>>>>>" + error.getMessage());
                                        ToastUtil.showToastShort(String.format("忽略失败，原因:%s", error.getMessage()));
                                        // After a short toast with the error message, the original
                                        // record is still returned with RESULT_OK, so the result
                                        // code alone does not tell success from failure.
                                        callbackResult(mHistoryDevice);
                                    }
                                });
                            }
                            dismissNotifyDialog();
                        }
                    }).build();
        }
        // Skips showing when the dialog is already up or the fragment is detached.
        if (mNotifyDialog.isShow() || isDetached()) return;
        mNotifyDialog.show(getFragmentManager(), "notify_dialog");
    }

    private void dismissNotifyDialog() {
        if (null != mNotifyDialog) {
            if (mNotifyDialog.isShow()) {
                mNotifyDialog.dismiss();
            }
            mNotifyDialog = null;
        }
    }

    /**
     * Always sets RESULT_OK with the given device, which may be null, under "history_device", then
     * finishes the host activity.
     */
    private void callbackResult(HistoryBluetoothDevice historyDevice) {
        if (null != mActivity) {
            Intent data = new Intent();
            data.putExtra("history_device", historyDevice);
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the remove text view is wired to this listener.
            if (v == mRemoveHistoryTv) {
                showNotifyDialog();
            }
        }
    };

    private BluetoothEventCallbackImpl mEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // status 1: device connected
            if (status == 1) {
                // A new connection ends this screen with a null result, the same as the back icon.
                callbackResult(null);
            }
        }
    };
}
