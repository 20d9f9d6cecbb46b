// Stand-in for the maker's component library (not published): the base support Fragment, with a
// bundle, fragment switching, toasts and a network-change callback.
package com.jieli.component.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.jieli.component.utils.ToastUtil;

public class Jl_BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    private Bundle bundle;
    private Context receiverContext;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast()) return;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            onNetworkAvailableChange(info != null && info.isConnected(), info == null ? -1 : info.getType());
        }
    };

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        receiverContext = context.getApplicationContext();
        receiverContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDetach() {
        if (receiverContext != null) receiverContext.unregisterReceiver(networkReceiver);
        receiverContext = null;
        super.onDetach();
    }

    protected void onNetworkAvailableChange(boolean isAvailable, int networkType) {
    }

    public void showToastShort(int resId) {
        ToastUtil.showToastShort(resId);
    }

    /** Puts the fragment in the container: this fragment's own when its view holds it, else its host's. */
    public void changeFragment(int containerId, Fragment fragment, String tag) {
        View view = getView();
        FragmentManager manager = view != null && view.findViewById(containerId) != null
                ? getChildFragmentManager() : getFragmentManager();
        if (manager != null) manager.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }
}
