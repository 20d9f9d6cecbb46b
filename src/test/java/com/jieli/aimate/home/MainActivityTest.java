/*
 * Exercises MainActivity under Robolectric after MainApplication.init(): home builds the screen,
 * speaker gives the device of the first StandInDevice.TABLE entry, and pages and title read the
 * pager size and the top bar text. The tests connect and disconnect that device through
 * BluetoothClient and JL_BluetoothManager and check that the pager grows from one page to three
 * and back, that the second back press ends the process, that each drawer item reaches its screen
 * or flips its setting, and that the skin items swap the mic icon. Drawer items are run through
 * NavigationView's menu, and only the drawer's open state needs animate to draw frames.
 */
package com.jieli.aimate.home;

import static com.jieli.aimate.TestUi.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jieli.ac693x.about.AdvAboutActivity;
import com.jieli.aimate.MainApplication;
import com.jieli.aimate.ParamSettingActivity;
import com.jieli.aimate.ProductSelectActivity;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.connect.BluetoothConnectActivity;
import com.jieli.aimate.music.MusicFragment;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.aimate.utils.ParamSettings;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.impl.StandInDevice;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.component.ui.widget.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The AI speaker's home: its pages by connection, the top bar, the drawer, skins, double back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static BluetoothDevice speaker() {
        // The same address the scan lists for TABLE entry 0, so connecting and disconnecting it
        // here act on one device.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInDevice.TABLE.get(0).address);
    }

    /** The home screen as the launch opens it: after MainApplication.init(). */
    private static MainActivity home() {
        MainApplication.getApplication().init();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
        return activity;
    }

    /** Runs the screen's animations: a drawer slides only as the screen is drawn. */
    private static void animate(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A bitmap the size of the decor view gives draw a target; 40 frames 20 ms apart cover 800
        // ms of animation, which the open check below relies on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            idle(20);
            root.draw(canvas);
        }
    }

    private static int pages(MainActivity activity) {
        return ((NoScrollViewPager) activity.findViewById(R.id.main_viewpager)).getAdapter().getCount();
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.top_center_tv)).getText().toString();
    }

    @Test
    public void pagesFollowTheConnection() {
        MainActivity activity = home();
        // Before any connection only the Skills page exists and the top-right button is hidden.
        assertEquals(1, pages(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.top_right_view).getVisibility());
        // Without a device the music tab does not switch pages; it only shows the not-connected
        // toast.
        activity.findViewById(R.id.tab_music).performClick();
        idle(10);
        assertEquals(activity.getString(R.string.bt_not_connect_device), ShadowToast.getTextOfLatestToast());

        BluetoothClient.getInstance().connectToDevice(speaker());
        // The connection adds the music and speech pages while the pager stays on Skills, now at
        // index 2 of the three pages.
        idle(1000);
        NoScrollViewPager pager = activity.findViewById(R.id.main_viewpager);
        assertEquals(3, pages(activity));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.tab_skill), title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_right_view).getVisibility());

        // Music is page 0; choosing it selects its tab and shows the top centre view, and its
        // fragment is the first one the fragment manager holds.
        activity.findViewById(R.id.tab_music).performClick();
        idle(10);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_music).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_center_view).getVisibility());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MusicFragment);
        // The mic button in the bottom bar opens page 1, titled with the speech record string.
        activity.findViewById(R.id.bottom_center).performClick();
        idle(10);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.speech_record), title(activity));

        // With the speech record page showing, the top-right button opens MusicDetailActivity.
        activity.findViewById(R.id.top_right_view).performClick();
        idle(10);
        assertEquals(MusicDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Disconnecting through the manager drops the pager back to the single Skills page and
        // hides the top-right button again.
        JL_BluetoothManager.getInstance(null).disconnect(speaker());
        idle(100);
        assertEquals(1, pages(activity));
        assertEquals(activity.getString(R.string.tab_skill), title(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.top_right_view).getVisibility());
    }

    @Test
    public void doubleBackExits() {
        MainActivity activity = home();
        // The first back press only warns with the double-tap toast and leaves the activity
        // running.
        activity.onBackPressed();
        idle(10);
        assertEquals(activity.getString(R.string.double_tap_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press calls System.exit, which would end the test run; a SecurityManager that
        // throws from checkExit turns it into an exception the test can catch, and the empty
        // checkPermission lets every other check pass, including restoring the previous manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            activity.onBackPressed();
            fail("the second back press ends the process");
        } catch (SecurityException expected) {
            // The activity is already finishing when the exception arrives, so finish() ran before
            // the exit call.
            assertTrue(activity.isFinishing());
        } finally {
            // Restored in finally so later tests in the same JVM see the previous manager even
            // when an assertion fails.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void drawerItemsReachTheirScreens() {
        MainActivity activity = home();
        // top_left_view opens the drawer; isDrawerOpen only turns true once animate has drawn the
        // slide.
        activity.findViewById(R.id.top_left_view).performClick();
        animate(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.about).isVisible());
        assertTrue(nav.getMenu().findItem(R.id.connect_device).isVisible());
        // The param item is hidden here, yet performIdentifierAction below still runs its action.
        assertFalse(nav.getMenu().findItem(R.id.param).isVisible());

        nav.getMenu().performIdentifierAction(R.id.about, 0);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvAboutActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutScreen = Robolectric.buildActivity(AdvAboutActivity.class, about).setup().get();
        assertTrue(((TextView) aboutScreen.findViewById(R.id.adv_about_copyright_tv)).getText().toString()
                .contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        // The connect item opens the scan screen.
        nav.getMenu().performIdentifierAction(R.id.connect_device, 0);
        assertEquals(BluetoothConnectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.product_chose, 0);
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductSelectActivity.class.getName(), product.getComponent().getClassName());
        Activity productScreen = Robolectric.buildActivity(ProductSelectActivity.class, product).setup().get();
        // Opened from the drawer, the product screen shows its back button.
        assertEquals(View.VISIBLE, productScreen.findViewById(R.id.top_left_view).getVisibility());

        // The flag is read first so the check holds whichever way it starts: the item flips it,
        // and its title then names the protocol the flag held before, SPP when it was true and BLE
        // when false.
        boolean ble = DeviceAddrManager.getInstance().isChangeBleForUpgrade();
        nav.getMenu().performIdentifierAction(R.id.change_protocol, 0);
        assertEquals(!ble, DeviceAddrManager.getInstance().isChangeBleForUpgrade());
        assertEquals(String.format(activity.getString(R.string.protocol_settings), ble ? "SPP" : "BLE"),
                nav.getMenu().findItem(R.id.change_protocol).getTitle().toString());

        nav.getMenu().performIdentifierAction(R.id.param, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult param = shadowOf(activity).getNextStartedActivityForResult();
        // The drawer starts the parameter screen for a result with request code 546.
        assertEquals(546, param.requestCode);
        Activity paramScreen = Robolectric.buildActivity(ParamSettingActivity.class, param.intent).setup().get();
        ((CheckBox) paramScreen.findViewById(R.id.param_enable_app)).performClick();
        paramScreen.findViewById(R.id.param_tts_type_1).performClick();
        assertTrue(ParamSettings.getInstance().isEnableAppParam());
        assertEquals(1, ParamSettings.getInstance().getTtsType());
    }

    @Test
    public void skinSwitchChangesTheMicIcon() {
        MainActivity activity = home();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        ImageView mic = activity.findViewById(R.id.bottom_center);
        // getCreatedFromResId gives the drawable resource the icon was loaded from; theme_blue
        // swaps in the blue mic and theme brings the default back.
        assertEquals(R.drawable.ic_bottom_bar_mic_yichan, shadowOf(mic.getDrawable()).getCreatedFromResId());
        nav.getMenu().performIdentifierAction(R.id.theme_blue, 0);
        assertEquals(R.drawable.ic_bottom_bar_mic_yichan_blue, shadowOf(mic.getDrawable()).getCreatedFromResId());
        nav.getMenu().performIdentifierAction(R.id.theme, 0);
        assertEquals(R.drawable.ic_bottom_bar_mic_yichan, shadowOf(mic.getDrawable()).getCreatedFromResId());
    }
}
