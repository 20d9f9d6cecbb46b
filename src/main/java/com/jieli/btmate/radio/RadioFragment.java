/*
 * Shows an FM radio screen that mirrors a connected Bluetooth device's FM state and sends FM
 * commands to it. onCreateView binds the views, wires the channel grid, frequency dial and volume
 * bar, and registers the Bluetooth event listener. onActivityCreated registers the play-control
 * listener, and onDestroyView removes both listeners before unbinding the views. Incoming events
 * (channel list, FM status, volume, play state) update the views. Channel taps, dial releases and
 * the FM buttons all go through sendCmdToDevice, which first switches the device to FM when
 * needed.
 */
package com.jieli.btmate.radio;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.bean.Channel;
import com.jieli.aimate.bluetooth.bean.FmStatusInfo;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.constant.Command;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.component.Logcat;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.component.utils.ValueUtil;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收音机
 */
public class RadioFragment extends BaseFragment {

    /**
     * Holds the result of ButterKnife.bind. onDestroyView calls unbind on it last, and the bound
     * view fields below are null after that.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_cur_freq)
    TextView tvCurFreq;
    @BindView(R.id.rc_radio_channle)
    RecyclerView rcRadioChannel;
    /**
     * Starts with an empty list. onFmChannelsChange later replaces its whole data set with the
     * device's list.
     */
    ChannelAdapter channelAdapter;
    @BindView(R.id.freq_view)
    JL_ScrollRadioView freqView;
    @BindView(R.id.ibtn_radio_play_or_pause)
    ImageButton ibtnRadioPlayOrPause;
    @BindView(R.id.iv_radio_rigth)
    ImageView ivRadioRight;
    @BindView(R.id.voice_seek_bar)
    SeekBar voiceSeekBar;

    /**
     * Built lazily on the first scan and reused after that, so its cancel listener is always the
     * one created that first time.
     */
    private Jl_Dialog scanDialog;
    private byte mode;

    public static RadioFragment newInstance() {
        Bundle args = new Bundle();

        RadioFragment fragment = new RadioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);
        unbinder = ButterKnife.bind(this, view);
        List<Channel> channelList = new ArrayList<>();

         /*对播放频道列表初始化*/
        rcRadioChannel.setLayoutManager(new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false));
        channelAdapter = new ChannelAdapter(getContext(), channelList);
        rcRadioChannel.setAdapter(channelAdapter);
        rcRadioChannel.addItemDecoration(new CommonDecoration(getContext(), 1,
                0, ValueUtil.dp2px(getContext(), 12)));
        rcRadioChannel.addItemDecoration(new CommonDecoration(getContext(), 0,
                0, ValueUtil.dp2px(getContext(), 12)));
        channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the channel's index to the device and moves the dial to that channel's
                // frequency at once, without waiting for a status event. updateFreqView ignores
                // the frequency if it is below the dial's current minimum.
                selectChannel(channelAdapter.getData().get(position).getIndex());// 选择自己想听的频道
                updateFreqView(channelAdapter.getData().get(position).getFreq());
            }
        });
        /*初始化频率滚动条*/
        freqView.setOnValueChangeListener(new JL_ScrollRadioView.OnValueChangeListener() {
            @Override
            public void onChange(JL_ScrollRadioView view, int value, float valueFormat) {
                updateFreqView(valueFormat);
            }

            @Override
            public void onActionUp(float valueFormat) {
                selectFreq(valueFormat);
            }

            @Override
            public void onFling(float velocity) {

            }
        });
        // Device info is absent before a connection. The seek bar then keeps its layout defaults
        // until onVolumeChange arrives.
        if (BluetoothClient.getInstance().getDeviceInfo() != null) {
            voiceSeekBar.setMax(BluetoothClient.getInstance().getDeviceInfo().getMaxVolume());
            voiceSeekBar.setProgress(BluetoothClient.getInstance().getDeviceInfo().getVolume());
        }
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the volume only when the user releases the thumb, so one drag produces one
                // command rather than one per progress step.
                PlayControlImpl.getInstance().setVolume(seekBar.getProgress());
            }
        });
        // Removed again in onDestroyView. The handlers in callback write to bound views, so they
        // must stop before unbinding.
        BluetoothClient.getInstance().registerEventListener(callback);//注册回调监听
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unregistered in onDestroyView. onVolumeChange and onPlayStateChange touch the seek bar
        // and the image view, which are null after unbind.
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);//注册播放控制回调
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Status is requested only when the page becomes visible and the device already reports
        // the FM function. Otherwise the view waits for events.
        if (isVisibleToUser && BluetoothClient.getInstance().getDeviceInfo() != null &&
                BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == Command.FUN_FM) {
            // Passes a null callback, so no result is handled here. The views change only through
            // events delivered to callback.
            BluetoothClient.getInstance().getFmInfo(null);//获取收音的状态
        }
    }

    private final PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean isPlaying) {
            super.onPlayStateChange(isPlaying);
            updateMusicIcPlayStatus(isPlaying);
        }

        @Override
        public void onVolumeChange(int currentVolume, int maxVolumeSize) {
            super.onVolumeChange(currentVolume, maxVolumeSize);
            // Max is set before progress because SeekBar clamps progress to the current max. For
            // example, with an old max of 15, a new max of 30 and volume 20, setting progress
            // first would leave it at 15.
            voiceSeekBar.setMax(maxVolumeSize);
            voiceSeekBar.setProgress(currentVolume);
        }
    };


    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onFmChannelsChange(List<Channel> channelList) {
            super.onFmChannelsChange(channelList);//更新播放列表
            // Replaces the grid's data with the device's list. An empty list clears the grid.
            channelAdapter.setNewData(channelList);
        }

        @Override
        public void onDeviceFunChange(byte deviceFun) {
            super.onDeviceFunChange(deviceFun);
            // Compares function codes numerically. Any code below FUN_FM closes the scan dialog,
            // while FUN_FM and higher codes leave it open.
            if (deviceFun < Command.FUN_FM)
                dismissScanDialog();
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // Every connection event, whatever its status, closes the scan dialog.
            dismissScanDialog();
        }

        @Override
        public void onFmStatusChange(FmStatusInfo info) {
            super.onFmStatusChange(info);
            // A playing status ends the scan wait. A paused status leaves the dialog showing, and
            // only the status icon changes.
            if (info.isPlay()) dismissScanDialog();
            Log.e("sen", "onFmStatusChange---play status -->" + info.isPlay());
            ibtnRadioPlayOrPause.setSelected(info.isPlay());
            ibtnRadioPlayOrPause.setImageResource(info.isPlay() ?
                    R.mipmap.ic_radio_pause : R.mipmap.ic_radio_play);

            // Mode 0 sets the dial's lower bound to 87.5, and any other mode sets it to 76.0.
            // The frequency is applied after it, since updateFreqView drops values under that bound.
            if (info.getMode() == 0) {
                freqView.setMinValue(87.5f);
            } else freqView.setMinValue(76.0f);
            updateFreqView(info.getFreq());
        }
    };

    /**
     * 更新频率
     *
     * @param value 频率
     */
    private void updateFreqView(float value) {
        // Values below the minimum are ignored entirely, so both the dial and the text stay
        // unchanged. There is no upper-bound check here.
        if (value < freqView.getMinValue()) return;
        freqView.setSelectedValue(value);
        // Formats to one decimal in the default locale. For example, 98.25f becomes "98.3", and
        // some locales print a comma instead of a point.
        tvCurFreq.setText(String.format("%.1f", value));
    }

    /**
     * 更新播放状态
     *
     * @param isPlay 播放状态
     */
    private void updateMusicIcPlayStatus(boolean isPlay) {
        // Does nothing when the image has no drawable. Any drawable that is set must be an
        // AnimationDrawable for the cast below.
        if (ivRadioRight.getDrawable() == null) return;
        AnimationDrawable drawable = (AnimationDrawable) ivRadioRight.getDrawable();
        if (isPlay) drawable.start();
        else drawable.stop();
    }

    /**
     * 选择频道
     *
     * @param index 频道下标
     */
    private void selectChannel(final byte index) {
        sendCmdToDevice(CommandBuilder.buildFmSelChannelCmd(index), null);
    }

    /**
     * 选择频率
     *
     * @param freq 频率
     */
    private void selectFreq(float freq) {
        // Sends the float frequency as shown on the dial, for example 98.5.
        sendCmdToDevice(CommandBuilder.buildFmSelectFreqCmd(freq), null);
    }

    @OnClick(R.id.ibtn_down_freq)
    public void onIbtnDownFreqClicked() {
        sendCmdToDevice(CommandBuilder.buildFmPrevFreqCmd(), null);
    }

    @OnClick(R.id.ibtn_last_channle)
    public void onIbtnLastChannelClicked() {
        sendCmdToDevice(CommandBuilder.buildFmPrevChannelCmd(), null);
    }

    @OnClick(R.id.ibtn_radio_play_or_pause)
    public void onIbtnRadioPlayOrPauseClicked() {
        sendCmdToDevice(CommandBuilder.buildFmPlayOrPauseCmd(), null);
    }

    @OnClick(R.id.ibtn_next_channle)
    public void onIbtnNextChannelClicked() {
        sendCmdToDevice(CommandBuilder.buildFmNextChannelCmd(), null);
    }

    @OnClick(R.id.ibtn_add_freq)
    public void onIbtnAddFreqClicked() {
        sendCmdToDevice(CommandBuilder.buildFmNextFreqCmd(), null);
    }

    @OnClick(R.id.btn_radio_scan_forward)
    public void onBtnRadioScanForwardClicked() {
        showScanDialog();
        // The three scan buttons pass 1, 0 and 2 to buildFmScanCmd, and the dialog's cancel button
        // passes 3.
        sendCmdToDevice(CommandBuilder.buildFmScanCmd((byte) 1), null);
    }

    @OnClick(R.id.ibtn_radio_scan)
    public void onIbtnRadioScanClicked() {
        showScanDialog();
        sendCmdToDevice(CommandBuilder.buildFmScanCmd((byte) 0), null);
    }

    @OnClick(R.id.btn_radio_scan_back)
    public void onBtnRadioScanBackClicked() {
        showScanDialog();
        sendCmdToDevice(CommandBuilder.buildFmScanCmd((byte) 2), null);
    }

    @OnClick(R.id.iv_radio_rigth)
    public void onBtnRadioToMusicDetail() {
        // The activity is null while the fragment is detached, and the click is then ignored.
        if (getActivity() == null) return;
        getActivity().startActivity(new Intent(getActivity(), MusicDetailActivity.class));
    }

    /**
     * 显示扫描的Dialog
     */
    private void showScanDialog() {
        if (scanDialog == null) {
            // cancel(false) keeps back presses and outside touches from closing the dialog. Only
            // its left button closes it, and that button sends scan byte 3 before dismissing.
            scanDialog = Jl_Dialog.builder()
                    .width(0.8f)
                    .cancel(false)
                    .showProgressBar(true)
                    .title(getString(R.string.tips))
                    .content("搜索中")
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            sendCmdToDevice(CommandBuilder.buildFmScanCmd((byte) 3), null);
                            fragment.dismiss();
                        }
                    })
                    .left(getString(R.string.cancel))
                    .build();
        }
        // Guards against a second show when a scan button is pressed while the dialog is already
        // visible.
        if (!scanDialog.isShow()) scanDialog.show(getFragmentManager(), "scandialog");
    }

    /**
     * 关闭扫描dialog
     */
    private void dismissScanDialog() {
        // Does nothing if no scan has ever been started or the dialog is already closed.
        if (scanDialog != null && scanDialog.isShow()) scanDialog.dismiss();
    }

    /**
     * 发送指令给设备
     *
     * @param cmd             要发送的指令
     * @param commandCallback 回调
     */
    private void sendCmdToDevice(final CommandBase cmd, final CommandCallback commandCallback) {
        // Without device info the command is dropped silently, and commandCallback is never
        // invoked.
        if (BluetoothClient.getInstance().getDeviceInfo() == null) return;
        // In the FM function the command goes straight out. In any other function the device is first
        // switched to FM, and the original command is sent only if the switch response has status
        // 0. An error or a non-zero status drops the command, and commandCallback is never called.
        if (BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == Command.FUN_FM) {
            BluetoothClient.getInstance().sendCommandAsync(cmd, commandCallback);
        } else {
            Logcat.e("sen", "----------- switch fm--------------" + cmd.toString());
            BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSwitchFMModeCmd(), new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase switchCommand) {
                    if (switchCommand.getStatus() == 0) {
                        BluetoothClient.getInstance().sendCommandAsync(cmd, commandCallback);
                    }
                }

                @Override
                public void onErrCode(BaseError error) {
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Both listeners are removed before super and unbind, so no late event reaches views that
        // unbind is about to null.
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);//取消播放控制回调
        BluetoothClient.getInstance().unregisterEventListener(callback);//取消回调监听
        super.onDestroyView();
        unbinder.unbind();
    }

}
