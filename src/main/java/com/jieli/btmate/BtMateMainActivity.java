/*
 * Hosts the main screen for the device's current function and keeps it in step with the device.
 * Device info at creation picks the first page, and afterwards the Bluetooth event callback calls
 * showFunction whenever the device switches function. The play-state callback only refreshes the
 * right menu. Both callbacks are registered in onCreate and removed in onDestroy. Dropping the
 * connection sends the user to the connect screen.
 */
package com.jieli.btmate;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.btmate.frequency.FrequencyFragment;
import com.jieli.btmate.radio.RadioFragment;
import com.jieli.btmate.ui.RightMenuView;

import static com.jieli.bluetooth.constant.Command.FUN_AUX;
import static com.jieli.bluetooth.constant.Command.FUN_FM;

/**
 * BT伴侣主页：按设备当前功能显示页面（linein、收音机，其余为发射频率），右侧为模式菜单
 */
public class BtMateMainActivity extends BaseActivity {
    private RightMenuView mRightMenuView;
    /**
     * Starts at -1 so that the first real function always gets a page.
     */
    private byte mFunction = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btmate_main);
        mRightMenuView = findViewById(R.id.btmate_right_menu);
        TargetInfoResponse info = BluetoothClient.getInstance().getDeviceInfo();
        // Without device info the title is empty; the top-bar button opens the music detail
        // screen.
        UIHelper.updateTopBar(this, info == null ? "" : info.getName(), -1, null, R.mipmap.ic_player_control,
                v -> startActivity(new Intent(this, MusicDetailActivity.class)));
        BluetoothClient.getInstance().registerEventListener(mEventCallback);
        PlayControlImpl.getInstance().registerPlayControlListener(mPlayControlCallback);
        // Without device info no page is shown until the device reports a function change.
        if (info != null) showFunction(info.getDeviceFun());
    }

    @Override
    protected void onDestroy() {
        BluetoothClient.getInstance().unregisterEventListener(mEventCallback);
        PlayControlImpl.getInstance().unregisterPlayControlListener(mPlayControlCallback);
        super.onDestroy();
    }

    /** Puts up the page of that device function, unless it is up already. */
    private void showFunction(byte function) {
        // The menu is refreshed before the early return, so the play state is updated even when
        // the function has not changed.
        mRightMenuView.updateFunction(function, PlayControlImpl.getInstance().isPlay());
        // A finishing activity must not take fragment transactions.
        if (function == mFunction || isFinishing()) return;
        mFunction = function;
        // Only aux and FM have their own pages; every other function, Bluetooth and music
        // included, shows the frequency page.
        Fragment fragment = function == FUN_AUX ? LineinFragment.newInstance()
                : function == FUN_FM ? RadioFragment.newInstance() : FrequencyFragment.newInstance();
        // The class name serves as the tag, so a page already in the container is not replaced by
        // a fresh instance of itself.
        String tag = fragment.getClass().getSimpleName();
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) return;
        // Commits synchronously and tolerates a saved state, so the page is in place before
        // setUserVisibleHint runs, even after onSaveInstanceState.
        getSupportFragmentManager().beginTransaction().replace(R.id.btmate_container, fragment, tag)
                .commitNowAllowingStateLoss();
        fragment.setUserVisibleHint(true);
    }

    private final BluetoothEventCallbackImpl mEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onDeviceFunChange(byte deviceFun) {
            super.onDeviceFunChange(deviceFun);
            showFunction(deviceFun);
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // For connection status 0 or 2 (values from the Bluetooth client) the connect screen
            // is opened.
            if (status == 0 || status == 2) {
                startActivity(new Intent(getApplicationContext(), AppUtil.getConnectActivityClass()));
            }
        }
    };

    private final PlayControlCallback mPlayControlCallback = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean isPlay) {
            super.onPlayStateChange(isPlay);
            // Uses the function of the page shown last; while it is still -1 no menu group
            // matches, so all groups stay hidden.
            mRightMenuView.updateFunction(mFunction, isPlay);
        }
    };
}
