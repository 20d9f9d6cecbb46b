/*
 * Launches WelcomeActivity as Android would and walks its start-up: the agreement screen until the
 * user_agree preference is set, then the permission request, then a GPS check, then a logo shown
 * for a while before MainActivity starts. agreedLaunch presets the preference, answerPermissions
 * answers the activity's last permission request and grants each accepted permission in the shadow
 * application, and homeStartedOnce drains the started intents to check that the home starts
 * exactly once. setGps switches the GPS provider of the shadow LocationManager before a launch
 * reads it. Pause, stop, restart and resume calls on the controllers play the pauses that a
 * permission dialog or a settings screen cause on a device.
 */
package com.jieli.aimate.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jieli.aimate.R;
import com.jieli.aimate.home.MainActivity;
import com.jieli.component.ui.widget.NoScrollViewPager;
import com.jieli.component.utils.PreferencesHelper;

import static com.jieli.aimate.TestUi.clickText;
import static com.jieli.aimate.TestUi.dialog;
import static com.jieli.aimate.TestUi.findText;
import static com.jieli.aimate.TestUi.idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


/** The launch as Android starts the app: agreement, permissions, GPS, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.READ_PHONE_STATE};

    private static void setGps(boolean on) {
        // Only the GPS provider is switched, since that is the one the GPS dialog checks in these
        // tests.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static ActivityController<WelcomeActivity> agreedLaunch() {
        // Writing the flag before setup skips the agreement screen, so the launch goes straight to
        // its permission request.
        PreferencesHelper.putBooleanValue(RuntimeEnvironment.getApplication(), "user_agree", true);
        return Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    /** An agreed launch whose permission request is granted, paused and resumed as on Android. */
    private static ActivityController<WelcomeActivity> grantedLaunch() {
        // Pausing before the answer and resuming after it mirror the permission dialog on a
        // device; the resume is where the activity goes on with the answer.
        ActivityController<WelcomeActivity> controller = agreedLaunch().pause();
        answerPermissions(controller.get(), true);
        return controller.resume();
    }

    /** Answers the permission request the activity made; granted or not. */
    private static void answerPermissions(WelcomeActivity activity, boolean grantAll) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the launch asks for its permissions", request);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // With grantAll false only RECORD_AUDIO is denied; for example, of eight requested
            // permissions seven are granted and one refused, which is enough to bring up the
            // settings dialog.
            boolean granted = grantAll || !Manifest.permission.RECORD_AUDIO.equals(request.requestedPermissions[i]);
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // Granting in the shadow application too makes later permission checks agree with the
            // results passed in.
            if (granted) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
        }
        // Called directly with the request's own code and permission names, as the platform would
        // after its dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(100);
    }

    /** The one start of the home screen among the screens the activity started. */
    private static Intent homeStartedOnce(WelcomeActivity activity) {
        Intent home = null;
        // Reads started intents until the queue is empty, so a second start of MainActivity trips
        // the null check.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (new ComponentName(activity, MainActivity.class).equals(started.getComponent())) {
                assertNull("home is started once", home);
                home = started;
            }
        }
        assertNotNull("home is started", home);
        return home;
    }

    @Test
    public void agreementThenPermissionsThenHomeWithOnlySkills() {
        // No preference is preset here, so the agreement layout shows and start stays disabled
        // until the box is ticked, which also stores user_agree.
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = first.get();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.agreement_layout).getVisibility());
        View start = welcome.findViewById(R.id.start_button);
        assertFalse(start.isEnabled());

        welcome.findViewById(R.id.agreement_checkbox).performClick();
        assertTrue(start.isEnabled());
        assertTrue(PreferencesHelper.getSharedPreferences(welcome).getBoolean("user_agree", false));
        start.performClick();
        // Start relaunches WelcomeActivity itself and finishes, so the fresh build below plays
        // that relaunch.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        setGps(true);
        // As on Android, the permission request pauses the activity, which resumes after the answer.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup().pause();
        WelcomeActivity relaunched = controller.get();
        answerPermissions(relaunched, true);
        controller.resume();
        assertEquals(View.VISIBLE, relaunched.findViewById(R.id.iv_launcher_logo).getVisibility());
        // The logo shows first; the 2500 ms idle lets the delayed start of the home happen.
        idle(2500);
        Intent home = homeStartedOnce(relaunched);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        NoScrollViewPager pager = main.findViewById(R.id.main_viewpager);
        // The launch reaches a home with no device connected, so only the Skills page exists and
        // its tab is selected.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(main.getString(R.string.tab_skill), ((TextView) main.findViewById(R.id.top_center_tv)).getText().toString());
        assertTrue(main.findViewById(R.id.tab_skill).isSelected());
    }

    @Test
    public void refusedPermissionShowsTheSettingsDialog() {
        setGps(true);
        WelcomeActivity activity = agreedLaunch().get();
        // A refused permission brings up the dialog tagged "request_permission"; to_setting opens
        // this app's details settings.
        answerPermissions(activity, false);
        View root = dialog(activity, "request_permission");
        assertNotNull(findText(root, activity.getString(R.string.tips)));

        clickText(root, activity.getString(R.string.to_setting));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // A second launch is needed because the first already left through the settings button;
        // here cancel must finish the activity.
        WelcomeActivity other = agreedLaunch().get();
        answerPermissions(other, false);
        clickText(dialog(other, "request_permission"), other.getString(R.string.cancel));
        assertTrue(other.isFinishing());
    }

    @Test
    public void gpsOffShowsTheGpsDialogUntilGpsIsOnBackFromTheSettings() {
        setGps(false);
        ActivityController<WelcomeActivity> controller = grantedLaunch();
        WelcomeActivity activity = controller.get();
        View root = dialog(activity, "notify_gps_dialog");
        assertNotNull(findText(root, activity.getString(R.string.open_gpg_tip)));
        // While GPS is off the logo stays hidden behind the GPS dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_launcher_logo).getVisibility());

        clickText(root, activity.getString(R.string.to_setting));
        // The GPS dialog opens location settings for a result; stop, restart and resume then play
        // the return from that screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        controller.pause().stop().restart().resume();
        View again = dialog(activity, "notify_gps_dialog");
        // A different dialog view on return proves the dialog was shown anew, not merely left up.
        assertNotSame("the GPS dialog shows again with GPS still off", root, again);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_launcher_logo).getVisibility());

        clickText(again, activity.getString(R.string.to_setting));
        setGps(true);
        // With GPS now on, the return from settings shows the logo and then starts the home
        // exactly once.
        controller.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_launcher_logo).getVisibility());
        idle(2500);
        homeStartedOnce(activity);
    }

    @Test
    public void backDuringTheLogoOpensNoHome() {
        setGps(true);
        ActivityController<WelcomeActivity> controller = grantedLaunch();
        WelcomeActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_launcher_logo).getVisibility());
        // Back during the logo, followed by destroy, must drop the pending home start: after 2500
        // ms no started intent names MainActivity.
        activity.onBackPressed();
        controller.pause().stop().destroy();
        idle(2500);
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(activity, MainActivity.class), started.getComponent());
        }
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.user_agreement_text).performClick();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview_user_agreement);
        // The agreement page loads the bundled HTML from the app's assets, titles itself with the
        // agreement string, and its back button finishes it.
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(page.getString(R.string.user_agreement), ((TextView) page.findViewById(R.id.top_center_tv)).getText().toString());
        page.findViewById(R.id.top_left_view).performClick();
        assertTrue(page.isFinishing());
    }
}
