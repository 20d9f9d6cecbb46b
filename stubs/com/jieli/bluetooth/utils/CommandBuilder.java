// Stand-in for the maker's Bluetooth SDK (not published): builds the commands the app sends.
package com.jieli.bluetooth.utils;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.CustomCmd;
import com.jieli.bluetooth.bean.command.FunctionCmd;
import com.jieli.bluetooth.bean.command.SetSysInfoCmd;
import com.jieli.bluetooth.bean.command.StartFileTransferCmd;
import com.jieli.bluetooth.bean.command.StopFileTransferCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.parameter.FunctionParam;
import com.jieli.bluetooth.bean.parameter.StartFileTransferParam;
import com.jieli.bluetooth.bean.parameter.StopFileTransferParam;
import com.jieli.bluetooth.bean.parameter.SysInfoParam;

import java.util.Collections;

import static com.jieli.bluetooth.constant.Command.*;

public class CommandBuilder {
    public static CommandBase buildStartFileTransferCmd(String path, int length, boolean needResponse) {
        return new StartFileTransferCmd(new StartFileTransferParam(path, length, needResponse));
    }

    public static CommandBase buildStopFileTransferCmd(int reason) {
        return new StopFileTransferCmd(new StopFileTransferParam(reason));
    }

    public static CommandBase buildCustomCmd(byte[] data) {
        return new CustomCmd(new CustomParam(data));
    }

    public static CommandBase buildFunctionCmd(byte function, byte cmd, byte[] extend) {
        return new FunctionCmd(new FunctionParam(function, cmd, extend));
    }

    private static CommandBase buildSwitchFunctionCmd(byte function) {
        return new SetSysInfoCmd(new SysInfoParam(FUN_PUBLIC,
                Collections.singletonList(new AttrBean(ATTR_FUNCTION, new byte[]{function}))));
    }

    public static CommandBase buildSwitchAuxModeCmd() {
        return buildSwitchFunctionCmd(FUN_AUX);
    }

    public static CommandBase buildSwitchFMModeCmd() {
        return buildSwitchFunctionCmd(FUN_FM);
    }

    public static CommandBase buildFastForwardCmd(short seconds) {
        return buildFunctionCmd(FUN_MUSIC, OP_FAST_FORWARD, new byte[]{(byte) (seconds >> 8), (byte) seconds});
    }

    public static CommandBase buildRetreatQuicklyCmd(short seconds) {
        return buildFunctionCmd(FUN_MUSIC, OP_RETREAT, new byte[]{(byte) (seconds >> 8), (byte) seconds});
    }

    public static CommandBase buildFmPlayOrPauseCmd() {
        return buildFunctionCmd(FUN_FM, OP_PLAY_PAUSE, null);
    }

    public static CommandBase buildFmPrevFreqCmd() {
        return buildFunctionCmd(FUN_FM, OP_FM_PREV_FREQ, null);
    }

    public static CommandBase buildFmNextFreqCmd() {
        return buildFunctionCmd(FUN_FM, OP_FM_NEXT_FREQ, null);
    }

    public static CommandBase buildFmPrevChannelCmd() {
        return buildFunctionCmd(FUN_FM, OP_FM_PREV_CHANNEL, null);
    }

    public static CommandBase buildFmNextChannelCmd() {
        return buildFunctionCmd(FUN_FM, OP_FM_NEXT_CHANNEL, null);
    }

    /** 0 scans the band, 1 seeks up, 2 seeks down, 3 cancels. */
    public static CommandBase buildFmScanCmd(byte how) {
        return buildFunctionCmd(FUN_FM, OP_FM_SCAN, new byte[]{how});
    }

    public static CommandBase buildFmSelChannelCmd(byte index) {
        return buildFunctionCmd(FUN_FM, OP_FM_SELECT_CHANNEL, new byte[]{index});
    }

    public static CommandBase buildFmSelectFreqCmd(float frequency) {
        int tenths = Math.round(frequency * 10);
        return buildFunctionCmd(FUN_FM, OP_FM_SELECT_FREQ, new byte[]{(byte) (tenths >> 8), (byte) tenths});
    }
}
