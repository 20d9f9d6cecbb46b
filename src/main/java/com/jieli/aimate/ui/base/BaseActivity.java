/*
 * Base activity that keeps each screen subscribed to Bluetooth events for its lifetime. onCreate
 * registers a listener on the shared BluetoothClient, and onDestroy removes it. While registered,
 * a connection status of 0 or 2 closes the activity unless it is the home or connect screen. It
 * also applies the immersive status-bar setting and supplies the skin library's delegate.
 */
package com.jieli.aimate.ui.base;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.SkinAppCompatDelegateImpl;

import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.connect.BluetoothConnectActivity;
import com.jieli.aimate.home.MainActivity;
import com.jieli.component.base.Jl_BaseActivity;
import com.jieli.component.utils.SystemUtil;

public class BaseActivity extends Jl_BaseActivity {
    /**
     * Uses the runtime class, so each subclass gets its own simple name rather than
     * "BaseActivity".
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * 蓝牙回调
     */
    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl(){
        @Override
        public void onConnection(final BluetoothDevice device, final int status) {
            // The parent handler runs first, so its behaviour is kept before the status check
            // decides whether to close.
            super.onConnection(device, status);
            // 状态 0 或 2 时，除主页和连接页外的界面都关闭
            if(status == 0 || status == 2){
                // The instanceof checks test the concrete subclass, so screens that extend
                // MainActivity or BluetoothConnectActivity also stay open.
                if(!(BaseActivity.this instanceof MainActivity)
                        && !(BaseActivity.this instanceof BluetoothConnectActivity)){
                    finish();
                }
            }
        }

        @Override
        public void onDiscovery(final BluetoothDevice device) {
            super.onDiscovery(device);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setImmersiveStateBar(getWindow(), false);
        /**
         * 注册回调
         */
        BluetoothClient.getInstance().registerEventListener(callback);
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // Returns the skin library's delegate in place of the default one, so views built through
        // it can pick up skinned resources.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    protected void onDestroy() {
        /**
         * 注销回调
         */
        BluetoothClient.getInstance().unregisterEventListener(callback);

        // The listener is removed before the parent teardown, so a connection event arriving now
        // no longer reaches this activity's callback.
        super.onDestroy();
    }
}
