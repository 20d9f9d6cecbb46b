/*
 * ButterKnife binding for DeviceListFragment. The constructor looks up the support-format TextView
 * and device RecyclerView by id and stores them in the fragment's fields. unbind clears both
 * fields and drops the target, so a second unbind throws.
 */
package com.jieli.aimate.music.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class DeviceListFragment_ViewBinding implements Unbinder {
  private DeviceListFragment target;

  @UiThread
  public DeviceListFragment_ViewBinding(DeviceListFragment target, View source) {
    this.target = target;

    // A missing or wrongly typed view makes this lookup throw, naming the field in the message.
    target.tvSupportFormat = Utils.findRequiredViewAsType(source, R.id.tv_support_format, "field 'tvSupportFormat'", TextView.class);
    target.rcDeviceList = Utils.findRequiredViewAsType(source, R.id.rc_device_list, "field 'rcDeviceList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListFragment target = this.target;
    // Guards against a repeated unbind; target is nulled just after, so only the first call
    // passes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSupportFormat = null;
    target.rcDeviceList = null;
  }
}
