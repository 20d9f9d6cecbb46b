/*
 * Hosts the home screen: a pager of Music, Speech and Skills pages when a device is connected, or
 * Skills alone otherwise, with a bottom tab bar, a top bar and a side drawer.
 * HomeBluetoothController calls onBluetoothConnection and onBluetoothDisconnection to rebuild the
 * pages, and DrawerLayoutController handles drawer items. The centre mic button drives phone
 * speech recognition through AiManager, pausing device or AUX playback first. A skin observer and
 * a play-state listener keep the mic image and the animated play icon in step; onCreate registers
 * them and onDestroy removes them.
 */
package com.jieli.aimate.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.aimate.R;
import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.music.MusicFragment;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.speech.SpeechFragment;
import com.jieli.aimate.tipdialog.RadioAnimView;
import com.jieli.aimate.tool.SkillsFragment;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.ui.widget.RecordImageButton;
import com.jieli.aimate.utils.ParamSettings;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.component.ActivityManager;
import com.jieli.component.Logcat;
import com.jieli.component.ui.adapters.CommonFragmentViewPageAdapter;
import com.jieli.component.ui.widget.NoScrollViewPager;
import com.jieli.component.utils.ToastUtil;

import java.util.Date;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;

public class MainActivity extends BaseActivity {
    @BindView(R.id.tab_music)
    TextView tabMusic;
    @BindView(R.id.tab_skill)
    TextView tabSkill;
    @BindView(R.id.bottom_center) //RecordButton
            RecordImageButton tabSpeech;
    @BindView(R.id.top_right_view)
    ImageView topRightView;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.main_viewpager)
    NoScrollViewPager mainPager;
    @BindView(R.id.top_center_tv)
    TextView topCenterTv;
    @BindView(R.id.top_center_view)
    LinearLayout topCenterView;

    private CommonFragmentViewPageAdapter mViewPagerAdapter;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press always shows the toast.
     */
    private long firstClick;
    private HomeBluetoothController mHomeBluetoothController;
    private DrawerLayoutController mDrawerLayoutController;
    private boolean speaking;
    /**
     * Window in ms within which a second back press exits.
     */
    private final long doubleTapInterval = 2000;
    /**
     * The mic drawable is fetched through SkinCompatResources, so after a skin change it is set
     * again, and the play icon's visibility and animation are refreshed.
     */
    private final SkinObserver skinObserver = new SkinObserver() {
        @Override
        public void updateSkin(SkinObservable observable, Object o) {
            setMicImg();
            updateMusicIcPlayView(BluetoothClient.getInstance().isConnected());
            updateMusicIcPlayStatus(PlayControlImpl.getInstance().isPlay());
        }
    };
    private final PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean isPlay) {
            updateMusicIcPlayStatus(isPlay);
        }
    };


    /**
     * Order matters: views are bound before anything touches them, HomeBluetoothController must
     * exist before initView asks it for the connection state, and DrawerLayoutController before
     * initView installs it as the drawer listener. performClick on the skill tab runs
     * onBottomBarClick, which selects the Skills page (index 2 when connected, 0 otherwise).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        mHomeBluetoothController = new HomeBluetoothController(this);
        mDrawerLayoutController = new DrawerLayoutController(drawerLayout, this);
        initView();
        mDrawerLayoutController.setNavigationView(navView);
        setMicImg();
        SkinCompatManager.getInstance().addObserver(skinObserver);
        tabSkill.performClick();
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        updateMusicIcPlayView(BluetoothClient.getInstance().isConnected());
    }

    /**
     * Reads the drawable through SkinCompatResources so the current skin's version of the mic
     * image is used.
     */
    private void setMicImg() {
        tabSpeech.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.ic_bottom_bar_mic_yichan));
    }

    //实现双击退出
    @Override
    public void onBackPressed() {
        //执行自定义返回处理事件
        if (mCustomBackPress != null && mCustomBackPress.onBack()) return;
        // Example: a press at 10,000 ms stores that time and toasts; a press at 11,500 ms is 1,500
        // ms later, not over 2,000, so every activity is popped and the process exits. A press at
        // 12,500 ms would instead toast again and restart the window.
        if (new Date().getTime() - firstClick > doubleTapInterval) {
            firstClick = new Date().getTime();
            ToastUtil.showToastShort(R.string.double_tap_to_exit);
        } else {
            MainActivity.this.setResult(RESULT_OK);
            ActivityManager.getInstance().popAllActivity();
            System.exit(0);
        }
    }

    /**
     * Called by HomeBluetoothController on a connection event with status 0.
     */
    public void onBluetoothDisconnection() {
        Log.i(tag, "---------onBluetoothDisconnection -------------");
        initViewPage(false);
    }

    /**
     * Called by HomeBluetoothController once device info is ready; onActivityResult rebuilds the
     * same way by calling initViewPage(true).
     */
    public void onBluetoothConnection() {
        Log.i(tag, "---------onBluetoothConnection -------------");
        initViewPage(true);
    }

    /**
     * Empties the adapter and refills it, so each call replaces all pages with new fragment
     * instances: index 0 Music, 1 Speech, 2 Skills when connected, or Skills alone at 0. The top
     * bar and tab selection are then forced to the Skills state, and the play icon is shown only
     * when connected.
     */
    private void initViewPage(boolean isConnected) {
        Log.e(tag, "---------initViewPage -------------" + isConnected);
        mViewPagerAdapter.clean();
        if (isConnected) {
            mViewPagerAdapter.add(MusicFragment.newInstance());
            mViewPagerAdapter.add(SpeechFragment.newInstance());
            mViewPagerAdapter.add(SkillsFragment.newInstance());
            mainPager.setCurrentItem(2);
        } else {
            mViewPagerAdapter.add(SkillsFragment.newInstance());
        }
        topCenterTv.setVisibility(View.VISIBLE);
        topCenterView.setVisibility(View.INVISIBLE);
        topCenterTv.setText(getString(R.string.tab_skill));
        tabMusic.setSelected(false);
        tabSpeech.setSelected(false);
        tabSkill.setSelected(true);
        updateMusicIcPlayView(isConnected);
    }

    /**
     * Re-reads the play state on each return to the foreground and starts or stops the icon
     * animation to match.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateMusicIcPlayStatus(PlayControlImpl.getInstance().isPlay());
    }

    /**
     * Must run after both controllers exist: it installs the drawer listener and reads the
     * connection state to build the first page set before the adapter is attached to the pager.
     */
    private void initView() {
        navView.refreshDrawableState();
        navView.setNavigationItemSelectedListener(mDrawerLayoutController);
        refreshNav();
        // Marks the button as not needing a recording; onLongClick checks this flag to decide
        // whether to start ASR itself with empty text.
        tabSpeech.setNotNeedRecord(true);
        tabSpeech.setRecordButtonListener(new RecordImageButton.RecordButtonListener() {
            @Override
            public void onClick() {
                onBottomBarClick(tabSpeech);
            }

            // Nothing happens unless AiManager has a speech handler. If music is reported playing
            // and speaking is false, device music is paused or AUX playback toggled according to
            // the play mode; then speaking by phone is set, the handler's audio is paused and the
            // listening animation shown.
            @Override
            public void onLongClick() {
                //开始语音识别
                Logcat.e("sen ", " long click isPlay=\t isplay=" + PlayControlImpl.getInstance().isPlay());
                //AI 可用时才处理
                if (AiManager.getInstance().getSpeechAiHandler() != null) {
                    //手机处于播放音乐状态
                    if (PlayControlImpl.getInstance().isPlay() && !speaking) {
                        if (PlayControlImpl.getInstance().getMode() == PlayControlImpl.MODE_DEVICE_MUSIC) {
                            BluetoothClient.getInstance().deviceMusicPause(null);
                        } else if (PlayControlImpl.getInstance().getMode() == PlayControlImpl.MODE_AUX) {
                            BluetoothClient.getInstance().auxPlayOrPause(null);
                        }
                    }
                    AiManager.getInstance().setSpeakByPhone(true);
                    AiManager.getInstance().getSpeechAiHandler().pauseAudioPlay();
                    RadioAnimView.getInstance().showView();
                    if (tabSpeech.isNotNeedRecord()) {
                        AiManager.getInstance().getSpeechAiHandler().startAsr("");
                    }
                }
            }

            // Hides the listening animation even when no speech handler exists, then stops ASR
            // only if one does.
            @Override
            public void onLongClickFinish() {
                Logcat.e("sen", "onLongClickFinish:" + (AiManager.getInstance().getSpeechAiHandler() != null) + "\tBuildConfig.ENABLE_PHONE_SPEECH = " + true);
                RadioAnimView.getInstance().dismissView();
                if (AiManager.getInstance().getSpeechAiHandler() != null) {
                    AiManager.getInstance().getSpeechAiHandler().stopAsr();
                }
            }

            @Override
            public void onRecordStart() {

            }

            // Passes the recorded result text to ASR when a speech handler exists; onRecordStart
            // and onRecordError leave their events unhandled.
            @Override
            public void onRecordEnd(String result) {
                //录音结束，返回录音结果
                if (AiManager.getInstance().getSpeechAiHandler() != null)
                    AiManager.getInstance().getSpeechAiHandler().startAsr(result);
            }

            @Override
            public void onRecordError(int code, String message) {

            }
        });
        mViewPagerAdapter = new CommonFragmentViewPageAdapter(getSupportFragmentManager());
        initViewPage(mHomeBluetoothController.isConnected());
        // Keeps up to three pages on each side of the current one alive, so all three connected
        // pages stay created when tabs jump between 0 and 2.
        mainPager.setOffscreenPageLimit(3);
        mainPager.setAdapter(mViewPagerAdapter);
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Position 0 shows the centre view and hides the title; 1 shows the title with the
            // speech-record text; 2 shows it with the skill text. E.g. selecting 2 gives a visible
            // title reading the tab_skill string and a hidden centre view.
            @Override
            public void onPageSelected(int position) {
                topCenterTv.setVisibility(position < 1 ? View.INVISIBLE : View.VISIBLE);
                topCenterView.setVisibility(position <= 0 ? View.VISIBLE : View.INVISIBLE);
                topCenterTv.setText(getString(position == 2 ? R.string.tab_skill : R.string.speech_record));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Undoes each registration made in onCreate so the Bluetooth client, skin manager and play
     * controller singletons stop calling into this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHomeBluetoothController != null) mHomeBluetoothController.release();
        SkinCompatManager.getInstance().deleteObserver(skinObserver);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
    }

    /**
     * Hides menu entries by position (1, 3, 4, 5 and 6), so it depends on the menu's item order;
     * then writes the protocol item title from the stored flag in the same BLE/SPP format
     * DrawerLayoutController uses after a toggle.
     */
    private void refreshNav() {
        if (navView != null) {
            navView.getMenu().getItem(1).setVisible(false);
            navView.getMenu().getItem(3).setVisible(false);
            navView.getMenu().getItem(4).setVisible(false);
            navView.getMenu().getItem(5).setVisible(false);
            navView.getMenu().getItem(6).setVisible(false);
            boolean isBle = DeviceAddrManager.getInstance().isChangeBleForUpgrade();
            String title = String.format(getString(R.string.protocol_settings), isBle ? "BLE" : "SPP");
            navView.getMenu().findItem(R.id.change_protocol).setTitle(title);
        }
    }

    /**
     * Clears all three tab selections, then selects the clicked tab if connected, or the skill tab
     * otherwise since Skills is then the only page. Music and speech move the pager only while
     * connected and toast otherwise; the skill tab goes to index 2 when connected or 0 when not.
     * Pages switch without smooth scrolling.
     */
    @OnClick({R.id.tab_skill, R.id.bottom_center, R.id.tab_music})
    public void onBottomBarClick(View view) {
        tabMusic.setSelected(false);
        tabSkill.setSelected(false);
        tabSpeech.setSelected(false);
        if (mHomeBluetoothController.isConnected()) {
            view.setSelected(true);
        } else {
            tabSkill.setSelected(true);
        }
        switch (view.getId()) {
            case R.id.tab_music:
                if (mHomeBluetoothController.isConnected()) {
                    mainPager.setCurrentItem(0, false);
                } else {
                    ToastUtil.showToastShort(getString(R.string.bt_not_connect_device));
                }
                break;
            case R.id.bottom_center:
                if (mHomeBluetoothController.isConnected()) {
                    mainPager.setCurrentItem(1, false);
                } else {
                    ToastUtil.showToastShort(getString(R.string.bt_not_connect_device));
                }
                break;
            case R.id.tab_skill:
                if (!mHomeBluetoothController.isConnected()) {
                    mainPager.setCurrentItem(0, false);
                } else {
                    mainPager.setCurrentItem(2, false);
                }
                break;
        }
    }

    /**
     * The left view opens the drawer from the start edge; the right view opens the music detail
     * screen.
     */
    @OnClick({R.id.top_left_view, R.id.top_right_view})
    public void onTopItemClick(View view) {
        Log.e(tag, "--------------top tab press-------");
        switch (view.getId()) {
            case R.id.top_left_view:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.top_right_view:
                startActivity(new Intent(MainActivity.this, MusicDetailActivity.class));
                break;
        }
    }

    /**
     * Acts only while the icon is visible. The icon's drawable is cast directly, so it must be an
     * AnimationDrawable; true starts the frame animation and false stops it.
     */
    private void updateMusicIcPlayStatus(boolean isPlay) {
        if (topRightView.getVisibility() != View.VISIBLE) return;
        if (topRightView != null && topRightView.getDrawable() != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) topRightView.getDrawable();
            if (isPlay) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }
    }

    /**
     * Hidden with INVISIBLE rather than GONE, so the top bar keeps the icon's layout space.
     */
    private void updateMusicIcPlayView(boolean isShow) {
        Log.e(tag, "---------updateMusicIcPlayView -------------isShow=  " + isShow + "\t thread=" + Thread.currentThread().getName());
        if (topRightView != null) {
            topRightView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * When the settings screen opened with request code 546 returns, speech AI is re-initialised
     * if device info exists, isStSdk is false and the device is still connected. With app
     * parameters enabled, the chosen NLP platform is used with a key picked by whether it equals
     * PLATFORM_TURING; otherwise the device's type and license are used. The pages are then
     * rebuilt in the connected layout.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 546) {
            if (BluetoothClient.getInstance().getDeviceInfo() != null && !BluetoothClient.getInstance().getDeviceInfo().isStSdk()
                    && BluetoothClient.getInstance().isConnected()) {
                if (ParamSettings.getInstance().isEnableAppParam()) {
                    int platform = ParamSettings.getInstance().getNlpPlatform();
                    AiManager.getInstance().initSpeechAiManager(platform, platform == AiManager.PLATFORM_TURING ? "YOUR_NLP_APP_KEY_0" : "YOUR_NLP_APP_KEY_1");
                } else {
                    AiManager.getInstance().initSpeechAiManager(BluetoothClient.getInstance().getDeviceInfo().getType(),
                            BluetoothClient.getInstance().getDeviceInfo().getLicense());
                }
                initViewPage(true);
            }
        }

    }
}
