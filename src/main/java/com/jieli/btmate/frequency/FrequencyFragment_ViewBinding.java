/*
 * Binds FrequencyFragment's title, icon, value label and ruler to their views by id when the
 * fragment calls ButterKnife.bind. unbind clears those four fields when the fragment's view is
 * destroyed. No listeners are attached here, so unbinding only nulls fields.
 */
package com.jieli.btmate.frequency;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class FrequencyFragment_ViewBinding implements Unbinder {
  private FrequencyFragment target;

  @UiThread
  public FrequencyFragment_ViewBinding(FrequencyFragment target, View source) {
    this.target = target;

    // Each lookup fails if the view is missing or is not of the given class, naming the field in
    // its message.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.frequency_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.frequency_right_img, "field 'mRightIcon'", ImageView.class);
    target.mMessageValueTv = Utils.findRequiredViewAsType(source, R.id.frequency_message_value, "field 'mMessageValueTv'", TextView.class);
    target.mSlidingView = Utils.findRequiredViewAsType(source, R.id.frequency_sliding_view, "field 'mSlidingView'", SlidingRuler.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrequencyFragment target = this.target;
    // Throws on a second call, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightIcon = null;
    target.mMessageValueTv = null;
    target.mSlidingView = null;
  }
}
