// Stand-in for the maker's component library (not published): asks Android for the permissions not
// yet granted and reports success, or the first refused permission with an Intent to this app's settings.
// Success is reported from each resume that finds every permission granted (Android resumes the activity
// after its permission dialog); the request's result reports a refusal only.
package com.jieli.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static final int REQUEST_CODE = 0x5053;
    private final String[] permissions;
    private final Activity activity;
    private OnPermissionStateCallback callback;
    private boolean requesting;

    public interface OnPermissionStateCallback {
        void onSuccess();

        void onFailed(String permissionName, Intent settingsIntent);
    }

    public PermissionManager(String[] permissions, Activity activity) {
        this.permissions = permissions;
        this.activity = activity;
    }

    public void setOnPermissionStateCallback(OnPermissionStateCallback callback) {
        this.callback = callback;
    }

    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public void onResume() {
        if (requesting) return;
        List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            if (callback != null) callback.onSuccess();
            return;
        }
        requesting = true;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        requesting = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                if (callback != null) callback.onFailed(permissions[i], intent);
                return;
            }
        }
    }
}
