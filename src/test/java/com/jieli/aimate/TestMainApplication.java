package com.jieli.aimate;

import butterknife.internal.DebouncingOnClickListener;

import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.utils.ParamSettings;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.component.ActivityManager;
import com.jieli.component.utils.HandlerManager;
import com.jieli.filebrowse.FileBrowseManager;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Robolectric uses this in place of MainApplication for every test (the Test prefix): it starts each
 * test with the app's process-wide state new, as a new process would have it.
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
            field(JL_BluetoothManager.class, "instance").set(null, null);
            field(BluetoothClient.class, "instance").set(null, null);
            field(FileBrowseManager.class, "instance").set(null, null);
            field(PlayControlImpl.class, "instance").set(null, null);
            field(ParamSettings.class, "mInstance").set(null, null);
            field(DebouncingOnClickListener.class, "enabled").set(null, true);
            ((Collection<?>) field(HandlerManager.class, "callbacks").get(HandlerManager.getInstance())).clear();
            ((Collection<?>) field(ActivityManager.class, "activities").get(ActivityManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
