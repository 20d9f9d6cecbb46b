/*
 * Runs the app's start-up inside Robolectric against local servers. A Broker starts first, then a
 * TuringServer that is given the broker's URL, and the Turing base URL is stored under
 * HttpManager.KEY_TURING_SERVER so requests to Turing hosts reach that server. Each screen is
 * reached by taking the intent the previous activity started and building it with launch, then
 * recorded by show. The run returns after the home screen when no line is given, and after the
 * line's home for any line but the AI speaker, stopping both servers on every way out.
 */
package com.jieli.aimate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jieli.aimate.launcher.WelcomeActivity;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.component.utils.PreferencesHelper;
import com.jieli.jlAI.http.HttpManager;
import com.jieli.aimate.ui.adapter.BluetoothDeviceAdapter;
import com.jieli.bluetooth.impl.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import turing.TuringServer;

/**
 * The app's start on this machine (the README's start command): Robolectric is the host. It starts
 * WelcomeActivity as Android does, ticks the agreement, grants the permissions with GPS on and
 * reaches the home screen, printing each screen's visible texts and saving it to target/screens/.
 * With -Dline=0|1|2 it then opens the connect screen from the drawer, connects the stand-in device of
 * that product line (0 AI speaker, 1 BT mate, 2 ADV earphones) and reaches that line's home. On the
 * AI speaker it then presses and releases the talk button, the Turing stand-in set to hear -Dhear
 * (by default a music request), and shows the answer.
 * Not part of the plain test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Granted after the start click and before the next screen is built.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Numbers the saved pictures 01, 02 and on, in the order show is called.
     */
    private int screen;

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void texts(View view, List<String> out) {
        // A hidden view hides its whole subtree, so the recursion stops there; texts are collected
        // depth first in layout order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Prints the screen's activity and visible texts and saves its picture. */
    private void show(Activity activity, String name) throws Exception {
        // 50 ms of idle time lets pending layout run; a decor view still 0 wide or high would make
        // createBitmap throw.
        idle(50);
        View root = activity.getWindow().getDecorView();
        List<String> out = new ArrayList<>();
        texts(root, out);
        File file = new File("target/screens", String.format("%02d-%s.png", ++screen, name));
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[screen] " + activity.getClass().getSimpleName() + " " + out + " -> " + file);
    }

    private static Activity launch(Intent intent) {
        Class<? extends Activity> type;
        try {
            // The started intent names its target only by class name, so the class is looked up to
            // build that activity with the same intent.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Broker broker = Broker.start();
        TuringServer turing = TuringServer.start(Broker.URL);
        PreferencesHelper.putStringValue(app, HttpManager.KEY_TURING_SERVER, turing.getBaseUrl());
        // The TTS answer lasts 500 ms and every other source 60 s, so the spoken reply ends
        // quickly while a track keeps playing through the later screens.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(
                dataSource.equals(DataSource.toDataSource(turing.getBaseUrl() + "/audio/tts.wav")) ? 500 : 60_000, 0));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome, "agreement");
        welcome.findViewById(R.id.agreement_checkbox).performClick();
        welcome.findViewById(R.id.start_button).performClick();

        // GPS is turned on and the permissions granted before the next activity is built, so the
        // following screens start in that state.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Activity relaunched = launch(shadowOf(welcome).getNextStartedActivity());
        // 1000 ms on the logo screen, then 1500 ms more before the home screen it started is
        // taken.
        idle(1000);
        show(relaunched, "logo");
        idle(1500);
        Activity home = launch(shadowOf(relaunched).getNextStartedActivity());
        show(home, "home");

        String line = System.getProperty("line");
        if (line == null || line.isEmpty()) {
            turing.stop();
            broker.close();
            return;
        }
        // A value that is not a number, or that falls outside the table's range, fails here.
        StandInDevice.Profile profile = StandInDevice.TABLE.get(Integer.parseInt(line));
        // Names both the main and the EDR address of every profile, so the scan list shows device
        // names.
        for (StandInDevice.Profile p : StandInDevice.TABLE) {
            shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(p.address)).setName(p.name);
            shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(p.edrAddress)).setName(p.name);
        }
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.connect_device, 0);
        Activity connect = launch(shadowOf(home).getNextStartedActivity());
        idle(1500);
        show(connect, "connect");
        RecyclerView list = connect.findViewById(R.id.connect_scan_list);
        BluetoothDeviceAdapter adapter = (BluetoothDeviceAdapter) list.getAdapter();
        // Clicks the row whose address matches the chosen profile; the 1500 ms idle before it
        // gives the scan time to fill the list.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getAddress().equals(profile.address)) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        idle(1000);
        Activity lineHome = launch(shadowOf(connect).getNextStartedActivity());
        idle(1000);
        show(lineHome, "home-" + profile.sdkType);
        // Only the AI speaker line (sdkType 0) goes on to the talk button.
        if (profile.sdkType != 0) {
            turing.stop();
            broker.close();
            return;
        }

        // The talk button: a long press and release, the cloud set to hear a request.
        turing.hear(System.getProperty("hear", "我想听歌"));
        lineHome.findViewById(R.id.bottom_center).performClick();
        idle(100);
        View talk = lineHome.findViewById(R.id.bottom_center);
        long now = SystemClock.uptimeMillis();
        talk.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The real sleep lets work off the main thread run in wall time, while idle advances the
        // main looper, so the held press lasts 600 ms of each.
        Thread.sleep(600);
        idle(600);
        show(lineHome, "talking");
        // The release keeps the press's down time, so the button sees one gesture from down to up.
        talk.onTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Waits until the shared media player is playing: at most 300 rounds of 20 ms sleep and 50
        // ms idle, about 6 s of real time, and the run goes on even if playback never starts.
        for (int i = 0; i < 300 && !JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying(); i++) {
            Thread.sleep(20);
            idle(50);
        }
        idle(500);
        show(lineHome, "answer");
        // After the answer, the music tab shows the library.
        lineHome.findViewById(R.id.tab_music).performClick();
        idle(500);
        show(lineHome, "music-library");
        turing.stop();
        broker.close();
    }
}
