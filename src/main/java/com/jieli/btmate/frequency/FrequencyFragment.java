/*
 * Lets the user pick a transmit frequency on a SlidingRuler and shows the value in a label. Ruler
 * moves and finishes go to setFrequencyValue, which sends the value and writes it to the label on
 * a zero status, while an error triggers a fresh query. Device reports arrive through
 * onFrequencyTx and share updateFrequencyMessage, whose currentFrequency cache stops equal values
 * from being rewritten or resent. The event listener is registered in onStart and released only in
 * onDetach, through the cached client.
 */
package com.jieli.btmate.frequency;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.JL_Log;

import java.util.Locale;

/**
 * <p>文件描述：设置频率Fragment</p>
 */
public class FrequencyFragment extends BaseFragment {

    @BindView(R.id.frequency_title_tv)
    TextView mTitleTv;
    @BindView(R.id.frequency_right_img)
    ImageView mRightIcon;
    @BindView(R.id.frequency_message_value)
    TextView mMessageValueTv;
    @BindView(R.id.frequency_sliding_view)
    SlidingRuler mSlidingView;

    Unbinder unbinder;

    /**
     * Last value written to the label, in the ruler's real units (87.5 rather than 875); 0 means
     * nothing shown yet.
     */
    private float currentFrequency = 0;

    private BluetoothEventCallbackImpl mEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onFrequencyTx(float frequency) {
            JL_Log.i("zzc", "onFrequencyTx : " + frequency);
            updateFrequencyMessage(frequency);
        }
    };
    private SlidingRuler.ScrollRulerListener mScrollRulerListener = new SlidingRuler.ScrollRulerListener() {
        @Override
        public void onScrollStart(float value) {

        }

        @Override
        public void onScrollMove(float value) {
            setFrequencyValue(value);
        }

        @Override
        public void onScrollFinish(float value) {
            setFrequencyValue(value);
        }

    };

    private BluetoothClient mBtClient;

    public static FrequencyFragment newInstance() {
        return new FrequencyFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frequency, container, false);
        // Kept so onDestroyView can clear the bound views; later Bluetooth callbacks then see a
        // null label and skip it.
        unbinder = ButterKnife.bind(this, view);
        mSlidingView.setScrollRulerListener(mScrollRulerListener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getBtClient().registerEventListener(mEventCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        JL_Log.i("FrequencyFragment", "onResume");
        // The view may be new, with an empty label, so the stored value is shown afresh.
        float frequency = currentFrequency;
        currentFrequency = 0;
        updateFrequencyMessage(frequency);
        // The reply is only logged; the label changes through onFrequencyTx or a successful set.
        requestFrequencyInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        destroyBtClient();
    }

    /**
     * Caches the BluetoothClient singleton, so destroyBtClient can tell whether a listener was
     * registered through it.
     */
    private BluetoothClient getBtClient() {
        if (null == mBtClient)
            mBtClient = BluetoothClient.getInstance();
        return mBtClient;
    }

    private void destroyBtClient() {
        if (null != mBtClient) {
            mBtClient.unregisterEventListener(mEventCallback);
            mBtClient = null;
        }
    }

    private void updateFrequencyMessage(float frequency) {
        // Bluetooth replies can arrive after the view is unbound or the fragment removed, so those
        // calls are dropped.
        if (null == this.mMessageValueTv || !isAdded() || isDetached()) return;
        if (currentFrequency != frequency) {
            currentFrequency = frequency;
            // One decimal in the default locale, e.g. 87.5 shows as "87.5", or "87,5" where a
            // comma is the decimal mark.
            this.mMessageValueTv.setText(String.format(Locale.getDefault(), "%.1f", frequency));
        }
    }

    private void requestFrequencyInfo() {
        getBtClient().getFrequencyInfo(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {
                JL_Log.d(TAG, "requestFrequencyInfo : onResponse >> " + commandBase);
            }

            @Override
            public void onErrCode(BaseError baseError) {
                JL_Log.e(TAG, "requestFrequencyInfo : onErrCode >> " + baseError);
            }
        });
    }

    private void setFrequencyValue(final float value) {
        // Compared with the last shown value, which changes only after a successful reply or a
        // device report, so several moves to the same value may each send before the first reply.
        if (currentFrequency != value) {
            getBtClient().setFrequencyInfo(value, new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase commandBase) {
                    if (commandBase.getStatus() == 0) {
                        updateFrequencyMessage(value);
                    }
                }

                @Override
                public void onErrCode(BaseError baseError) {
                    JL_Log.e(TAG, "setFrequencyValue : onErrCode >> " + baseError);
                    // Asks the device for its current value again after a failed set.
                    requestFrequencyInfo();
                }
            });
        }
    }

}
