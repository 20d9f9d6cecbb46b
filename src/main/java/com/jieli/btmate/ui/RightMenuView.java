/*
 * The device's right-side mode menu: four button groups, one per function in FUNCTIONS order, with
 * one visible at a time. updateFunction is called by BtMateMainActivity to show the group and the
 * play state. onViewClicked sends each button's action through PlayControlImpl or as a Bluetooth
 * command. The "more" buttons ask the device to switch function. The menu changes only when the
 * device reports the new function back to the activity.
 */
package com.jieli.btmate.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jieli.aimate.R;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.bluetooth.bean.command.SetSysInfoCmd;
import com.jieli.bluetooth.bean.parameter.SysInfoParam;
import com.jieli.bluetooth.utils.CommandBuilder;

import java.util.Collections;

import static com.jieli.bluetooth.constant.Command.ATTR_FUNCTION;
import static com.jieli.bluetooth.constant.Command.FUN_AUX;
import static com.jieli.bluetooth.constant.Command.FUN_BT;
import static com.jieli.bluetooth.constant.Command.FUN_FM;
import static com.jieli.bluetooth.constant.Command.FUN_MUSIC;
import static com.jieli.bluetooth.constant.Command.FUN_PUBLIC;

/**
 * BT伴侣右侧模式菜单：每个设备功能（蓝牙、音乐、收音、linein）一组上一个/播放暂停/下一个/更多按钮，
 * 只显示设备当前功能那一组；"更多"把设备切到下一组的功能。
 */
public class RightMenuView extends RelativeLayout {
    /**
     * Sets both the index that matches each group and center button, and the cycle of the "more"
     * buttons: Bluetooth, music, FM, aux, then back to Bluetooth.
     */
    private static final byte[] FUNCTIONS = {FUN_BT, FUN_MUSIC, FUN_FM, FUN_AUX};
    BgRightMenu bgRightMenu;
    ImageButton ibtnRightMenuBtLast, ibtnRightMenuBtCenter, ibtnRightMenuBtNext, ibtnRightMenuBtMore;
    ImageButton ibtnRightMenuMusicLast, ibtnRightMenuMusicCenter, ibtnRightMenuMusicNext, ibtnRightMenuMusicMore;
    ImageButton ibtnRightMenuFmLast, ibtnRightMenuFmCenter, ibtnRightMenuFmNext, ibtnRightMenuFmMore;
    ImageButton ibtnRightMenuLineinLast, ibtnRightMenuLineinCenter, ibtnRightMenuLineinNext, ibtnRightMenuLineinMore;
    LinearLayout llRightMenuBt, llRightMenuMusic, llRightMenuFm, llRightMenuLinein;
    RelativeLayout rlRightParent;

    public RightMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_right_menu, this, true);
        // The button and group fields are not assigned elsewhere in this class, so updateFunction
        // depends on this step having set them.
        new RightMenuView_ViewBinding(this);
    }

    /** Shows the group of the device's function and the play state on its center button. */
    public void updateFunction(byte function, boolean isPlay) {
        LinearLayout[] groups = {llRightMenuBt, llRightMenuMusic, llRightMenuFm, llRightMenuLinein};
        ImageButton[] centers = {ibtnRightMenuBtCenter, ibtnRightMenuMusicCenter, ibtnRightMenuFmCenter, ibtnRightMenuLineinCenter};
        for (int i = 0; i < FUNCTIONS.length; i++) {
            // A function missing from FUNCTIONS hides every group.
            groups[i].setVisibility(FUNCTIONS[i] == function ? VISIBLE : GONE);
            // Every center button gets the play state, including those in hidden groups, so a
            // group already shows the right state when it appears.
            centers[i].setSelected(isPlay);
        }
    }

    private static void switchFunction(byte function) {
        // Sends a single one-byte function attribute under FUN_PUBLIC with no callback. The result
        // arrives only as the device's function-change event.
        BluetoothClient.getInstance().sendCommandAsync(new SetSysInfoCmd(new SysInfoParam(FUN_PUBLIC,
                Collections.singletonList(new AttrBean(ATTR_FUNCTION, new byte[]{function})))), null);
    }

    private static byte nextFunction(byte function) {
        for (int i = 0; i < FUNCTIONS.length; i++) {
            // Wraps around with the modulo: aux (index 3) goes to (3 + 1) % 4 = 0, Bluetooth.
            if (FUNCTIONS[i] == function) return FUNCTIONS[(i + 1) % FUNCTIONS.length];
        }
        // An unknown function restarts the cycle at Bluetooth.
        return FUN_BT;
    }

    public void onViewClicked(View view) {
        PlayControlImpl control = PlayControlImpl.getInstance();
        int id = view.getId();
        // Bluetooth and music share the player's previous/next actions; FM sends channel commands,
        // and linein uses its side buttons for volume.
        if (id == R.id.ibtn_right_menu_bt_last || id == R.id.ibtn_right_menu_music_last) {
            control.playPre();
        } else if (id == R.id.ibtn_right_menu_bt_next || id == R.id.ibtn_right_menu_music_next) {
            control.playNext();
        } else if (id == R.id.ibtn_right_menu_bt_center || id == R.id.ibtn_right_menu_music_center
                || id == R.id.ibtn_right_menu_fm_center || id == R.id.ibtn_right_menu_linein_center) {
            control.playOrPause();
        } else if (id == R.id.ibtn_right_menu_fm_last) {
            BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildFmPrevChannelCmd(), null);
        } else if (id == R.id.ibtn_right_menu_fm_next) {
            BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildFmNextChannelCmd(), null);
        } else if (id == R.id.ibtn_right_menu_linein_last || id == R.id.ibtn_right_menu_linein_next) {
            // Without device info the current volume is unknown, so nothing is sent.
            if (BluetoothClient.getInstance().getDeviceInfo() == null) return;
            int volume = BluetoothClient.getInstance().getDeviceInfo().getVolume();
            // One step from the device's last reported volume: 10 becomes 11 for next and 9 for
            // last.
            control.setVolume(volume + (id == R.id.ibtn_right_menu_linein_next ? 1 : -1));
        } else if (id == R.id.ibtn_right_menu_bt_more) {
            // Each "more" button steps from its own group's function rather than asking the
            // device, so the Bluetooth group's "more" always requests music.
            switchFunction(nextFunction(FUN_BT));
        } else if (id == R.id.ibtn_right_menu_music_more) {
            switchFunction(nextFunction(FUN_MUSIC));
        } else if (id == R.id.ibtn_right_menu_fm_more) {
            switchFunction(nextFunction(FUN_FM));
        } else if (id == R.id.ibtn_right_menu_linein_more) {
            switchFunction(nextFunction(FUN_AUX));
        }
    }
}
