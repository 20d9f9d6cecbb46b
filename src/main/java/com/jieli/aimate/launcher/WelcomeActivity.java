/*
 * Runs the launch flow. On first run it shows an agreement panel, and ticking the box enables
 * Start, which stores the choice and relaunches this screen. Once agreement is stored, onResume
 * hands control to the permission manager. Success checks that GPS is on, initialises the app,
 * scales the logo in, then opens MainActivity. A refused permission brings up a dialog pointing to
 * system settings, and GPS being off brings up a dialog offering location settings or exit.
 * Handler messages instead wait, one second at a time, for the media player before navigating.
 */
package com.jieli.aimate.launcher;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jieli.aimate.MainApplication;
import com.jieli.aimate.ProductSelectActivity;
import com.jieli.aimate.R;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.component.Logcat;
import com.jieli.component.PermissionManager;
import com.jieli.component.utils.PreferencesHelper;
import com.jieli.component.utils.SystemUtil;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;

import skin.support.content.res.SkinCompatResources;

public class WelcomeActivity extends AppCompatActivity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Splash time in milliseconds. The logo animation runs for LAUNCHER_TIME - 1000, so 3000 -
     * 1000 = 2000 ms.
     */
    private static final int LAUNCHER_TIME = 3000; //启动欢迎页的持续时间
    /**
     * Request code used when the GPS dialog opens the system location settings.
     */
    private static final int CHECK_GPS_CODE = 8118;
    /**
     * Each handler message code leads to a different next screen.
     */
    private static final int MSG_TO_MAIN_ACTIVITY = 8738;
    private static final int MSG_TO_PRODUCT_ACTIVITY = 8739;


    private PermissionManager mPermissionManager;
    /**
     * Preference key for whether the agreement was accepted; it reads as false when never written.
     */
    private final static String TAG_AGREE = "user_agree";

    /**
     * Both dialogs are built lazily and reused while non-null. The dismiss helpers null them, so
     * the next show builds a fresh one.
     */
    private Jl_Dialog notifyDialog;
    private Jl_Dialog notifyGpsDialog;
    /**
     * Held as a field so that onDestroy can drop its listeners and cancel it.
     */
    private ValueAnimator scaleAnim;

    /**
     * While the media player instance is still null, each message re-posts itself after 1000 ms.
     * It navigates only once the player exists, so waiting never blocks the UI thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_TO_PRODUCT_ACTIVITY:
                        if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer() == null) {
                            handler.sendEmptyMessageDelayed(MSG_TO_PRODUCT_ACTIVITY, 1000);
                        } else {
                            toProductSelectActivity();
                        }
                        break;
                    case MSG_TO_MAIN_ACTIVITY:
                        if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer() == null) {
                            handler.sendEmptyMessageDelayed(MSG_TO_MAIN_ACTIVITY, 1000);
                        } else {
                            toMainActivity();
                        }
                        break;
                }
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersive status bar is applied only after agreement, so the agreement panel keeps
        // the normal bar.
        boolean isUserAgree = PreferencesHelper.getSharedPreferences(this).getBoolean(TAG_AGREE, false);
        if(isUserAgree) {
            SystemUtil.setImmersiveStateBar(getWindow(), false);
        }
        setContentView(R.layout.activity_welcome);
        initAgreementUi();
        // Created on every launch, but its checks are driven from onResume, which skips them while
        // the agreement panel is visible.
        mPermissionManager = new PermissionManager(mPermissions, this);
        mPermissionManager.setOnPermissionStateCallback(new PermissionManager.OnPermissionStateCallback() {
            @Override
            public void onSuccess() {
                Logcat.e(TAG, "onSuccess ");
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // When GPS is off, only the dialog is shown and none of the startup below runs.
                // When the LocationManager is null, the check is skipped and startup goes on.
                if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showNotifyGPSDialog();
                    return;
                }
                // App initialisation happens only after every permission is granted and GPS is on.
                MainApplication.getApplication().init();
                ImageView logoView = findViewById(R.id.iv_launcher_logo);
                logoView.setImageResource(R.mipmap.ic_logo_yichan);
                logoView.setVisibility(View.VISIBLE);
                // Scales the logo on both axes from 0 to 1 over 2000 ms, so it ends at full size.
                scaleAnim = ValueAnimator.ofFloat(0, 1);
                scaleAnim.setDuration(LAUNCHER_TIME - 1000);
                scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        logoView.setScaleX(value);
                        logoView.setScaleY(value);
                    }
                });
                scaleAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The end of the animation opens the home screen directly, without going
                        // through the handler.
                        toMainActivity();
                    }
                });
                scaleAnim.start();
            }

            @Override
            public void onFailed(String permissionName, Intent intent) {
                Logcat.e(TAG, "showToPermissionSettingDialog ");
                // Called by the permission manager with the refused permission and the intent that
                // leads to its settings.
                showToPermissionSettingDialog(permissionName, intent);
            }
        });
    }

    /**
     * If the agreement is already stored, the inflated layout is left untouched. Otherwise the
     * launcher image is hidden, the agreement panel is shown, and Start stays disabled until the
     * box is ticked.
     */
    private void initAgreementUi() {
        boolean isUserAgree = PreferencesHelper.getSharedPreferences(this).getBoolean(TAG_AGREE, false);
        if (isUserAgree) {
            return;
        }
        findViewById(R.id.iv_launcher).setVisibility(isUserAgree ? View.VISIBLE : View.GONE);
        findViewById(R.id.agreement_layout).setVisibility(isUserAgree ? View.GONE : View.VISIBLE);

        ImageView logoView = findViewById(R.id.iv_user_agree_logo);
        logoView.setImageResource(R.mipmap.ic_logo_yichan);

        TextView userAgreementText = findViewById(R.id.user_agreement_text);
        // setFlags replaces all paint flags with the underline flag, which is why anti-aliasing is
        // switched back on right after.
        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementText.getPaint().setAntiAlias(true);

        final Button startButton = findViewById(R.id.start_button);
        // Starts disabled to match the initially unticked checkbox.
        startButton.setEnabled(false);

        CheckBox agreementCk = findViewById(R.id.agreement_checkbox);
        agreementCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                startButton.setEnabled(isChecked);
                // Written on every toggle, so unticking stores false again. The button background
                // swaps between the blue and grey drawables to match.
                com.jieli.JLTuringAi.utils.PreferencesHelper.putBooleanValue(WelcomeActivity.this.getApplication(),TAG_AGREE, isChecked);
                startButton.setBackground(SkinCompatResources.getDrawable(WelcomeActivity.this,(isChecked ? R.drawable.bg_blue_gradient : R.drawable.bg_gray_gradient)));
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With agreement stored, this screen relaunches itself and finishes the old
                // instance, so onCreate runs again and skips the panel. Otherwise Start only
                // clears its selected state.
                if (PreferencesHelper.getSharedPreferences(getApplicationContext()).getBoolean(TAG_AGREE, false)) {
                    startActivity(new Intent(WelcomeActivity.this, WelcomeActivity.class));
                    WelcomeActivity.this.finish();
                } else {
                    startButton.setSelected(false);
                }
            }
        });

        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page on top; coming back resumes this screen with the panel
                // still visible.
                startActivity(new Intent(WelcomeActivity.this, UserAgreementActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isUserAgree = PreferencesHelper.getSharedPreferences(this).getBoolean(TAG_AGREE, false);
        // On the agreement screen only Start goes on, even with the box ticked.
        if(!isUserAgree || findViewById(R.id.agreement_layout).getVisibility() == View.VISIBLE) {
            return;
        }
        // While the permission dialog is showing, the permission check is not rerun on resume.
        if (notifyDialog != null && notifyDialog.isShow()) return;
        mPermissionManager.onResume();
    }

    /**
     * Requested together through the permission manager. Each entry has a message branch in
     * showToPermissionSettingDialog.
     */
    private static final String[] mPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.READ_PHONE_STATE,
    };


    /**
     * Builds the message from a fixed prefix, a phrase for the refused permission, and a settings
     * path ending in the app name. The first call builds the dialog; later calls only update the
     * content on the existing builder.
     */
    private void showToPermissionSettingDialog(String permission, final Intent intent) {
        StringBuilder permissionMsg = new StringBuilder();
        permissionMsg.append("为了能正常的使用软件，请");
        if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            permissionMsg.append("允许读写联系人");
        } else if (permission.equals(Manifest.permission.WRITE_CONTACTS)) {
            permissionMsg.append("允许读写联系人");
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            permissionMsg.append("允许使用麦克风");
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            permissionMsg.append("允许读取手机信息");
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionMsg.append("允许获取定位信息");
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionMsg.append("允许获取定位信息");
        } else if (permission.equals(Manifest.permission.BLUETOOTH)) {
            permissionMsg.append("允许使用蓝牙");
        } else if (permission.equals(Manifest.permission.BLUETOOTH_ADMIN)) {
            permissionMsg.append("允许使用蓝牙");
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionMsg.append("允许文件读写");
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionMsg.append("允许文件读写");
        } else if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
            permissionMsg.append("允许使用修改手机设置");
        } else {
            // Any permission without a branch ends here, so no dialog appears for it.
            return;
        }
        permissionMsg.append("操作路径为：");
        permissionMsg.append("设置>应用管理>").append(getString(R.string.app_name)).append(">权限");
        if (null == notifyDialog) {
            notifyDialog = Jl_Dialog.builder()
                    .title(getString(R.string.tips))
                    .content(permissionMsg.toString())
                    .left(getString(R.string.cancel))
                    .right(getString(R.string.to_setting))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fg) {
                            // Cancel closes the launch screen instead of continuing without the
                            // permission.
                            finish();
                        }
                    })
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fg) {
                            // Opens the settings intent given to this call, then dismisses the
                            // dialog while keeping the instance.
                            startActivity(intent);
                            if (null != notifyDialog) {
                                notifyDialog.dismiss();
                            }
                        }
                    })
                    .build();
        } else {
            Logcat.e(TAG, permissionMsg.toString());
            if (notifyDialog.getBuilder() != null) {
                // The dialog is reused, so only its text changes for the newly refused permission.
                notifyDialog.getBuilder().content(permissionMsg.toString());
            }
        }
        // Shown only when it is not already up, so the same fragment is not added twice.
        if(!notifyDialog.isShow()) {
            Logcat.e(TAG, permissionMsg.toString());
            notifyDialog.show(getSupportFragmentManager(), "request_permission");
        }
    }

    private void dismissNotifyDialog(){
        if (null != notifyDialog) {
            // Dismiss is skipped once the activity is destroyed; the field is nulled either way,
            // so the next request builds a new dialog.
            if (notifyDialog.isShow() && !isDestroyed()) {
                notifyDialog.dismiss();
            }
            notifyDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the outcome so the permission manager can fire onSuccess or onFailed.
        mPermissionManager.onRequestResult(requestCode, permissions, grantResults);
    }

    private void toMainActivity() {
        //切换activity
        Logcat.e("SpeechAiManager", "BluetoothConnectActivity");
        AppUtil.getConnectActivityClass();
        // Finishing here keeps Back from returning to the splash.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void toProductSelectActivity() {
        Logcat.e("SpeechAiManager", "toProductSelectActivity");
        // Finishing here keeps Back from returning to the splash.
        startActivity(new Intent(this, ProductSelectActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logcat.e("onStop", "onStop 1");
        // Dismisses the dialog but keeps the instance, so a later refusal can reuse it.
        if (null != notifyDialog && notifyDialog.isShow()) {
            notifyDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending navigation messages, so no polling or activity start happens after this
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        // The logo animation is dropped with its end callback, so no home opens after this screen.
        if (scaleAnim != null) {
            scaleAnim.removeAllListeners();
            scaleAnim.cancel();
        }
        // Dismisses the permission dialog if it is still showing and nulls its field.
        dismissNotifyDialog();
        notifyDialog = null;
        super.onDestroy();
    }

    /**
     * 显示提示对话框
     */
    private void showNotifyGPSDialog() {
        // Built once and reused until dismissNotifyGPSDialog nulls it.
        if(null == notifyGpsDialog) {
            notifyGpsDialog = Jl_Dialog.builder()
                    .title(getString(R.string.tips))
                    .content(getString(R.string.open_gpg_tip))
                    .left(getString(R.string.exit))
                    .right(getString(R.string.to_setting))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fg) {
                            dismissNotifyGPSDialog();
                            finish();
                            // Exit ends the whole process after finishing, not just this screen.
                            System.exit(0);
                        }
                    })
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fg) {
                            // Dismissed and nulled before leaving for settings, so a later GPS
                            // check builds a new dialog.
                            dismissNotifyGPSDialog();
                            Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Opens the system location settings under CHECK_GPS_CODE. Coming back
                            // resumes this screen, and onResume hands control to the permission
                            // manager again.
                            startActivityForResult(gpsIntent, CHECK_GPS_CODE);
                        }
                    })
                    .build();
        }
        if(!notifyGpsDialog.isShow()) {
            notifyGpsDialog.show(getSupportFragmentManager(), "notify_gps_dialog");
        }
    }

    private void dismissNotifyGPSDialog(){
        if (null != notifyGpsDialog) {
            // The same rule as the permission dialog: skip dismiss after destroy, but always null
            // the field.
            if (notifyGpsDialog.isShow() && !isDestroyed()) {
                notifyGpsDialog.dismiss();
            }
            notifyGpsDialog = null;
        }
    }
}
