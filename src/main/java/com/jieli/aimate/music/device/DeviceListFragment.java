/*
 * Shows the storage devices the file-browse manager reports online, plus the device's supported
 * audio formats, and routes each row tap by the row's index. onCreateView builds the list and
 * registers a file observer whose SD-card status callback rebuilds the list through getOnlineDev;
 * onDestroyView removes that observer, so the two calls form a pair. The format text comes either
 * from the cached device info or from an asynchronous query whose reply fills the same TextView.
 * Tapping the line-in row may send an AUX switch command and, for AI SDK devices, open the music
 * detail screen.
 */
package com.jieli.aimate.music.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.aimate.R;
import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.constant.Command;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件浏览设备列表
 */
public class DeviceListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; unbinding nulls the
     * bound view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_support_format)
    TextView tvSupportFormat;
    @BindView(R.id.rc_device_list)
    RecyclerView rcDeviceList;
    /**
     * Created in onCreateView; the observer checks it for null because a status change can arrive
     * before it exists.
     */
    private SDCardListAdapter mSdCardListAdapter;

    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        // Binding must come before the RecyclerView setup below, because it is what assigns
        // rcDeviceList and tvSupportFormat.
        unbinder = ButterKnife.bind(this, view);
        rcDeviceList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        CommonDecoration itemDecoration = new CommonDecoration(inflater.getContext(), 1, inflater.getContext().getResources().getColor(R.color.line_color), 1);
        rcDeviceList.addItemDecoration(itemDecoration);
        mSdCardListAdapter = new SDCardListAdapter();
        mSdCardListAdapter.setOnItemClickListener(this);
        // The first data is filled here; later changes arrive only through the observer registered
        // just below.
        mSdCardListAdapter.setNewData(getOnlineDev());
        rcDeviceList.setAdapter(mSdCardListAdapter);
        // From here until onDestroyView, SD-card status changes refresh the adapter.
        FileBrowseManager.getInstance().addFileObserver(fileObserver);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The device is queried only when connected and no format is stored yet; otherwise the
        // stored format is shown, if there is a device.
        if (BluetoothClient.getInstance().isConnected() && TextUtils.isEmpty(BluetoothClient.getInstance().getDeviceInfo().getFormat())) {
            // The reply arrives asynchronously and sets the text only if the view is still bound.
            getFileSupportFormat();
        } else if (BluetoothClient.getInstance().getDeviceInfo() != null) {
            tvSupportFormat.setText(String.format(getString(R.string.support_format),
                    BluetoothClient.getInstance().getDeviceInfo().getFormat()));
        }
    }

    /**
     * 获取在线设备
     *
     * @return 在线设备列表
     */
    public List<SDCardBean> getOnlineDev() {
        List<SDCardBean> list;
        // With AUX enabled the manager's list is used as is; otherwise a new list is built without
        // line-in entries.
        if (BluetoothClient.getInstance().isAuxEnable()) {
            // This returns the manager's own list object unfiltered, so line-in rows stay in it.
            list = FileBrowseManager.getInstance().getOnlineDev();
        } else {
            list = new ArrayList<>();
            for (SDCardBean bean : FileBrowseManager.getInstance().getOnlineDev()) {
                // 未开启AUX时跳过类型3的设备
                if (bean.getType() == SDCardBean.TYPE_LINEIN) continue;
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Indices below INDEX_LINEIN open a FileListFragment for that device in the shared
        // container. INDEX_LINEIN and INDEX_CLEAN_CACHE get their own actions, and any other index
        // does nothing.
        if (mSdCardListAdapter.getData().get(position).getIndex() < SDCardBean.INDEX_LINEIN) {
            changeFragment(R.id.file_browse_contain,
                    FileListFragment.newInstance(mSdCardListAdapter.getItem(position)),
                    FileListFragment.class.getSimpleName());

        } else if (mSdCardListAdapter.getData().get(position).getIndex() == SDCardBean.INDEX_LINEIN) {
            //AUX点击处理
            handlerLineInClick();
        } else if (mSdCardListAdapter.getData().get(position).getIndex() == SDCardBean.INDEX_CLEAN_CACHE) {
            //清除缓存
            FileBrowseManager.getInstance().cleanCache();
        }
    }

    /**
     * Does nothing without device info. Any speech recognition and TTS are stopped first on AI SDK
     * devices, before the mode check.
     */
    private void handlerLineInClick() {
        if (BluetoothClient.getInstance().getDeviceInfo() == null) return;
        final boolean isAiSdk = BluetoothClient.getInstance().getDeviceInfo().isAiSdk();
        if (isAiSdk
                && AiManager.getInstance().getSpeechAiHandler() != null) {
            AiManager.getInstance().getSpeechAiHandler().cancelAsr();
            AiManager.getInstance().getSpeechAiHandler().stopTts();
        }
        // Already in AUX mode with the AUX function on an AI SDK device: only the detail screen opens
        // and no command is sent.
        if (PlayControlImpl.getInstance().getMode() == PlayControlImpl.MODE_AUX &&
                BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == Command.FUN_AUX && isAiSdk) {
            //AUX处理
            if (getActivity() != null) {
                getActivity().startActivity(new Intent(getActivity(), MusicDetailActivity.class));
            }
        } else if (BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() != Command.FUN_AUX) {
            BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSwitchAuxModeCmd(), new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase commandBase) {
                    // Status 0 is treated as success. Only then is the local mode set to AUX, and
                    // the detail screen opens only for AI SDK devices that still have an activity.
                    if (commandBase.getStatus() == 0) {
                        PlayControlImpl.getInstance().updateMode(PlayControlImpl.MODE_AUX);
                        if (isAiSdk && getActivity() != null) {
                            getActivity().startActivity(new Intent(getActivity(), MusicDetailActivity.class));
                        }
                    }
                }

                @Override
                public void onErrCode(BaseError baseError) {
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the observer before unbinding stops status callbacks from refreshing this list
        // after its view is gone.
        FileBrowseManager.getInstance().removeFileObserver(fileObserver);
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Asks the device for its file format info. The first returned attribute's bytes are decoded
     * with the platform default charset and inserted into the support_format string.
     */
    private void getFileSupportFormat() {
        BluetoothClient.getInstance().getFileFormat(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {
                if (commandBase.getStatus() == 0) {
                    GetSysInfoCmd cmd = (GetSysInfoCmd) commandBase;
                    SysInfoResponse response = cmd.getResponse();
                    List<AttrBean> attrs = response.getAttrs();
                    if (attrs != null && attrs.size() >= 1) {
                        String format = new String(attrs.get(0).getAttrData());
                        JL_Log.e("sen", "support format:" + format);
                        // The view can already be unbound, and so null, when the reply arrives.
                        if (tvSupportFormat != null) {
                            tvSupportFormat.setText(String.format(getString(R.string.support_format),
                                    format));
                        }
                    }
                }
            }

            @Override
            public void onErrCode(BaseError baseError) {

            }
        });
    }

    /**
     * Only onSdCardStatusChange acts; it re-applies the AUX filter to the manager's current list
     * and ignores the list it is passed.
     */
    private final FileObserver fileObserver = new FileObserver() {
        @Override
        public void OnFlayCallback(boolean isSupport) {
        }

        @Override
        public void onSdCardStatusChange(List<SDCardBean> sdCardBeans) {
            if (mSdCardListAdapter != null) {
                mSdCardListAdapter.setNewData(getOnlineDev());
            }
        }

        @Override
        public void onFileReadStart() {
        }

        @Override
        public void onFileReceiver(List<FileStruct> list) {
        }

        @Override
        public void onFileReadFailed(int i) {
        }

        @Override
        public void onFileReadStop(boolean isRootDir) {
        }
    };
}
