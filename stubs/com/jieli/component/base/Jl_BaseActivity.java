// Stand-in for the maker's component library (not published): the base AppCompat screen, tracked by
// ActivityManager, with fragment switching and a custom back handler.
package com.jieli.component.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.jieli.component.ActivityManager;

public class Jl_BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    protected CustomBackPress mCustomBackPress;

    public interface CustomBackPress {
        boolean onBack();
    }

    public void setCustomBackPress(CustomBackPress customBackPress) {
        mCustomBackPress = customBackPress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    public void changeFragment(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public void changeFragment(int containerId, Fragment from, Fragment to, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (from != null && from.isAdded()) transaction.hide(from);
        if (to.isAdded()) transaction.show(to);
        else transaction.add(containerId, to, tag);
        transaction.commitAllowingStateLoss();
    }
}
