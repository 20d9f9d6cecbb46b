/*
 * Hosts one settings fragment, chosen by a tag string, under a shared top bar. Callers launch it
 * through startSubSettings with a fragment's simple class name and an optional bundle. onCreate
 * reads both from the intent, and switchSubFragment finds or creates the matching fragment, gives
 * it the bundle and swaps it into the container. Fragments can call updateTopBar to set the title
 * and the left and right icons.
 */
package com.jieli.ac693x.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jieli.ac693x.connect.HistoryDeviceFragment;
import com.jieli.aimate.R;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.ui.base.BaseFragment;

/**
 * 设置二级界面
 */
public class SettingsSubActivity extends BaseActivity {
    /**
     * 顶部导航栏(Left)
     */
    private ImageView mTopLeftIv;
    /**
     * 顶部导航栏(Right)
     */
    private ImageView mTopRightIv;
    /**
     * 顶部导航栏(Center)
     */
    private TextView mTopCenterTv;

    /**
     * Fragment most recently shown. It is passed to the four-argument changeFragment as the one
     * being switched away from.
     */
    private BaseFragment mFragment;

    //region obtain data
    public static void startSubSettings(Activity activity, String fragmentTag) {
        // Uses no bundle and a request code of -1, so no result is expected.
        startSubSettings(activity, fragmentTag, null);
    }

    public static void startSubSettings(Activity activity, String fragmentTag, Bundle bundle) {
        startSubSettings(activity, -1, fragmentTag, bundle);
    }

    public static void startSubSettings(Activity activity, int requestCode, String fragmentTag, Bundle bundle) {
        Intent intent = new Intent(activity, SettingsSubActivity.class);
        intent.putExtra("fragment_tag", fragmentTag);
        // The bundle may be null; switchSubFragment then leaves the fragment's existing bundle
        // alone.
        intent.putExtra("fragment_bundle", bundle);
        // Here zero still starts for a result, unlike LedSettingsActivity, which needs a positive
        // code.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    //endregion

    //region lifeCycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_sub);
        initView();
        Intent intent = getIntent();
        if (null != intent) {
            switchSubFragment(intent.getStringExtra("fragment_tag"), intent.getBundleExtra("fragment_bundle"));
        }
    }

    //endregion

    //region init View

    private void initView() {
        // Hides the two extra centre text views so that only the main title can show.
        findViewById(R.id.top_center_tv2).setVisibility(View.GONE);
        findViewById(R.id.top_center_tv3).setVisibility(View.GONE);

        mTopLeftIv = findViewById(R.id.top_left_view);
        mTopRightIv = findViewById(R.id.top_right_view);
        mTopCenterTv = findViewById(R.id.top_center_tv);

    }

    public void updateTopBar(String name, int leftResId, View.OnClickListener leftListener,
                             int rightResId, View.OnClickListener rightListener) {
        // An empty name leaves the title as it was rather than clearing it.
        if (!TextUtils.isEmpty(name)) {
            mTopCenterTv.setVisibility(View.VISIBLE);
            mTopCenterTv.setText(name);
        }
        // A resource id of zero or less hides the icon. A null listener keeps whatever listener
        // was set before.
        if (leftResId > 0) {
            mTopLeftIv.setVisibility(View.VISIBLE);
            mTopLeftIv.setImageResource(leftResId);
            if (null != leftListener) mTopLeftIv.setOnClickListener(leftListener);
        } else {
            mTopLeftIv.setVisibility(View.GONE);
        }

        if (rightResId > 0) {
            mTopRightIv.setVisibility(View.VISIBLE);
            mTopRightIv.setImageResource(rightResId);
            if (null != rightListener) mTopRightIv.setOnClickListener(rightListener);
        } else {
            mTopRightIv.setVisibility(View.GONE);
        }
    }

    //endregion

    //region handler event

    private void switchSubFragment(String tag, Bundle bundle) {
        // A null or empty tag does nothing, so the container stays empty.
        if (TextUtils.isEmpty(tag)) return;
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.settings_sub_container);
        // If the container already shows a fragment of this class, it gets the new bundle and a
        // direct onResume call instead of being replaced.
        if (null != fragment && fragment.getClass().getSimpleName().equals(tag)) {
            if (null != bundle) {
                fragment.setBundle(bundle);
            }
            fragment.onResume();
            return;
        }
        BaseFragment targetFragment = null;
        // Only these two tags are recognised; any other tag leaves targetFragment null and nothing
        // changes.
        if (DeviceSettingsFragment.class.getSimpleName().equals(tag)) {
            // An existing fragment with this tag is reused before a new instance is created.
            targetFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (null == targetFragment) {
                targetFragment = DeviceSettingsFragment.newInstance();
            }
        } else if (HistoryDeviceFragment.class.getSimpleName().equals(tag)) {
            targetFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (null == targetFragment) {
                targetFragment = HistoryDeviceFragment.newInstance();
            }
        }
        if (null != targetFragment) {
            if (null != bundle) {
                targetFragment.setBundle(bundle);
            }
            // The first fragment uses the three-argument changeFragment; later ones also pass the
            // previous fragment.
            if (null == mFragment) {
                changeFragment(R.id.settings_sub_container, targetFragment, tag);
            } else {
                changeFragment(R.id.settings_sub_container, mFragment, targetFragment, tag);
            }
            mFragment = targetFragment;
        }
    }

    //endregion
}
