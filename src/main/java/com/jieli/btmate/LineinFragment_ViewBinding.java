/*
 * Connects LineinFragment to its layout: the constructor finds the play/pause view, stores it in
 * the fragment's field and routes its clicks to onClick, and unbind undoes both.
 */
package com.jieli.btmate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class LineinFragment_ViewBinding implements Unbinder {
  private LineinFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment field is cleared.
   */
  private View ivPlayOrPauseView;

  @UiThread
  public LineinFragment_ViewBinding(final LineinFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout has no view with this id, naming the field and method
    // in its message.
    view = Utils.findRequiredView(source, R.id.iv_music_play_Pause, "field 'ivPlayOrPause' and method 'onClick'");
    target.ivPlayOrPause = Utils.castView(view, R.id.iv_music_play_Pause, "field 'ivPlayOrPause'", ImageView.class);
    ivPlayOrPauseView = view;
    // The debouncing listener drops repeat clicks that arrive together, so one tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LineinFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlayOrPause = null;

    ivPlayOrPauseView.setOnClickListener(null);
    ivPlayOrPauseView = null;
  }
}
