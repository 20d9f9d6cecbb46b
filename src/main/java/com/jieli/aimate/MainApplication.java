package com.jieli.aimate;

import android.app.Application;

import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.component.utils.ToastUtil;
import com.jieli.jlAI.util.CommonUtil;

import skin.support.SkinCompatManager;

/**
 * The app. What screens use before the permissions are granted is ready from onCreate; init()
 * starts the Bluetooth client, the media player and the AI once they are.
 */
public class MainApplication extends Application {
    private static MainApplication application;

    public static MainApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        ContextUtil.init(this);
        CommonUtil.init(this);
        ToastUtil.init(this);
        SkinCompatManager.withoutActivity(this).loadSkin();
    }

    public void init() {
        BluetoothClient.getInstance();
        JL_MediaPlayerServiceManager.getInstance().init();
        AiManager.getInstance();
    }
}
