/*
 * Binds each scanned BluetoothDevice's name into an item_scan_result row and hides the row's
 * divider line only on the last device.
 */
package com.jieli.ac693x.connect;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;

public class ScanResultAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {

    public ScanResultAdapter() {
        super(R.layout.item_scan_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {
        // A null holder or device skips binding entirely.
        if (null == helper || null == item) return;
        helper.setText(R.id.item_scan_result_name_tv, item.getName());
        View lineView = helper.getView(R.id.item_scan_result_line);
        // The layout position counts header views, so subtracting getHeaderLayoutCount gives the
        // data index; with one header and three devices, layout position 3 is index 2, equal to
        // size minus one, so its line is hidden.
        if (helper.getLayoutPosition() - getHeaderLayoutCount() == getData().size() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }
}
