/*
 * Browses one storage of the connected device through the shared FileBrowseManager and shows the
 * entries in a list. onCreateView registers a file observer and a Bluetooth event listener, then
 * starts browsing, and the manager's read events refill the adapter: a read start clears the list,
 * each received batch is appended, and each read stop asks for more. A tap plays a file or opens a
 * folder, and the up control steps back a level or, at the root, swaps in the storage list. Both
 * listeners are removed in onDestroyView, so they live only as long as the view.
 */
package com.jieli.aimate.music.device;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.NotifySysInfoCmd;
import com.jieli.bluetooth.bean.parameter.SysInfoParam;
import com.jieli.bluetooth.constant.Command;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One storage of the device: its folders and files. A folder opens, "up" goes back a folder (or to
 * the storage list from the top), a file plays on the device and the file playing is marked.
 */
public class FileListFragment extends BaseFragment {
    private SDCardBean mStorage;
    private FileListAdapter mAdapter;
    private View mUpView;

    /**
     * The storage is held only in this field. It must be set before onCreateView, which starts
     * browsing it, and every browse, play and marking step uses it.
     */
    public static FileListFragment newInstance(SDCardBean storage) {
        FileListFragment fragment = new FileListFragment();
        fragment.mStorage = storage;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_list, container, false);
        mUpView = view.findViewById(R.id.file_list_up);
        mUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the root of the storage there is no folder to go back to, so "up" replaces
                // this fragment in the same container with the storage list.
                if (FileBrowseManager.getInstance().isRootDir(mStorage)) {
                    changeFragment(R.id.file_browse_contain, DeviceListFragment.newInstance(),
                            DeviceListFragment.class.getSimpleName());
                } else {
                    FileBrowseManager.getInstance().backBrowse(mStorage);
                }
            }
        });
        mAdapter = new FileListAdapter();
        RecyclerView list = view.findViewById(R.id.file_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                FileStruct item = mAdapter.getItem(position);
                // A file goes to the device to play, with no callback. A folder is appended to
                // this storage's browse path.
                if (item.isFile()) FileBrowseManager.getInstance().playFile(item, mStorage, null);
                else FileBrowseManager.getInstance().appenBrowse(item, mStorage);
            }
        });
        // The observer and the event listener are added before startBrowse so that the first
        // read's start and data events reach the adapter.
        FileBrowseManager.getInstance().addFileObserver(mFileObserver);
        BluetoothClient.getInstance().registerEventListener(mEventCallback);
        FileBrowseManager.getInstance().startBrowse(mStorage);
        return view;
    }

    @Override
    public void onDestroyView() {
        FileBrowseManager.getInstance().removeFileObserver(mFileObserver);
        BluetoothClient.getInstance().unregisterEventListener(mEventCallback);
        super.onDestroyView();
    }

    private final FileObserver mFileObserver = new FileObserver() {
        @Override
        public void OnFlayCallback(boolean isSupport) {
        }

        @Override
        public void onSdCardStatusChange(List<SDCardBean> sdCardBeans) {
        }

        @Override
        public void onFileReadStart() {
            // Each new read replaces the data with an empty list, so entries from the previous
            // folder never mix with the new one's.
            mAdapter.setNewData(new ArrayList<FileStruct>());
        }

        @Override
        public void onFileReceiver(List<FileStruct> list) {
            // Batches are appended in the order they arrive, after whatever earlier batches of the
            // same read added.
            mAdapter.addData(list);
        }

        @Override
        public void onFileReadFailed(int code) {
        }

        @Override
        public void onFileReadStop(boolean isRootDir) {
            // Each finished read asks for more entries of the same folder, so a long folder fills
            // in batch by batch.
            FileBrowseManager.getInstance().loadMore(mStorage);
        }
    };

    /** Marks the file the device plays when it is on this storage. */
    private final BluetoothEventCallbackImpl mEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            if (!(command instanceof NotifySysInfoCmd)) return;
            SysInfoParam param = ((NotifySysInfoCmd) command).getParam();
            if (param.getFunction() != Command.FUN_MUSIC) return;
            for (AttrBean attr : param.getAttrs()) {
                // The music-file attribute must hold at least 8 bytes so that both getInt calls
                // below have data to read; shorter data and other attribute types are skipped.
                if (attr.getType() != Command.ATTR_MUSIC_FILE || attr.getAttrData().length < 8) continue;
                ByteBuffer in = ByteBuffer.wrap(attr.getAttrData());
                // The data is read as two big-endian ints. The first is compared with this
                // storage's device handle, and on a match the second is passed to setSelected with
                // the storage index cast to a byte. For example, 00 00 00 02 00 00 00 05 with
                // handle 2 passes 5; with any other handle nothing is marked.
                if (in.getInt() == mStorage.getDevHandler()) mAdapter.setSelected((byte) mStorage.getIndex(), in.getInt());
            }
        }
    };
}
