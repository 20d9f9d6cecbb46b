package com.jieli.ac693x.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.ui.base.BaseActivity;

import java.util.Calendar;

public class AdvAboutActivity extends BaseActivity {

    private BluetoothClient mBluetoothClient;

    private TextView mVersionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_about);
        mVersionTv = findViewById(R.id.adb_about_device_version_tv);
        UIHelper.updateTopBar(this, getString(R.string.about), R.mipmap.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        }, -1, null);

        TextView copyrightTv = findViewById(R.id.adv_about_copyright_tv);
        copyrightTv.setText(String.format(getString(R.string.copyright), Calendar.getInstance().get(Calendar.YEAR)));

        updateVersionUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBluetoothClient != null) {
            mBluetoothClient = null;
        }
    }

    private BluetoothClient getBluetoothClient() {
        if (mBluetoothClient == null) {
            mBluetoothClient = BluetoothClient.getInstance();
        }
        return mBluetoothClient;
    }

    private void updateVersion(String version) {
        if (mVersionTv != null)
            mVersionTv.setText(version);
    }

    /**
     * Looks up this app's own package with no extra flags and formats its version name into the
     * version string.
     */
    private void updateVersionUI() {

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            updateVersion(getString(R.string.app_version_name, info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version text keeps whatever the layout gave it.
            e.printStackTrace();
        }
    }
}
