// Stand-in for the maker's Bluetooth SDK (not published): command ids, device functions and their attributes.
package com.jieli.bluetooth.constant;

public class Command {
    public static final int CMD_DATA = 1;
    public static final int CMD_GET_TARGET_INFO = 3;
    public static final int CMD_GET_SYS_INFO = 7;
    public static final int CMD_SET_SYS_INFO = 8;
    public static final int CMD_NOTIFY_SYS_INFO = 9;
    public static final int CMD_FILE_BROWSE = 12;
    public static final int CMD_FUNCTION = 14;
    public static final int CMD_START_FILE_TRANSFER = 21;
    public static final int CMD_STOP_FILE_TRANSFER = 22;
    public static final int CMD_SET_ADV_INFO = 192;
    public static final int CMD_GET_ADV_INFO = 193;
    public static final int CMD_NOTIFY_ADV_INFO = 194;
    public static final int CMD_SET_DEVICE_NOTIFY_ADV_INFO = 195;
    public static final int CMD_REQUEST_ADV_OP = 196;
    public static final int CMD_REBOOT = 197;
    public static final int CMD_CUSTOM = 255;

    public static final byte FUN_BT = 0;
    public static final byte FUN_MUSIC = 1;
    public static final byte FUN_RTC = 2;
    public static final byte FUN_AUX = 3;
    public static final byte FUN_FM = 4;
    public static final byte FUN_PUBLIC = (byte) 0xFF;

    /** Public attributes: [volume, max volume], [current function], format text, [FM-transmit tenths of MHz, 2 bytes]. */
    public static final int ATTR_VOLUME = 0;
    public static final int ATTR_FUNCTION = 1;
    public static final int ATTR_FILE_FORMAT = 2;
    public static final int ATTR_FM_TX_FREQ = 3;
    /** Online storages: [count] then per storage [dev handler (4), index, type, name length, name]. */
    public static final int ATTR_STORAGES = 4;
    /** Music attributes: title text, [play, position ms (4), duration ms (4)], [play mode], [dev handler (4), cluster (4)]. */
    public static final int ATTR_MUSIC_TITLE = 0;
    public static final int ATTR_MUSIC_STATE = 1;
    public static final int ATTR_MUSIC_MODE = 2;
    public static final int ATTR_MUSIC_FILE = 3;
    /**
     * RTC attributes: time [year (2), month, day, hour, minute, second], the alarm list, alarm write, alarm
     * delete. An alarm is [index (0xFF: a new one), hour, minute, repeat mode, open, name length, name (UTF-8)];
     * the list is the alarms one after another; a delete carries the index alone.
     */
    public static final int ATTR_RTC_TIME = 0;
    public static final int ATTR_RTC_ALARMS = 1;
    public static final int ATTR_RTC_ALARM_SET = 2;
    public static final int ATTR_RTC_ALARM_DELETE = 3;
    /** AUX attribute: [play]. */
    public static final int ATTR_AUX_STATE = 0;
    /** FM attributes: [play, band mode, frequency tenths of MHz (2)], channels [index, frequency (2)]..., [scanning]. */
    public static final int ATTR_FM_STATUS = 0;
    public static final int ATTR_FM_CHANNELS = 1;
    public static final int ATTR_FM_SCAN = 2;

    /** Function operations. */
    public static final byte OP_PLAY_PAUSE = 1;
    public static final byte OP_PREV = 2;
    public static final byte OP_NEXT = 3;
    public static final byte OP_PLAY_MODE = 4;
    public static final byte OP_FAST_FORWARD = 5;
    public static final byte OP_RETREAT = 6;
    public static final byte OP_SEEK = 7;
    public static final byte OP_PLAY_FILE = 8;
    public static final byte OP_READ_LRC = 9;
    public static final byte OP_PAUSE = 10;
    public static final byte OP_FM_PREV_FREQ = 2;
    public static final byte OP_FM_NEXT_FREQ = 3;
    public static final byte OP_FM_PREV_CHANNEL = 4;
    public static final byte OP_FM_NEXT_CHANNEL = 5;
    public static final byte OP_FM_SCAN = 6;
    public static final byte OP_FM_SELECT_CHANNEL = 7;
    public static final byte OP_FM_SELECT_FREQ = 8;
    public static final byte OP_BT_CALL = 1;
}
