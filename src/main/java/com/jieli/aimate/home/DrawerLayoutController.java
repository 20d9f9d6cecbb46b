/*
 * Handles taps on the side drawer's menu. Each item either opens another screen from the hosting
 * MainActivity, flips the stored upgrade transport between BLE and SPP, or switches the skin, and
 * the drawer is closed afterwards. MainActivity creates it with the drawer and itself, installs it
 * as the NavigationView's item listener, and then passes the view in through setNavigationView so
 * that the protocol item's title can be rewritten.
 */
package com.jieli.aimate.home;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import com.jieli.aimate.ParamSettingActivity;
import com.jieli.aimate.ProductSelectActivity;
import com.jieli.aimate.R;
import com.jieli.ac693x.about.AdvAboutActivity;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.bluetooth.tool.DeviceAddrManager;

import skin.support.SkinCompatManager;

/**
 * 侧滑栏菜单控制类
 */
public class DrawerLayoutController implements NavigationView.OnNavigationItemSelectedListener {
    private final DrawerLayout mDrawerLayout;
    private final MainActivity mainActivity;
    /**
     * Set later through setNavigationView; while it is null, tapping the protocol item changes
     * nothing.
     */
    private NavigationView mNavigationView;

    public DrawerLayoutController(DrawerLayout drawerLayout, MainActivity mainActivity) {
        mDrawerLayout = drawerLayout;
        this.mainActivity = mainActivity;
    }

    public void setNavigationView(NavigationView navView) {
        mNavigationView = navView;
    }

    /**
     * Every item, including unknown ids, ends by closing the start-side drawer and returns true so
     * the menu treats the selection as consumed.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about: {
                Intent intent = new Intent(mainActivity, AdvAboutActivity.class);
                mainActivity.startActivity(intent);
            }
            break;
            case R.id.change_protocol:
                if (mNavigationView != null) {
                    // Inverts the stored flag and writes it back, so each tap alternates; e.g. a
                    // stored false becomes true and the title is formatted with "BLE".
                    boolean isBle = !DeviceAddrManager.getInstance().isChangeBleForUpgrade();
                    DeviceAddrManager.getInstance().setChangeBleForUpgrade(isBle);
                    String title = String.format(mainActivity.getString(R.string.protocol_settings), isBle ? "BLE" : "SPP");
                    mNavigationView.getMenu().findItem(R.id.change_protocol).setTitle(title);
                }
                break;
            case R.id.connect_device: {
                Class cls = AppUtil.getConnectActivityClass();
                mainActivity.startActivity(new Intent(mainActivity, cls));
            }
            break;
            case R.id.param:
                // Request code 546 is the one MainActivity.onActivityResult checks to
                // re-initialise speech AI when the settings screen returns.
                mainActivity.startActivityForResult(new Intent(mainActivity, ParamSettingActivity.class), 546);
                break;

            case R.id.product_chose: {
                Intent intent = new Intent(mainActivity, ProductSelectActivity.class);
                intent.putExtra("KEY_PRODUCT_SHOW_BACK", true);
                mainActivity.startActivity(intent);
            }
            break;
            case R.id.theme_blue:
                // Loads the skin named blue with strategy argument 1, while the theme item goes
                // back to the default skin; MainActivity's skin observer repaints its icons after
                // either.
                SkinCompatManager.getInstance().loadSkin("blue", 1);
                break;
            case R.id.theme:
                SkinCompatManager.getInstance().restoreDefaultTheme();
                break;
            default:
                break;
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
}
