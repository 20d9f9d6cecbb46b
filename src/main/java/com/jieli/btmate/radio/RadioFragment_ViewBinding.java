/*
 * Connects RadioFragment to its layout. The constructor finds each required view in source,
 * assigns the fragment's six view fields and attaches debounced click listeners that call its
 * @OnClick methods. It keeps its own references to the nine clickable views so that unbind can
 * detach them later. unbind clears target first, which makes a second call throw
 * IllegalStateException, and then nulls the fragment's fields and removes every click listener.
 */
package com.jieli.btmate.radio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class RadioFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the bindings. unbind sets it to null, which marks the binding as
   * cleared.
   */
  private RadioFragment target;

  /**
   * The clickable views are kept here rather than on the fragment so that unbind can remove their
   * listeners. Two of them also back fragment fields.
   */
  private View ibtnRadioPlayOrPauseView;

  private View ivRadioRightView;

  private View ibtnDownFreqView;

  private View ibtnLastChannelView;

  private View ibtnNextChannelView;

  private View ibtnAddFreqView;

  private View btnRadioScanForwardView;

  private View ibtnRadioScanView;

  private View btnRadioScanBackView;

  /**
   * Each lookup's description string names the field or method that needs the view and is used in
   * the error raised when the id is missing from source.
   */
  @UiThread
  public RadioFragment_ViewBinding(final RadioFragment target, View source) {
    this.target = target;

    View view;
    // Views that are only read need just a typed lookup, with no listener.
    target.tvCurFreq = Utils.findRequiredViewAsType(source, R.id.tv_cur_freq, "field 'tvCurFreq'", TextView.class);
    target.rcRadioChannel = Utils.findRequiredViewAsType(source, R.id.rc_radio_channle, "field 'rcRadioChannel'", RecyclerView.class);
    target.freqView = Utils.findRequiredViewAsType(source, R.id.freq_view, "field 'freqView'", JL_ScrollRadioView.class);
    // A view that is both a field and a click target is looked up once, cast for the field, and
    // kept in ibtnRadioPlayOrPauseView.
    view = Utils.findRequiredView(source, R.id.ibtn_radio_play_or_pause, "field 'ibtnRadioPlayOrPause' and method 'onIbtnRadioPlayOrPauseClicked'");
    target.ibtnRadioPlayOrPause = Utils.castView(view, R.id.ibtn_radio_play_or_pause, "field 'ibtnRadioPlayOrPause'", ImageButton.class);
    ibtnRadioPlayOrPauseView = view;
    // ButterKnife's debouncing listener lets one click through and ignores further clicks until
    // the next frame, so a double tap sends one command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbtnRadioPlayOrPauseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_radio_rigth, "field 'ivRadioRight' and method 'onBtnRadioToMusicDetail'");
    target.ivRadioRight = Utils.castView(view, R.id.iv_radio_rigth, "field 'ivRadioRight'", ImageView.class);
    ivRadioRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRadioToMusicDetail();
      }
    });
    target.voiceSeekBar = Utils.findRequiredViewAsType(source, R.id.voice_seek_bar, "field 'voiceSeekBar'", SeekBar.class);
    // The remaining buttons have no fragment field and are found only to attach their click
    // listeners.
    view = Utils.findRequiredView(source, R.id.ibtn_down_freq, "method 'onIbtnDownFreqClicked'");
    ibtnDownFreqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbtnDownFreqClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_last_channle, "method 'onIbtnLastChannelClicked'");
    ibtnLastChannelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbtnLastChannelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_next_channle, "method 'onIbtnNextChannelClicked'");
    ibtnNextChannelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbtnNextChannelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_add_freq, "method 'onIbtnAddFreqClicked'");
    ibtnAddFreqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbtnAddFreqClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_radio_scan_forward, "method 'onBtnRadioScanForwardClicked'");
    btnRadioScanForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRadioScanForwardClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_radio_scan, "method 'onIbtnRadioScanClicked'");
    ibtnRadioScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbtnRadioScanClicked();
      }
    });
    // Each of the three scan buttons maps to its own fragment method, and each method passes a
    // different scan byte.
    view = Utils.findRequiredView(source, R.id.btn_radio_scan_back, "method 'onBtnRadioScanBackClicked'");
    btnRadioScanBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRadioScanBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Takes a local copy before clearing this.target so that the fragment's fields can still be
    // nulled below.
    RadioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these makes any later use of them on the fragment fail as null, instead of touching
    // views that are no longer attached.
    target.tvCurFreq = null;
    target.rcRadioChannel = null;
    target.freqView = null;
    target.ibtnRadioPlayOrPause = null;
    target.ivRadioRight = null;
    target.voiceSeekBar = null;

    // Each listener is removed before its reference is dropped. Every anonymous listener captures
    // target, so a listener left on a live view would keep the fragment reachable.
    ibtnRadioPlayOrPauseView.setOnClickListener(null);
    ibtnRadioPlayOrPauseView = null;
    ivRadioRightView.setOnClickListener(null);
    ivRadioRightView = null;
    ibtnDownFreqView.setOnClickListener(null);
    ibtnDownFreqView = null;
    ibtnLastChannelView.setOnClickListener(null);
    ibtnLastChannelView = null;
    ibtnNextChannelView.setOnClickListener(null);
    ibtnNextChannelView = null;
    ibtnAddFreqView.setOnClickListener(null);
    ibtnAddFreqView = null;
    btnRadioScanForwardView.setOnClickListener(null);
    btnRadioScanForwardView = null;
    ibtnRadioScanView.setOnClickListener(null);
    ibtnRadioScanView = null;
    btnRadioScanBackView.setOnClickListener(null);
    btnRadioScanBackView = null;
  }
}
