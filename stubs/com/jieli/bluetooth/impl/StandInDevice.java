// Stand-in for the speaker or earphone itself (a device, not rebuilt): a small in-process device that
// answers each command from its own state, changes that state as the command says, and pushes what a
// device pushes. One stand-in exists per product line (TABLE).
package com.jieli.bluetooth.impl;

import android.os.SystemClock;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.CustomCmd;
import com.jieli.bluetooth.bean.command.DataCmd;
import com.jieli.bluetooth.bean.command.FileBrowseCmd;
import com.jieli.bluetooth.bean.command.FunctionCmd;
import com.jieli.bluetooth.bean.command.GetADVInfoCmd;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.GetTargetInfoCmd;
import com.jieli.bluetooth.bean.command.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.command.NotifySysInfoCmd;
import com.jieli.bluetooth.bean.command.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.command.SetADVInfoCmd;
import com.jieli.bluetooth.bean.command.SetDeviceNotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.command.SetSysInfoCmd;
import com.jieli.bluetooth.bean.command.StartFileTransferCmd;
import com.jieli.bluetooth.bean.command.StopFileTransferCmd;
import com.jieli.bluetooth.bean.parameter.FunctionParam;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.bean.parameter.StopFileTransferParam;
import com.jieli.bluetooth.bean.parameter.SysInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.DataResponse;
import com.jieli.bluetooth.bean.response.SetADVResponse;
import com.jieli.bluetooth.bean.response.StopFileTransferResponse;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.tool.ParseHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.jieli.bluetooth.constant.Command.*;

public class StandInDevice {
    /** What the device sends back to the phone. */
    interface Link {
        void push(CommandBase command);

        void disconnect();

        /** Drops the link, then connects again once the device is back. */
        void reboot();
    }

    /** What a firmware file for a stand-in device starts with: the product and the new version. */
    private static final Pattern FIRMWARE = Pattern.compile("^JL-FIRMWARE pid=(\\d+) version=(V[\\d.]+)\\n");

    public static class Profile {
        public final String name, address, edrAddress;
        public final int sdkType, vid, uid, pid, functionMask;

        Profile(String name, String address, String edrAddress, int sdkType, int pid, int functionMask) {
            this.name = name;
            this.address = address;
            this.edrAddress = edrAddress;
            this.sdkType = sdkType;
            this.vid = 0x05D6;
            this.uid = 0x0001;
            this.pid = pid;
            this.functionMask = functionMask;
        }
    }

    /** One stand-in per product line: sdkType 0 AI speaker, 1 BT mate, 2 ADV earphones. */
    public static final List<Profile> TABLE = Arrays.asList(
            new Profile("AI音箱", "C0:A5:3E:00:00:01", "C0:A5:3E:00:10:01", 0, 0x0011,
                    1 << FUN_MUSIC | 1 << FUN_RTC | 1 << FUN_AUX),
            new Profile("BT伴侣", "C0:A5:3E:00:00:02", "C0:A5:3E:00:10:02", 1, 0x0021,
                    1 << FUN_MUSIC | 1 << FUN_AUX | 1 << FUN_FM),
            new Profile("AC693x耳机", "C0:A5:3E:00:00:03", "C0:A5:3E:00:10:03", 2, 0x0031, 0));

    /** The stations "on the air" that an FM scan finds, in tenths of MHz. */
    private static final int[] STATIONS = {880, 915, 974, 1017, 1061};
    private static final int MAX_ALARMS = 5;

    static Profile find(String address) {
        for (Profile p : TABLE) {
            if (p.address.equalsIgnoreCase(address) || p.edrAddress.equalsIgnoreCase(address)) return p;
        }
        return null;
    }

    /** A file or folder of a storage. */
    static class Node {
        final String name;
        final int cluster;
        final int duration;
        final List<Node> children = new ArrayList<>();

        Node(String name, int cluster, int duration) {
            this.name = name;
            this.cluster = cluster;
            this.duration = duration;
        }

        boolean isFile() {
            return duration > 0;
        }
    }

    static class Storage {
        final int devHandler, index, type;
        final String name;
        final Node root = new Node("/", 0, 0);

        Storage(int devHandler, int index, int type, String name) {
            this.devHandler = devHandler;
            this.index = index;
            this.type = type;
            this.name = name;
        }
    }

    static class Track {
        final Storage storage;
        final Node node;

        Track(Storage storage, Node node) {
            this.storage = storage;
            this.node = node;
        }
    }

    final Profile profile;
    private Link link;
    private String name;
    private String versionName = "V1.0.0.0";
    /** Set while the firmware needs replacing: the device then asks for a mandatory upgrade. */
    boolean mandatoryUpgrade;
    private long clockOffset;
    // ADV
    private final List<int[]> keySettings = new ArrayList<>();
    private final List<int[]> ledSettings = new ArrayList<>();
    private int workMode = 1, micChannel = 1;
    private boolean notifyAdv = true;
    private long batteryBase;
    // functions
    private byte function;
    private int volume = 8;
    private final int maxVolume = 16;
    private final List<byte[]> alarms = new ArrayList<>();
    // music
    private final List<Storage> storages = new ArrayList<>();
    private final List<Track> tracks = new ArrayList<>();
    private int track;
    private boolean playing;
    private long position, playStartedAt;
    private byte playMode;
    private boolean auxPlaying;
    // FM
    private int fmFreq = 875, fmMode;
    private boolean fmPlaying;
    private final List<Integer> channels = new ArrayList<>();
    private int fmTxFreq = 1000;
    // file transfer
    private int transferLength = -1;
    private String transferPath;
    private ByteArrayOutputStream received;
    private byte[] lastReceivedFile;

    StandInDevice(Profile profile) {
        this.profile = profile;
        name = profile.name;
        if (profile.sdkType == 2) {
            keySettings.add(new int[]{1, 1, 1});
            keySettings.add(new int[]{2, 1, 2});
            keySettings.add(new int[]{1, 2, 3});
            keySettings.add(new int[]{2, 2, 4});
            ledSettings.add(new int[]{1, 1});
            ledSettings.add(new int[]{2, 2});
            ledSettings.add(new int[]{3, 3});
        } else {
            Storage sd = new Storage(0x10, 0, 0, "SD卡");
            Node music = folder(sd.root, "音乐", 100);
            file(music, "晴天.mp3", 101, 269_000);
            file(music, "稻香.mp3", 102, 223_000);
            file(music, "七里香.mp3", 103, 299_000);
            Node story = folder(sd.root, "故事", 110);
            file(story, "小猪佩奇.mp3", 111, 420_000);
            file(sd.root, "铃声.wav", 120, 30_000);
            Storage usb = new Storage(0x20, 1, 1, "U盘");
            file(usb.root, "轻音乐.mp3", 201, 185_000);
            storages.add(sd);
            storages.add(usb);
            for (Storage s : storages) collect(s, s.root);
            function = (byte) (profile.functionMask == 0 ? FUN_BT : FUN_MUSIC);
        }
    }

    private static Node folder(Node parent, String name, int cluster) {
        Node node = new Node(name, cluster, 0);
        parent.children.add(node);
        return node;
    }

    private static void file(Node parent, String name, int cluster, int duration) {
        parent.children.add(new Node(name, cluster, duration));
    }

    private void collect(Storage storage, Node node) {
        for (Node child : node.children) {
            if (child.isFile()) tracks.add(new Track(storage, child));
            else collect(storage, child);
        }
    }

    void attach(Link link) {
        this.link = link;
        batteryBase = SystemClock.elapsedRealtime();
        if (profile.sdkType == 2 && notifyAdv) link.push(notifyAdvInfo());
    }

    void detach() {
        playing = false;
        link = null;
    }

    byte[] getLastReceivedFile() {
        return lastReceivedFile;
    }

    /** The device asks the phone to reload its views (op 0) or to reboot it (op 1), as a key press on it would. */
    public void pushRequestAdvOp(int op) {
        if (link != null) link.push(new RequestAdvOpCmd(new RequestAdvOpParam(op)));
    }

    /** Answers a command: fills its status and response and returns null, or returns the error. */
    BaseError handle(CommandBase command) {
        BaseError error = dispatch(command);
        if (error == null) command.setStatus(0);
        return error;
    }

    private BaseError refuse() {
        return new BaseError(ErrorCode.ERR_NOT_SUPPORTED, ErrorCode.code2Msg(1, ErrorCode.ERR_NOT_SUPPORTED));
    }

    private BaseError badParam() {
        return new BaseError(ErrorCode.ERR_BAD_PARAM, ErrorCode.code2Msg(1, ErrorCode.ERR_BAD_PARAM));
    }

    private boolean has(byte fun) {
        return fun == FUN_BT || (profile.functionMask & 1 << fun) != 0;
    }

    private BaseError dispatch(CommandBase command) {
        switch (command.getId()) {
            case CMD_GET_TARGET_INFO: {
                TargetInfoResponse info = new TargetInfoResponse(name, profile.sdkType, profile.sdkType == 0,
                        false, 0, "", profile.vid, profile.uid, profile.pid, profile.functionMask,
                        versionName, ParseHelper.convertVersionByString(versionName));
                info.setDeviceFun(function);
                info.setVolume(volume, maxVolume);
                info.setMandatoryUpgrade(mandatoryUpgrade);
                ((GetTargetInfoCmd) command).setResponse(info);
                return null;
            }
            case CMD_GET_ADV_INFO:
                if (profile.sdkType != 2) return refuse();
                ((GetADVInfoCmd) command).setResponse(advInfo());
                return null;
            case CMD_SET_ADV_INFO:
                if (profile.sdkType != 2) return refuse();
                ((SetADVInfoCmd) command).setResponse(new SetADVResponse(setAdv(((SetADVInfoCmd) command).getParam().getData())));
                return null;
            case CMD_SET_DEVICE_NOTIFY_ADV_INFO:
                notifyAdv = ((SetDeviceNotifyAdvInfoCmd) command).getParam().getOp() != 0;
                return null;
            case CMD_REBOOT:
                rebootSoon();
                return null;
            case CMD_CUSTOM: {
                CustomCmd cmd = (CustomCmd) command;
                cmd.setResponse(new DataResponse(cmd.getParam().getData()));
                return null;
            }
            case CMD_GET_SYS_INFO: {
                GetSysInfoCmd cmd = (GetSysInfoCmd) command;
                byte fun = cmd.getParam().getFunction();
                if (fun != FUN_PUBLIC && !has(fun)) return refuse();
                cmd.setResponse(new SysInfoResponse(fun, attrs(fun, cmd.getParam().getMask())));
                return null;
            }
            case CMD_SET_SYS_INFO:
                return setSysInfo(((SetSysInfoCmd) command).getParam());
            case CMD_FUNCTION:
                return function((FunctionCmd) command);
            case CMD_FILE_BROWSE: {
                byte[] page = browse(((FileBrowseCmd) command).getParam().getData());
                if (page == null) return badParam();
                ((FileBrowseCmd) command).setResponse(new DataResponse(page));
                return null;
            }
            case CMD_START_FILE_TRANSFER:
                transferLength = ((StartFileTransferCmd) command).getParam().getLength();
                transferPath = ((StartFileTransferCmd) command).getParam().getPath();
                received = new ByteArrayOutputStream();
                return null;
            case CMD_DATA:
                return receive(((DataCmd) command).getParam().getData());
            case CMD_STOP_FILE_TRANSFER:
                transferLength = -1;
                received = null;
                return null;
            default:
                return refuse();
        }
    }

    // region ADV

    private int battery(int base, boolean charging) {
        int minutes = (int) ((SystemClock.elapsedRealtime() - batteryBase) / 10_000);
        return Math.max(0, Math.min(100, charging ? base + minutes : base - minutes / 6));
    }

    private ADVInfoResponse advInfo() {
        List<ADVInfoResponse.KeySettings> keys = new ArrayList<>();
        for (int[] k : keySettings) keys.add(new ADVInfoResponse.KeySettings(k[0], k[1], k[2]));
        List<ADVInfoResponse.LedSettings> leds = new ArrayList<>();
        for (int[] l : ledSettings) leds.add(new ADVInfoResponse.LedSettings(l[0], l[1]));
        return new ADVInfoResponse(profile.vid, profile.uid, profile.pid, name, keys, leds, workMode, micChannel,
                battery(80, false), false, battery(55, true), true, battery(90, false), false);
    }

    private NotifyAdvInfoCmd notifyAdvInfo() {
        ADVInfoResponse info = advInfo();
        return new NotifyAdvInfoCmd(new NotifyAdvInfoParam(0, 0, profile.vid, profile.uid, profile.pid,
                profile.edrAddress, info.isLeftCharging(), info.getLeftDeviceQuantity(), info.isRightCharging(),
                info.getRightDeviceQuantity(), info.isDeviceCharging(), info.getChargingBinQuantity()));
    }

    /** Applies LTV packets [length, type, value...]; answers 0, or 1 when a packet is refused. */
    private int setAdv(byte[] data) {
        int result = 0;
        for (int i = 0; data != null && i + 1 < data.length; ) {
            int length = data[i] & 0xFF;
            if (length < 1 || i + 1 + length > data.length) return 1;
            int type = data[i + 1] & 0xFF;
            byte[] value = Arrays.copyOfRange(data, i + 2, i + 1 + length);
            if (!setAdvValue(type, value)) result = 1;
            i += 1 + length;
        }
        return result;
    }

    private boolean setAdvValue(int type, byte[] value) {
        switch (type) {
            case 1:
                if (value.length == 0 || value.length > 20) return false;
                name = new String(value, StandardCharsets.UTF_8);
                return true;
            case 2:
                if (value.length < 3) return false;
                for (int[] key : keySettings) {
                    if (key[0] == value[0] && key[1] == value[1]) {
                        key[2] = value[2];
                        return true;
                    }
                }
                return false;
            case 3:
                if (value.length < 2) return false;
                for (int[] led : ledSettings) {
                    if (led[0] == value[0]) {
                        led[1] = value[1];
                        return true;
                    }
                }
                return false;
            case 4:
                if (value.length < 1) return false;
                micChannel = value[0];
                return true;
            case 5:
                if (value.length < 1) return false;
                workMode = value[0];
                // The work mode changes what the device reports, so it asks the phone to reload.
                pushRequestAdvOp(0);
                return true;
            case 7:
                if (value.length < 4) return false;
                clockOffset = ByteBuffer.wrap(value).getInt() * 1000L - System.currentTimeMillis();
                return true;
            default:
                return false;
        }
    }

    /** Answers first, then drops the link as a rebooting device does. */
    private void rebootSoon() {
        final Link current = link;
        if (current != null) {
            android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
            handler.postDelayed(current::disconnect, 100);
        }
    }

    // endregion

    // region functions and attributes

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    private List<AttrBean> attrs(byte fun, int mask) {
        List<AttrBean> list = new ArrayList<>();
        for (int type = 0; type < 8; type++) {
            if ((mask & 1 << type) == 0) continue;
            byte[] data = attr(fun, type);
            if (data != null) list.add(new AttrBean(type, data));
        }
        return list;
    }

    private byte[] attr(byte fun, int type) {
        switch (fun) {
            case FUN_PUBLIC:
                switch (type) {
                    case ATTR_VOLUME:
                        return bytes(volume, maxVolume);
                    case ATTR_FUNCTION:
                        return bytes(function);
                    case ATTR_FILE_FORMAT:
                        return "MP3/WMA/WAV/FLAC/APE".getBytes(StandardCharsets.UTF_8);
                    case ATTR_FM_TX_FREQ:
                        return has(FUN_FM) ? bytes(fmTxFreq >> 8, fmTxFreq) : null;
                    case ATTR_STORAGES:
                        return storagesData();
                }
                return null;
            case FUN_MUSIC: {
                if (tracks.isEmpty()) return null;
                Track t = current();
                switch (type) {
                    case ATTR_MUSIC_TITLE:
                        return t.node.name.getBytes(StandardCharsets.UTF_8);
                    case ATTR_MUSIC_STATE:
                        return ByteBuffer.allocate(9).put((byte) (playing ? 1 : 0)).putInt((int) position())
                                .putInt(t.node.duration).array();
                    case ATTR_MUSIC_MODE:
                        return bytes(playMode);
                    case ATTR_MUSIC_FILE:
                        return ByteBuffer.allocate(8).putInt(t.storage.devHandler).putInt(t.node.cluster).array();
                }
                return null;
            }
            case FUN_RTC:
                if (type == ATTR_RTC_TIME) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
                    return bytes(c.get(Calendar.YEAR) >> 8, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                            c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                }
                if (type == ATTR_RTC_ALARMS) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    for (byte[] alarm : alarms) out.write(alarm, 0, alarm.length);
                    return out.toByteArray();
                }
                return null;
            case FUN_AUX:
                return type == ATTR_AUX_STATE ? bytes(auxPlaying ? 1 : 0) : null;
            case FUN_FM:
                switch (type) {
                    case ATTR_FM_STATUS:
                        return bytes(fmPlaying ? 1 : 0, fmMode, fmFreq >> 8, fmFreq);
                    case ATTR_FM_CHANNELS: {
                        byte[] data = new byte[channels.size() * 3];
                        for (int i = 0; i < channels.size(); i++) {
                            data[i * 3] = (byte) (i + 1);
                            data[i * 3 + 1] = (byte) (channels.get(i) >> 8);
                            data[i * 3 + 2] = (byte) (int) channels.get(i);
                        }
                        return data;
                    }
                }
                return null;
        }
        return null;
    }

    private byte[] storagesData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(storages.size());
        for (Storage s : storages) {
            byte[] n = s.name.getBytes(StandardCharsets.UTF_8);
            out.write(ByteBuffer.allocate(4).putInt(s.devHandler).array(), 0, 4);
            out.write(s.index);
            out.write(s.type);
            out.write(n.length);
            out.write(n, 0, n.length);
        }
        return out.toByteArray();
    }

    private void notifyAttrs(byte fun, int mask) {
        if (link != null) link.push(new NotifySysInfoCmd(new SysInfoParam(fun, attrs(fun, mask))));
    }

    private BaseError setSysInfo(SysInfoParam param) {
        byte fun = param.getFunction();
        if (fun != FUN_PUBLIC && !has(fun)) return refuse();
        for (AttrBean attr : param.getAttrs()) {
            byte[] d = attr.getAttrData();
            if (fun == FUN_PUBLIC && attr.getType() == ATTR_VOLUME && d.length >= 1) {
                volume = Math.max(0, Math.min(maxVolume, d[0]));
                notifyAttrs(FUN_PUBLIC, 1 << ATTR_VOLUME);
            } else if (fun == FUN_PUBLIC && attr.getType() == ATTR_FUNCTION && d.length >= 1) {
                if (!has(d[0])) return refuse();
                switchFunction(d[0]);
            } else if (fun == FUN_PUBLIC && attr.getType() == ATTR_FM_TX_FREQ && d.length >= 2 && has(FUN_FM)) {
                int freq = (d[0] & 0xFF) << 8 | (d[1] & 0xFF);
                if (freq < 875 || freq > 1080) return badParam();
                fmTxFreq = freq;
                notifyAttrs(FUN_PUBLIC, 1 << ATTR_FM_TX_FREQ);
            } else if (fun == FUN_RTC && attr.getType() == ATTR_RTC_TIME && d.length >= 7) {
                Calendar c = Calendar.getInstance();
                c.set((d[0] & 0xFF) << 8 | (d[1] & 0xFF), d[2] - 1, d[3], d[4], d[5], d[6]);
                clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
            } else if (fun == FUN_RTC && attr.getType() == ATTR_RTC_ALARM_SET && d.length >= 6) {
                BaseError error = setAlarm(d);
                if (error != null) return error;
            } else if (fun == FUN_RTC && attr.getType() == ATTR_RTC_ALARM_DELETE && d.length >= 1) {
                if (!alarms.removeIf(a -> a[0] == d[0])) return badParam();
            } else {
                return badParam();
            }
        }
        return null;
    }

    private BaseError setAlarm(byte[] alarm) {
        if ((alarm[1] & 0xFF) > 23 || (alarm[2] & 0xFF) > 59 || 6 + (alarm[5] & 0xFF) > alarm.length) return badParam();
        byte[] copy = Arrays.copyOf(alarm, 6 + (alarm[5] & 0xFF));
        if ((copy[0] & 0xFF) == 0xFF) {
            if (alarms.size() >= MAX_ALARMS) return refuse();
            int index = 0;
            for (byte[] a : alarms) index = Math.max(index, a[0] + 1);
            copy[0] = (byte) index;
            alarms.add(copy);
            return null;
        }
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i)[0] == copy[0]) {
                alarms.set(i, copy);
                return null;
            }
        }
        return badParam();
    }

    private void switchFunction(byte fun) {
        if (function == fun) return;
        if (function == FUN_MUSIC) pauseMusic();
        auxPlaying = fun == FUN_AUX;
        fmPlaying = fun == FUN_FM;
        function = fun;
        notifyAttrs(FUN_PUBLIC, 1 << ATTR_FUNCTION);
        if (fun == FUN_FM) notifyAttrs(FUN_FM, 1 << ATTR_FM_STATUS | 1 << ATTR_FM_CHANNELS);
        if (fun == FUN_AUX) notifyAttrs(FUN_AUX, 1 << ATTR_AUX_STATE);
    }

    private BaseError function(FunctionCmd command) {
        FunctionParam param = command.getParam();
        byte fun = param.getFunction();
        byte[] ext = param.getExtend() == null ? new byte[0] : param.getExtend();
        if (fun == FUN_BT) return null;
        if (!has(fun)) return refuse();
        if (fun == FUN_MUSIC) return music(command, param.getCmd(), ext);
        if (fun == FUN_AUX) {
            if (function != FUN_AUX) return refuse();
            auxPlaying = !auxPlaying;
            notifyAttrs(FUN_AUX, 1 << ATTR_AUX_STATE);
            return null;
        }
        if (fun == FUN_FM) {
            if (function != FUN_FM) return refuse();
            return fm(param.getCmd(), ext);
        }
        return refuse();
    }

    // endregion

    // region music

    private Track current() {
        long pos = playing ? position + SystemClock.elapsedRealtime() - playStartedAt : position;
        while (playing && pos >= tracks.get(track).node.duration) {
            pos -= tracks.get(track).node.duration;
            track = playMode == 2 ? track : (track + 1) % tracks.size();
            position = 0;
            playStartedAt = SystemClock.elapsedRealtime() - pos;
        }
        return tracks.get(track);
    }

    private long position() {
        current();
        return playing ? position + SystemClock.elapsedRealtime() - playStartedAt : position;
    }

    private void pauseMusic() {
        if (!playing) return;
        position = position();
        playing = false;
        notifyAttrs(FUN_MUSIC, 1 << ATTR_MUSIC_STATE);
    }

    private void play(int index, long at) {
        track = index;
        position = at;
        playing = true;
        playStartedAt = SystemClock.elapsedRealtime();
        if (function != FUN_MUSIC) switchFunction(FUN_MUSIC);
        notifyAttrs(FUN_MUSIC, 1 << ATTR_MUSIC_TITLE | 1 << ATTR_MUSIC_STATE | 1 << ATTR_MUSIC_FILE);
    }

    private BaseError music(FunctionCmd command, byte op, byte[] ext) {
        if (tracks.isEmpty()) return refuse();
        Track t = current();
        switch (op) {
            case OP_PLAY_PAUSE:
                if (playing) pauseMusic();
                else play(track, position());
                return null;
            case OP_PAUSE:
                pauseMusic();
                return null;
            case OP_PREV:
                play((track - 1 + tracks.size()) % tracks.size(), 0);
                return null;
            case OP_NEXT:
                play((track + 1) % tracks.size(), 0);
                return null;
            case OP_PLAY_MODE:
                playMode = (byte) ((playMode + 1) % 5);
                notifyAttrs(FUN_MUSIC, 1 << ATTR_MUSIC_MODE);
                return null;
            case OP_FAST_FORWARD:
            case OP_RETREAT: {
                if (ext.length < 2) return badParam();
                int seconds = ByteBuffer.wrap(ext).getShort() * (op == OP_FAST_FORWARD ? 1 : -1);
                seek(Math.max(0, Math.min(t.node.duration - 1, position() + seconds * 1000L)));
                return null;
            }
            case OP_SEEK:
                if (ext.length < 4) return badParam();
                seek(Math.max(0, Math.min(t.node.duration - 1, ByteBuffer.wrap(ext).getInt())));
                return null;
            case OP_PLAY_FILE: {
                if (ext.length < 8) return badParam();
                ByteBuffer b = ByteBuffer.wrap(ext);
                int handler = b.getInt(), cluster = b.getInt();
                for (int i = 0; i < tracks.size(); i++) {
                    if (tracks.get(i).storage.devHandler == handler && tracks.get(i).node.cluster == cluster) {
                        play(i, 0);
                        return null;
                    }
                }
                return badParam();
            }
            case OP_READ_LRC: {
                String title = t.node.name.replaceAll("\\.[^.]*$", "");
                String lrc = "[ti:" + title + "]\n[00:00.00]" + title + "\n[00:05.00]" + t.storage.name + "\n[00:10.00]"
                        + name + "\n";
                command.setResponse(new DataResponse(lrc.getBytes(StandardCharsets.UTF_8)));
                return null;
            }
            default:
                return refuse();
        }
    }

    private void seek(long ms) {
        position = ms;
        playStartedAt = SystemClock.elapsedRealtime();
        notifyAttrs(FUN_MUSIC, 1 << ATTR_MUSIC_STATE);
    }

    /** A page of a folder: PathData bytes in, [count, then per entry: is file, cluster (4), dev index, name length, name] out. */
    private byte[] browse(byte[] path) {
        if (path == null || path.length < 9) return null;
        ByteBuffer in = ByteBuffer.wrap(path);
        in.get();
        int readNum = in.get() & 0xFF, start = in.getShort() & 0xFFFF, handler = in.getInt(), depth = in.get() & 0xFF;
        Storage storage = null;
        for (Storage s : storages) if (s.devHandler == handler) storage = s;
        if (storage == null || in.remaining() < depth * 4) return null;
        Node node = storage.root;
        for (int d = 0; d < depth; d++) {
            int cluster = in.getInt();
            Node next = null;
            for (Node child : node.children) if (child.cluster == cluster && !child.isFile()) next = child;
            if (next == null) return null;
            node = next;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int end = Math.min(node.children.size(), start + readNum);
        out.write(Math.max(0, end - start));
        for (int i = start; i < end; i++) {
            Node child = node.children.get(i);
            byte[] n = child.name.getBytes(StandardCharsets.UTF_8);
            out.write(child.isFile() ? 1 : 0);
            out.write(ByteBuffer.allocate(4).putInt(child.cluster).array(), 0, 4);
            out.write(storage.index);
            out.write(n.length);
            out.write(n, 0, n.length);
        }
        return out.toByteArray();
    }

    // endregion

    // region FM

    private int bandMin() {
        return fmMode == 0 ? 875 : 760;
    }

    private void tune(int freq) {
        fmFreq = Math.max(bandMin(), Math.min(1080, freq));
        fmPlaying = true;
        notifyAttrs(FUN_FM, 1 << ATTR_FM_STATUS);
    }

    private BaseError fm(byte op, byte[] ext) {
        switch (op) {
            case OP_PLAY_PAUSE:
                fmPlaying = !fmPlaying;
                notifyAttrs(FUN_FM, 1 << ATTR_FM_STATUS);
                return null;
            case OP_FM_PREV_FREQ:
                tune(fmFreq - 1);
                return null;
            case OP_FM_NEXT_FREQ:
                tune(fmFreq + 1);
                return null;
            case OP_FM_PREV_CHANNEL:
            case OP_FM_NEXT_CHANNEL: {
                if (channels.isEmpty()) return refuse();
                int index = channels.indexOf(fmFreq);
                int step = op == OP_FM_NEXT_CHANNEL ? 1 : -1;
                index = index < 0 ? (step > 0 ? 0 : channels.size() - 1) : (index + step + channels.size()) % channels.size();
                tune(channels.get(index));
                return null;
            }
            case OP_FM_SELECT_CHANNEL: {
                int index = ext.length > 0 ? ext[0] - 1 : -1;
                if (index < 0 || index >= channels.size()) return badParam();
                tune(channels.get(index));
                return null;
            }
            case OP_FM_SELECT_FREQ: {
                if (ext.length < 2) return badParam();
                int freq = (ext[0] & 0xFF) << 8 | (ext[1] & 0xFF);
                if (freq < bandMin() || freq > 1080) return badParam();
                tune(freq);
                return null;
            }
            case OP_FM_SCAN:
                return scan(ext.length > 0 ? ext[0] : 0);
            default:
                return refuse();
        }
    }

    /** 0 scans the whole band into the channel list, 1 and 2 seek the next station up or down, 3 cancels. */
    private BaseError scan(byte how) {
        if (how == 3) {
            notifyAttrs(FUN_FM, 1 << ATTR_FM_STATUS);
            return null;
        }
        fmPlaying = false;
        if (how == 0) {
            channels.clear();
            for (int station : STATIONS) if (station >= bandMin()) channels.add(station);
            notifyAttrs(FUN_FM, 1 << ATTR_FM_CHANNELS);
            tune(channels.get(0));
            return null;
        }
        int found = -1;
        for (int i = 0; i < STATIONS.length; i++) {
            int station = how == 1 ? STATIONS[i] : STATIONS[STATIONS.length - 1 - i];
            if (how == 1 ? station > fmFreq : station < fmFreq && station >= bandMin()) {
                found = station;
                break;
            }
        }
        tune(found < 0 ? fmFreq : found);
        return null;
    }

    // endregion

    /** Takes a block of a transfer; at its end, a firmware file for this device is taken (reason 0) and
     * the device reboots into it; any other firmware, or a .ufw file that is none, is refused (reason 2).
     * Other files are kept. */
    private BaseError receive(byte[] block) {
        if (received == null) return badParam();
        received.write(block, 0, block.length);
        if (received.size() >= transferLength) {
            lastReceivedFile = received.toByteArray();
            received = null;
            transferLength = -1;
            String head = new String(lastReceivedFile, 0, Math.min(64, lastReceivedFile.length), StandardCharsets.US_ASCII);
            Matcher firmware = FIRMWARE.matcher(head);
            boolean isFirmware = head.startsWith("JL-FIRMWARE") || String.valueOf(transferPath).endsWith(".ufw");
            boolean ours = firmware.find() && Integer.parseInt(firmware.group(1)) == profile.pid;
            int reason = !isFirmware || ours ? 0 : 2;
            StopFileTransferCmd stop = new StopFileTransferCmd(new StopFileTransferParam(reason));
            stop.setResponse(new StopFileTransferResponse(reason));
            if (link != null) link.push(stop);
            if (ours) {
                versionName = firmware.group(2);
                mandatoryUpgrade = false;
                final Link current = link;
                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(current::reboot, 500);
            }
        }
        return null;
    }
}
