// Stand-in for the maker's file-browse SDK (not published): the connected device's storages, read a
// folder page at a time, playing a file on the device, and its lyrics saved to a file.
package com.jieli.filebrowse;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.FileBrowseCmd;
import com.jieli.bluetooth.bean.command.FunctionCmd;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.parameter.DataParam;
import com.jieli.bluetooth.bean.parameter.FunctionParam;
import com.jieli.bluetooth.bean.parameter.GetSysInfoParam;
import com.jieli.bluetooth.constant.Command;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackAdapter;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.PathData;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.jieli.filebrowse.interfaces.lrc.LrcReadObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileBrowseManager {
    private static final int PAGE = 10;
    private static FileBrowseManager instance;
    private final List<FileObserver> fileObservers = new CopyOnWriteArrayList<>();
    private final List<LrcReadObserver> lrcObservers = new CopyOnWriteArrayList<>();
    private final List<SDCardBean> online = new ArrayList<>();
    private final Map<Integer, List<Integer>> paths = new HashMap<>();
    private final Map<Integer, Integer> readIndex = new HashMap<>();

    private FileBrowseManager() {
        manager().addEventListener(new BluetoothCallbackAdapter() {
            @Override
            public void onConnection(BluetoothDevice device, int status) {
                if (status == 1) readStorages();
                if (status == 0) {
                    online.clear();
                    paths.clear();
                    for (FileObserver observer : fileObservers) observer.onSdCardStatusChange(getOnlineDev());
                }
            }
        });
        if (manager().getConnectedDevice() != null) readStorages();
    }

    public static synchronized FileBrowseManager getInstance() {
        if (instance == null) instance = new FileBrowseManager();
        return instance;
    }

    private static JL_BluetoothManager manager() {
        return JL_BluetoothManager.getInstance(null);
    }

    public void addFileObserver(FileObserver observer) {
        if (!fileObservers.contains(observer)) fileObservers.add(observer);
    }

    public void removeFileObserver(FileObserver observer) {
        fileObservers.remove(observer);
    }

    public void addLrcReadObserver(LrcReadObserver observer) {
        if (!lrcObservers.contains(observer)) lrcObservers.add(observer);
    }

    public void removeLrcReadObserver(LrcReadObserver observer) {
        lrcObservers.remove(observer);
    }

    /** The storages, then the AUX entry and the "clear cache" entry. */
    public List<SDCardBean> getOnlineDev() {
        List<SDCardBean> list = new ArrayList<>(online);
        if (manager().getConnectedDevice() != null) {
            list.add(new SDCardBean(SDCardBean.TYPE_LINEIN, SDCardBean.INDEX_LINEIN, 0, "AUX"));
            list.add(new SDCardBean(SDCardBean.TYPE_CACHE, SDCardBean.INDEX_CLEAN_CACHE, 0, "清除缓存"));
        }
        return list;
    }

    private void readStorages() {
        manager().sendCommandAsync(new GetSysInfoCmd(new GetSysInfoParam(Command.FUN_PUBLIC, 1 << Command.ATTR_STORAGES)), 2000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(CommandBase command) {
                        online.clear();
                        for (AttrBean attr : ((GetSysInfoCmd) command).getResponse().getAttrs()) {
                            ByteBuffer in = ByteBuffer.wrap(attr.getAttrData());
                            for (int count = in.get(); count > 0; count--) {
                                int handler = in.getInt(), index = in.get(), type = in.get();
                                byte[] name = new byte[in.get()];
                                in.get(name);
                                online.add(new SDCardBean(type, index, handler, new String(name, StandardCharsets.UTF_8)));
                            }
                        }
                        for (FileObserver observer : fileObservers) {
                            observer.OnFlayCallback(!online.isEmpty());
                            observer.onSdCardStatusChange(getOnlineDev());
                        }
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        for (FileObserver observer : fileObservers) observer.OnFlayCallback(false);
                    }
                });
    }

    private List<Integer> path(SDCardBean storage) {
        List<Integer> path = paths.get(storage.getDevHandler());
        if (path == null) {
            path = new ArrayList<>();
            paths.put(storage.getDevHandler(), path);
        }
        return path;
    }

    public boolean isRootDir(SDCardBean storage) {
        return path(storage).isEmpty();
    }

    /** Reads the storage's root folder. */
    public void startBrowse(SDCardBean storage) {
        path(storage).clear();
        read(storage, 0);
    }

    /** Goes into a folder of the folder read last. */
    public void appenBrowse(FileStruct folder, SDCardBean storage) {
        path(storage).add(folder.getCluster());
        read(storage, 0);
    }

    /** Goes up one folder. */
    public void backBrowse(SDCardBean storage) {
        List<Integer> path = path(storage);
        if (!path.isEmpty()) path.remove(path.size() - 1);
        read(storage, 0);
    }

    /** Reads the next page of the folder read last; nothing once it has all been read. */
    public void loadMore(SDCardBean storage) {
        Integer next = readIndex.get(storage.getDevHandler());
        if (next != null && next >= 0) read(storage, next);
    }

    private void read(final SDCardBean storage, final int start) {
        PathData pathData = new PathData();
        pathData.setReadNum((byte) PAGE);
        pathData.setDevHandler(storage.getDevHandler());
        pathData.setStartIndex((short) start);
        pathData.setPath(new ArrayList<>(path(storage)));
        final boolean root = isRootDir(storage);
        if (start == 0) for (FileObserver observer : fileObservers) observer.onFileReadStart();
        manager().sendCommandAsync(new FileBrowseCmd(new DataParam(FileBrowseUtil.coverPathDataToCmd(pathData))), 2000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(CommandBase command) {
                        ByteBuffer in = ByteBuffer.wrap(((FileBrowseCmd) command).getResponse().getData());
                        List<FileStruct> list = new ArrayList<>();
                        for (int count = in.get(); count > 0; count--) {
                            boolean file = in.get() == 1;
                            int cluster = in.getInt();
                            byte devIndex = in.get();
                            byte[] name = new byte[in.get()];
                            in.get(name);
                            list.add(new FileStruct(new String(name, StandardCharsets.UTF_8), file, cluster, devIndex));
                        }
                        readIndex.put(storage.getDevHandler(), list.size() < PAGE ? -1 : start + list.size());
                        for (FileObserver observer : fileObservers) {
                            observer.onFileReceiver(list);
                            observer.onFileReadStop(root);
                        }
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        for (FileObserver observer : fileObservers) observer.onFileReadFailed(error.getCode());
                    }
                });
    }

    /** Plays a file of the storage on the device. */
    public void playFile(FileStruct file, SDCardBean storage, CommandCallback callback) {
        byte[] ext = ByteBuffer.allocate(8).putInt(storage.getDevHandler()).putInt(file.getCluster()).array();
        manager().sendCommandAsync(new FunctionCmd(new FunctionParam(Command.FUN_MUSIC, Command.OP_PLAY_FILE, ext)), 2000, callback);
    }

    private File lrcFolder() {
        return new File(CommonUtil.getMainContext().getCacheDir(), "lrc");
    }

    /** Reads the lyrics of the track the device plays into a file named after the given name. */
    public void startLrcRead(final FileStruct fileStruct) {
        for (LrcReadObserver observer : lrcObservers) observer.onLrcReadStart();
        manager().sendCommandAsync(new FunctionCmd(new FunctionParam(Command.FUN_MUSIC, Command.OP_READ_LRC, null)), 2000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(CommandBase command) {
                        File folder = lrcFolder();
                        File file = new File(folder, fileStruct.getName() + ".lrc");
                        folder.mkdirs();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(((FunctionCmd) command).getResponse().getData());
                        } catch (IOException e) {
                            onErrCode(new BaseError(-1, String.valueOf(e.getMessage())));
                            return;
                        }
                        for (LrcReadObserver observer : lrcObservers) observer.onLrcReadStop(file.getPath());
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        for (LrcReadObserver observer : lrcObservers) observer.onLrcReadFailed(error.getCode());
                    }
                });
    }

    /** Forgets the folders read and the lyrics saved. */
    public void cleanCache() {
        paths.clear();
        readIndex.clear();
        File[] files = lrcFolder().listFiles();
        if (files != null) for (File file : files) file.delete();
    }
}
