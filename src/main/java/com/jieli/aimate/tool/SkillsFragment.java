/*
 * Shows a phone-side skills screen with two views: a grid, which holds an alarm-manager entry only
 * when the Bluetooth client reports RTC as enabled, and a list built from the skill_list string
 * array, where each entry gets an icon and tip text matched by its title. One click listener
 * serves both views. A list click is first dispatched on the item's integer value, which can send
 * Bluetooth commands, browse files, play PCM files or decompress a zip. It is then dispatched on
 * the item's title. A grid click opens the alarm list. The Bluetooth event callback is registered
 * in onCreateView and removed in onDestroyView, and the adapters are filled in onActivityCreated,
 * once the view fields exist.
 */
package com.jieli.aimate.tool;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jieli.aimate.MainApplication;
import com.jieli.aimate.R;
import com.jieli.aimate.alarm.AlarmListActivity;
import com.jieli.aimate.bean.ItemBean;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.ui.adapter.SkillAdapter;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetADVInfoCmd;
import com.jieli.bluetooth.bean.command.SetADVInfoCmd;
import com.jieli.bluetooth.bean.parameter.GetADVInfoParam;
import com.jieli.bluetooth.bean.parameter.SetADVInfoParam;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.constant.Command;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.bluetooth.utils.ParseDataUtil;
import com.jieli.component.Logcat;
import com.jieli.component.audio.PlayAudio;
import com.jieli.component.audio.PlayAudioListener;
import com.jieli.component.ui.widget.NoScrollGridView;
import com.jieli.component.utils.FileUtil;
import com.jieli.component.utils.StreamUtil;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.FileBrowseUtil;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.PathData;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SkillsFragment extends BaseFragment {
    private NoScrollGridView mGridView;
    private ListView mListView;
    /**
     * Both adapters stay null until onActivityCreated runs, which is why the click listener checks
     * them. The grid adapter is created once and then cleared and refilled on later calls, while
     * the list adapter is replaced with a new one on each initListView call.
     */
    private SkillAdapter mGridAdapter, mListAdapter;
    /**
     * Cached by getBluetoothClient; several click branches call BluetoothClient.getInstance()
     * directly instead of going through this field.
     */
    private BluetoothClient mBluetoothClient;

    public static SkillsFragment newInstance() {
        return new SkillsFragment();
    }

    /**
     * Fetches the client on first use and caches it, so the callback registered in onCreateView
     * and unregistered in onDestroyView go through the same client object.
     */
    private BluetoothClient getBluetoothClient() {
        if (mBluetoothClient == null) {
            mBluetoothClient = BluetoothClient.getInstance();
        }
        return mBluetoothClient;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skills, container, false);
        mGridView = view.findViewById(R.id.skill_grid_view);
        mListView = view.findViewById(R.id.skill_tip_view);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        getBluetoothClient().registerEventListener(callback);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears the view down, the mirror of the registration in
        // onCreateView.
        getBluetoothClient().unregisterEventListener(callback);
        super.onDestroyView();
    }

    /**
     * Tells which view was clicked by comparing parent with the two fields; the position indexes
     * that view's own adapter.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The fragment may be detached when a click arrives, and later branches need a Context
            // for paths and resources and an Activity to start activities or show dialogs.
            if (getContext() == null || getActivity() == null) return;
            if (parent == mListView) {
                if (mListAdapter == null) return;
                ItemBean item = mListAdapter.getItem(position);
                if (null == item) {
                    return;
                }
                // At most one value branch runs, and after the chain control always goes on to the
                // title checks. Values 21 and 20 both play a PCM file from the app's audio
                // directory and differ only in the file name.
                if (item.getValue() == 21 && getContext() != null) {
                    playPcm(FileUtil.splicingFilePath(MainApplication.getApplication(), getContext().getPackageName(), "audio", null, null) + "/stream_data.pcm");
                } else if (item.getValue() == 20) {
                    String path = FileUtil.splicingFilePath(MainApplication.getApplication(), getContext().getPackageName(), "audio", null, null) + "/jl_ai_data.pcm";
                    Logcat.e("sen", "=====playPcm===" + path);
                    playPcm(path);
                } else if (item.getValue() == 22) {
                    BluetoothClient.getInstance().getSysInfoCmd();
                } else if (item.getValue() == 23) {
                    BluetoothClient.getInstance().syncTime();

                } else if (item.getValue() == 24) {
                    // The literal is logged as hex bytes before the call request is sent with it.
                    String num = "10086";
                    Logcat.e("sen", "bytes===" + CHexConver.byte2HexStr(num.getBytes(), num.getBytes().length));
                    BluetoothClient.getInstance().callPhoneRequest(num);
                } else if (item.getValue() == 25) {
                    String num = "10086";
                    Logcat.e("sen", "bytes===" + CHexConver.byte2HexStr(num.getBytes(), num.getBytes().length));
                    // Logs the same literal as the branch above, but then only starts file
                    // browsing; the number itself is not passed on.
                    BluetoothClient.getInstance().startFileBrowse();
                } else if (item.getValue() == 30) {
                    // Like most branches here, the command is sent only while connected, and
                    // otherwise the click does nothing.
                    if (BluetoothClient.getInstance().isConnected()) {
                        BluetoothClient.getInstance().deviceMusicPause(null);
                    }
                } else if (item.getValue() == 31) {
                    //测试自定义命令
                    if (getBluetoothClient().isConnected()) {
                        // The custom payload is two bytes: opcode 1 followed by 5. The response is
                        // logged, and errors are ignored.
                        byte opCode = 1;
                        byte[] custom = {opCode, 5};
                        getBluetoothClient().sendCommandAsync(CommandBuilder.buildCustomCmd(custom), new CommandCallback() {
                            @Override
                            public void onCommandResponse(CommandBase cmd) {
                                Logcat.e(tag, "测试发送自定义命令" + cmd.toString());
                            }

                            @Override
                            public void onErrCode(BaseError error) {

                            }
                        });
                    }
                } else if (item.getValue() == 32) {
                    //测试获取文件列表
                    if (BluetoothClient.getInstance().isConnected() && !FileBrowseManager.getInstance().getOnlineDev().isEmpty()) {
                        PathData pathData = new PathData();
                        // Asks for up to 10 entries, starting at index 1, with type 0 and a
                        // one-element path list holding 0.
                        pathData.setReadNum((byte) 10);
                        // This needs at least one online device, and the first must be an
                        // SDCardBean; with none, nothing is asked.
                        pathData.setDevHandler(FileBrowseManager.getInstance().getOnlineDev().get(0).getDevHandler());
                        pathData.setStartIndex((short) 1);
                        pathData.setType((byte) 0);
                        List<Integer> list = new ArrayList<>();
                        list.add(0);
                        pathData.setPath(list);
                        // The path data is turned into raw bytes and written straight to the
                        // connected device's BLE write characteristic, without sendCommandAsync,
                        // so no response callback is attached here.
                        byte[] param = FileBrowseUtil.coverPathDataToCmd(pathData);
                        JL_BluetoothManager.getInstance(null).getBluetoothOperation().writeDataToBLEDevice(JL_BluetoothManager.getInstance(null).getConnectedDevice(),
                                BluetoothConstant.UUID_SERVICE, BluetoothConstant.UUID_WRITE, param);
                    }
                } else if (item.getValue() == 33) {
                    //测试打开歌词
                    if (BluetoothClient.getInstance().isConnected()) {
                        // Only the file name is set; the struct's other fields keep their
                        // defaults.
                        FileStruct fileStruct = new FileStruct();
                        fileStruct.setName("test_lrc.txt");
                        FileBrowseManager.getInstance().startLrcRead(fileStruct);
                    }
                } else if (item.getValue() == 34) {
                    if (getBluetoothClient().isConnected()) {
                        // Uses the same speed value of 10 as the fast-forward branch below; both
                        // callbacks are empty.
                        short speedValue = 10;
                        getBluetoothClient().sendCommandAsync(CommandBuilder.buildRetreatQuicklyCmd(speedValue), new CommandCallback() {
                            @Override
                            public void onCommandResponse(CommandBase cmd) {
                            }

                            @Override
                            public void onErrCode(BaseError error) {

                            }
                        });
                    }
                } else if (item.getValue() == 35) {
                    if (getBluetoothClient().isConnected()) {
                        short speedValue = 10;
                        getBluetoothClient().sendCommandAsync(CommandBuilder.buildFastForwardCmd(speedValue), new CommandCallback() {
                            @Override
                            public void onCommandResponse(CommandBase cmd) {
                            }

                            @Override
                            public void onErrCode(BaseError error) {
                            }
                        });
                    }
                } else if (item.getValue() == 36) {
                    if (getBluetoothClient().isConnected()) {
                        // The FM function's play/pause, with no extra payload.
                        getBluetoothClient().sendCommandAsync(CommandBuilder.buildFunctionCmd(Command.FUN_FM, Command.OP_PLAY_PAUSE, null), new CommandCallback() {
                            @Override
                            public void onCommandResponse(CommandBase cmd) {
                            }

                            @Override
                            public void onErrCode(BaseError error) {
                            }
                        });
                    }
                } else if (item.getValue() == 40) {
                    try {
                        // Reads json.zip from getStoragePath, hex-logs the compressed bytes and
                        // decompresses them. An IOException from the read or the decompression is
                        // only printed.
                        byte[] src = FileUtil.getBytes(getStoragePath() + File.separator + "json.zip");
                        Logcat.i("sen", " src2: " + CHexConver.byte2HexStr(src, src.length));
                        byte[] output = FileUtil.uncompress(src);
                        // Decodes the output with the platform default charset.
                        String retValue = new String(output);
                        // This logs only the last 120 characters of the decompressed text, or all
                        // of a shorter text.
                        Logcat.i("sen", "decompressForZip utf-8 : " + retValue.substring(Math.max(0, retValue.length() - 120)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (item.getValue() == 66) {
                    //  ADV 信息查询命令
                    getBluetoothClient().sendCommandAsync(new GetADVInfoCmd(new GetADVInfoParam(-1)), new CommandCallback() {
                        @Override
                        public void onCommandResponse(final CommandBase cmd) {
                            JL_Log.i(TAG, "onCommandResponse : " + cmd.toString());
                            // With no Activity when the response arrives, the response is only
                            // logged.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The fragment may have left while this waited.
                                        if (!isAdded()) return;
                                        // The dialog shows the command's string form and one
                                        // confirm button that dismisses it, and takes 0.85 of the
                                        // width.
                                        Jl_Dialog.builder().title(getString(R.string.tips)).content(cmd.toString()).left(getString(R.string.confirm)).leftClickListener(new OnViewClickListener() {
                                            @Override
                                            public void onClick(View v, DialogFragment fragment) {
                                                fragment.dismiss();
                                            }
                                        }).width(0.85f).build().show(getActivity().getSupportFragmentManager(), "show_tips");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onErrCode(BaseError error) {
                            JL_Log.e(TAG, "onErrCode : " + error);
                        }
                    });

                } else if (item.getValue() == 67) {
                    //  OPCODE_SET_ADV_INFO 设置 ADV 设备信息命令
                    getBluetoothClient().sendCommandAsync(new SetADVInfoCmd(new SetADVInfoParam(ParseDataUtil.packLTVPacket(1, "AC693x_zzc".getBytes()))), new CommandCallback() {
                        @Override
                        public void onCommandResponse(final CommandBase cmd) {
                            JL_Log.i(TAG, "onCommandResponse : " + cmd.toString());
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The fragment may have left while this waited.
                                        if (!isAdded()) return;
                                        Jl_Dialog.builder().title(getString(R.string.tips)).content(cmd.toString()).left(getString(R.string.confirm)).leftClickListener(new OnViewClickListener() {
                                            @Override
                                            public void onClick(View v, DialogFragment fragment) {
                                                fragment.dismiss();
                                            }
                                        }).width(0.85f).build().show(getActivity().getSupportFragmentManager(), "show_tips");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onErrCode(BaseError error) {
                            JL_Log.e(TAG, "onErrCode : " + error);
                        }
                    });

                }
                // Runs after the value dispatch for every list click, so a single item can trigger
                // both a value action and a title action.
                Logcat.i(TAG, "clicked : " + item.getTitle());
                if (item.getTitle().equals(getString(R.string.player_control))) {

                } else if (item.getTitle().equals(getString(R.string.weather))) {

                } else if (item.getTitle().equals(getString(R.string.music))) {

                } else if (item.getTitle().equals(getString(R.string.joke))) {

                } else if (item.getTitle().equals(getString(R.string.radio))) {
                    // Plays tts.pcm from the storage path resolved by getStoragePath, not from the
                    // audio directory the value branches use.
                    String path = getStoragePath() + File.separator + "tts.pcm";
                    playPcm(path);

                }
            } else if (parent == mGridView) {
                if (mGridAdapter == null) return;
                // Grid items are dispatched by title only. initGridView adds just the
                // alarm-manager entry, and only when RTC is enabled. getActivity was already
                // checked non-null at the top of the listener.
                if (mGridAdapter.getItem(position).getTitle().equals(getString(R.string.alarm_manager))) {
                    getActivity().startActivity(new Intent(getActivity(), AlarmListActivity.class));
                } else if (mGridAdapter.getItem(position).getTitle().equals(getString(R.string.map_fun))) {

                } else if (mGridAdapter.getItem(position).getTitle().equals(getString(R.string.translate_fun))) {

                }
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Both init methods use mGridView and mListView, which onCreateView assigns, so they run
        // here and not in onCreate.
        super.onActivityCreated(savedInstanceState);
        initGridView();
        initListView();
    }

    /**
     * Builds the grid data, which is empty unless RTC is enabled. On later calls it clears the
     * existing adapter before refilling it, so entries are not duplicated.
     */
    private void initGridView() {
        if (getContext() == null) return;
        List<ItemBean> data = new ArrayList<>();
        if (getBluetoothClient().isRtcEnable()) {
            ItemBean itemBean = new ItemBean();
            itemBean.setTitle(getString(R.string.alarm_manager));
            itemBean.setResId(R.mipmap.ic_default_clock_fun);
            itemBean.setType(0);
            data.add(itemBean);
        }
        if (mGridAdapter == null) {
            mGridAdapter = new SkillAdapter(getContext());
            mGridView.setAdapter(mGridAdapter);
            mGridAdapter.addAll(data);
        } else {
            mGridAdapter.clear();
            mGridAdapter.addAll(data);
        }
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Creates one type-1 entry for each string in skill_list and compares it with the known titles
     * to pick an icon and tip text. A title that matches none of them keeps resId 0 and gets no
     * content. Memorandum reuses the alarm icon.
     */
    private void initListView() {
        if (getContext() == null) return;
        List<ItemBean> data = new ArrayList<>();
        String[] list = getResources().getStringArray(R.array.skill_list);
        // Runs before the loop, so any entries it adds come before the skill entries in the list.
        addDebugItem(data);
        for (String value : list) {
            ItemBean itemBean = new ItemBean();
            itemBean.setTitle(value);
            itemBean.setType(1);
            int resId = 0;
            if (getString(R.string.alarm).equals(value)) {
                resId = R.mipmap.ic_alarm_round;
                itemBean.setContent(getString(R.string.skill_tip_alarm));
            } else if (getString(R.string.weather).equals(value)) {
                resId = R.mipmap.ic_weather_round;
                itemBean.setContent(getString(R.string.skill_tip_weather));
            } else if (getString(R.string.memorandum).equals(value)) {
                resId = R.mipmap.ic_alarm_round;
                itemBean.setContent(getString(R.string.skill_tip_memorandum));
            } else if (getString(R.string.travel).equals(value)) {
                resId = R.mipmap.ic_travel_round;
                itemBean.setContent(getString(R.string.skill_tip_travel));
            } else if (getString(R.string.time).equals(value)) {
                resId = R.mipmap.ic_time_round;
                itemBean.setContent(getString(R.string.skill_tip_time));
            } else if (getString(R.string.listen_voice).equals(value)) {
                resId = R.mipmap.ic_listen_music;
                itemBean.setContent(getString(R.string.skill_tip_voice));
            } else if (getString(R.string.translation).equals(value)) {
                resId = R.mipmap.ic_translate_round;
                itemBean.setContent(getString(R.string.skill_tip_translation));
            } else if (getString(R.string.player_control).equals(value)) {
                resId = R.mipmap.ic_player_control;
                itemBean.setContent(getString(R.string.skill_tip_player_control));
            } else if (getString(R.string.calculation).equals(value)) {
                resId = R.mipmap.ic_calculation_round;
                itemBean.setContent(getString(R.string.skill_tip_calculation));
            } else if (getString(R.string.search).equals(value)) {
                resId = R.mipmap.ic_baike_round;
                itemBean.setContent(getString(R.string.skill_tip_baike));
            } else if (getString(R.string.music).equals(value)) {
                resId = R.mipmap.ic_music_round;
                itemBean.setContent(getString(R.string.skill_tip_music));
            } else if (getString(R.string.joke).equals(value)) {
                resId = R.mipmap.ic_joke_round;
                itemBean.setContent(getString(R.string.skill_tip_joke));
            } else if (getString(R.string.radio).equals(value)) {
                resId = R.mipmap.ic_radio_round;
                itemBean.setContent(getString(R.string.skill_tip_radio));
            }
            itemBean.setResId(resId);
            data.add(itemBean);
        }
        mListAdapter = new SkillAdapter(getContext());
        mListView.setAdapter(mListAdapter);
        mListAdapter.addAll(data);
        mListAdapter.notifyDataSetChanged();
    }

    private void addDebugItem(List<ItemBean> data) {

    }

    /**
     * Lives while the view exists (see onCreateView and onDestroyView). onDeviceData logs each raw
     * packet as hex after the base handling, and onDeviceCommand only delegates to the base class.
     */
    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onDeviceData(BluetoothDevice device, byte[] data) {
            super.onDeviceData(device, data);
            Logcat.e("data", CHexConver.byte2HexStr(data, data.length));
        }

        @Override
        public void onDeviceCommand(BluetoothDevice bluetoothDevice, CommandBase cmd) {
            super.onDeviceCommand(bluetoothDevice, cmd);
        }
    };

    /**
     * Prefers the app-specific external files directory. getExternalFilesDir returns null when
     * shared storage is unavailable, so with no Context or no such directory the path falls back
     * to the external storage root.
     */
    private String getStoragePath() {
        String path = null;
        if (getContext() != null && getContext().getExternalFilesDir(null) != null) {
            path = getContext().getExternalFilesDir(null).getPath();
        }
        if (path == null) {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    /**
     * An empty path returns at once. Otherwise the whole file is read into memory and handed to
     * PlayAudio. If opening the file or reading its size fails, data stays null and nothing plays.
     * The listener callbacks are empty, so the start, the end and errors of playback go
     * unreported.
     */
    private void playPcm(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        byte[] data = null;
        try (InputStream inputStream = StreamUtil.getFileInputStream(filePath)) {
            // The buffer is sized by available() and filled by a single read call; the stream is
            // closed by try-with-resources.
            data = new byte[inputStream.available()];
            inputStream.read(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (data == null) return;
        PlayAudio playAudio = new PlayAudio(data, new PlayAudioListener() {
            @Override
            public void playAudioStart() {

            }

            @Override
            public void playAudioComplete() {

            }

            @Override
            public void playAudioError(int code, String desc) {

            }
        });
        // Starts playback; this fragment keeps no reference to the player, so it cannot stop it
        // later.
        playAudio.start();
    }
}
