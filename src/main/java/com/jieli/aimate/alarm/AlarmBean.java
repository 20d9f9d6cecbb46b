/*
 * Holds one alarm and converts it to and from the device's bytes. toAttrbean builds the attribute
 * that sets or deletes it, fromAttrData splits the device's packed list back into beans, and
 * getRepeatDescsModify turns the repeat bits into a label. The fields hold the raw signed bytes,
 * so a value read as a number must be masked with 0xFF.
 */
package com.jieli.aimate.alarm;

import com.google.gson.Gson;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.constant.Command;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One alarm of the device's clock. Repeat mode: 0 once; bit 0 repeat; bits 1..7 Monday..Sunday.
 * On the device an alarm is [index, hour, minute, repeat mode, open, name length, name (UTF-8)].
 */
public class AlarmBean {
    /** The index of an alarm the device does not hold yet. */
    public static final byte NEW_INDEX = (byte) 0xFF;
    /**
     * WEEK_DAYS[i] is the label for repeat bit i+1.
     */
    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private byte index = NEW_INDEX;
    private String name;
    private byte hour;
    private byte min;
    private byte repeatMode;
    private boolean open = true;

    public byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getHour() {
        return hour;
    }

    public void setHour(byte hour) {
        this.hour = hour;
    }

    public byte getMin() {
        return min;
    }

    public void setMin(byte min) {
        this.min = min;
    }

    public byte getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(byte repeatMode) {
        this.repeatMode = repeatMode;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /** "仅一次", "重复", "每天", or the chosen week days. */
    public static CharSequence getRepeatDescsModify(AlarmBean bean) {
        // Masking keeps a mode with bit 7 set from going negative. Bit 0 wins over any day bits.
        // Example: 0x2A sets bits 1, 3 and 5 and yields WEEK_DAYS[0], [2] and [4], joined by
        // spaces.
        int mode = bean.getRepeatMode() & 0xFF;
        if (mode == 0) return "仅一次";
        if ((mode & 1) == 1) return "重复";
        if (mode == 0x3e) return "每天";
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((mode >> (i + 1) & 1) == 1) days.append(days.length() > 0 ? " " : "").append(WEEK_DAYS[i]);
        }
        return days;
    }

    /** The device attribute that writes the alarm, or deletes it. */
    public static AttrBean toAttrbean(AlarmBean bean, boolean isDelete) {
        // A delete carries only the index.
        if (isDelete) return new AttrBean(Command.ATTR_RTC_ALARM_DELETE, new byte[]{bean.getIndex()});
        // A null name is written with length 0. The length is cast to one byte, so only names of
        // up to 255 UTF-8 bytes are read back whole.
        byte[] name = bean.getName() == null ? new byte[0] : bean.getName().getBytes(StandardCharsets.UTF_8);
        // copyOf pads the six header bytes to the full length, and the name fills the rest.
        // Example: name "A" gives [index, hour, min, mode, 1, 1, 'A'], seven bytes.
        byte[] data = Arrays.copyOf(new byte[]{bean.getIndex(), bean.getHour(), bean.getMin(), bean.getRepeatMode(),
                (byte) (bean.isOpen() ? 1 : 0), (byte) name.length}, 6 + name.length);
        System.arraycopy(name, 0, data, 6, name.length);
        return new AttrBean(Command.ATTR_RTC_ALARM_SET, data);
    }

    /** The alarms of the device's alarm list. */
    public static List<AlarmBean> fromAttrData(byte[] data) {
        List<AlarmBean> list = new ArrayList<>();
        // A record needs its full six-byte header; shorter trailing bytes are ignored, and empty
        // data gives an empty list.
        for (int i = 0; i + 6 <= data.length; ) {
            int length = data[i + 5] & 0xFF;
            AlarmBean bean = new AlarmBean();
            bean.setIndex(data[i]);
            bean.setHour(data[i + 1]);
            bean.setMin(data[i + 2]);
            bean.setRepeatMode(data[i + 3]);
            // Only a byte of exactly 1 counts as open.
            bean.setOpen(data[i + 4] == 1);
            // The name is clipped to the bytes present, while i still advances by the declared
            // length, so a truncated last record ends the loop.
            bean.setName(new String(data, i + 6, Math.min(length, data.length - i - 6), StandardCharsets.UTF_8));
            list.add(bean);
            i += 6 + length;
        }
        return list;
    }

    @Override
    public String toString() {
        // Gson writes every field, with index as a signed number (NEW_INDEX shows as -1).
        return new Gson().toJson(this);
    }
}
