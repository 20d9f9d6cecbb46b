/*
 * Finds the activity's title-bar views, casts each one into its matching field, and routes clicks
 * on the left view to leftViewClick. unbind undoes this by clearing the fields and the listener,
 * and it can run once per binding.
 */
package com.jieli.aimate.launcher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class UserAgreementActivity_ViewBinding implements Unbinder {
  private UserAgreementActivity target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View topLeftViewClickTarget;

  @UiThread
  public UserAgreementActivity_ViewBinding(UserAgreementActivity target) {
    // Uses the window's decor view as the search root, so any view in the whole window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAgreementActivity_ViewBinding(final UserAgreementActivity target, View source) {
    this.target = target;

    View view;
    // Fails with this description if the id is absent. The text names both the field and the
    // method, because the same view feeds both.
    view = Utils.findRequiredView(source, R.id.top_left_view, "field 'topLeftView' and method 'leftViewClick'");
    target.topLeftView = Utils.castView(view, R.id.top_left_view, "field 'topLeftView'", ImageView.class);
    topLeftViewClickTarget = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps closes the screen at
    // most once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftViewClick(p0);
      }
    });
    target.topRightView = Utils.findRequiredViewAsType(source, R.id.top_right_view, "field 'topRightView'", ImageView.class);
    target.topCenterTv = Utils.findRequiredViewAsType(source, R.id.top_center_tv, "field 'topCenterTv'", TextView.class);
    target.topCenterView = Utils.findRequiredViewAsType(source, R.id.top_center_view, "field 'topCenterView'", LinearLayout.class);
    target.topCenterLayout = Utils.findRequiredViewAsType(source, R.id.top_center_layout, "field 'topCenterLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAgreementActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLeftView = null;
    target.topRightView = null;
    target.topCenterTv = null;
    target.topCenterView = null;
    target.topCenterLayout = null;

    // Removes the listener so a later click cannot reach leftViewClick on a cleared target.
    topLeftViewClickTarget.setOnClickListener(null);
    topLeftViewClickTarget = null;
  }
}
