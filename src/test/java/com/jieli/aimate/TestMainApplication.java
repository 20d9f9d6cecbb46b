package com.jieli.aimate;

import butterknife.internal.DebouncingOnClickListener;

import com.jieli.JLTuringAi.database.AlarmDBManager;
import com.jieli.JLTuringAi.tasks.MyTimerTask;
import com.jieli.aimate.about.FirmwareUpgradeManager;
import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.utils.DbHelper;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.aimate.utils.ParamSettings;
import com.jieli.aimate.utils.RecordUtil;
import com.jieli.component.audio.AudioManager;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.component.ActivityManager;
import com.jieli.component.utils.HandlerManager;
import com.jieli.filebrowse.FileBrowseManager;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.jieli.component.utils.PreferencesHelper;
import com.jieli.jlAI.http.HttpManager;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Robolectric uses this in place of MainApplication for every test (the Test prefix): it starts each
 * test with the app's process-wide state new, as a new process would have it, keeps the Turing
 * hosts on this machine, and lets the MQTT service bind as on Android.
 */
public class TestMainApplication extends MainApplication {
    private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Override
    public void onCreate() {
        try {
            for (Class<?> type : new Class<?>[]{JL_BluetoothManager.class, BluetoothClient.class, FileBrowseManager.class,
                    PlayControlImpl.class, AiManager.class, JL_MediaPlayerServiceManager.class, MyTimerTask.class,
                    AudioManager.class, DbHelper.class, AlarmDBManager.class, FirmwareUpgradeManager.class}) {
                field(type, "instance").set(null, null);
            }
            field(ParamSettings.class, "mInstance").set(null, null);
            field(RecordUtil.class, "mInstance").set(null, null);
            Class<?> mqtt = Class.forName("com.jieli.JLTuringAi.iot.TuringMQTTManager");
            Constructor<?> newMqtt = mqtt.getDeclaredConstructor();
            newMqtt.setAccessible(true);
            field(mqtt, "mMQTTManager").set(null, newMqtt.newInstance());
            field(DebouncingOnClickListener.class, "enabled").set(null, true);
            field(LocalBroadcastManager.class, "mInstance").set(null, null);
            ((Collection<?>) field(HandlerManager.class, "callbacks").get(HandlerManager.getInstance())).clear();
            ((Collection<?>) field(ActivityManager.class, "activities").get(ActivityManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // Nothing leaves this machine: the Turing hosts go to a closed local port unless a test
        // starts the stand-in server and points the setting at it.
        PreferencesHelper.putStringValue(this, HttpManager.KEY_TURING_SERVER, "http://127.0.0.1:1");
        // Binding to the MQTT service works as on Android.
        Intent intent = new Intent();
        intent.setClassName(this, MqttService.class.getName());
        IBinder binder = Robolectric.buildService(MqttService.class, intent).create().get().onBind(intent);
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, MqttService.class), binder);
    }
}
