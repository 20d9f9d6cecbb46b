/*
 * Connects MusicDetailActivity's annotated fields to views from its layout and routes six
 * clickable views to its onClick. The constructor looks up each view by id, casts it to the
 * field's type and stores it on the activity. Clickable views are also kept in private fields so
 * unbind can detach their listeners later. unbind clears every bound field and listener, and it
 * may run only once per binding.
 */
package com.jieli.aimate.music.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;
import com.jieli.aimate.ui.widget.DefaultMusicSeekBar;

import me.wcy.lrcview.LrcView;

public class MusicDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private MusicDetailActivity target;

  /**
   * Held only so unbind can remove this view's click listener; the activity's own field is cleared
   * separately. The five view fields below serve the same purpose.
   */
  private View circleIvBackView;

  private View ivMusicPlayPauseView;

  private View ivPlayModeView;

  private View ivMusicPlayNextView;

  private View ivMusicPlayPrevView;

  private View ivMusicCollectView;

  @UiThread
  public MusicDetailActivity_ViewBinding(MusicDetailActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicDetailActivity_ViewBinding(final MusicDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, when the id is absent or the view has another
    // type. A layout change therefore fails at bind time rather than as a later null.
    target.ivAlbumCover = Utils.findRequiredViewAsType(source, R.id.iv_ablum_cover, "field 'ivAlbumCover'", ImageView.class);
    // Clickable views are found as plain View and then cast, because the same reference is kept
    // both for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.circle_iv_back, "field 'circleIvBack' and method 'onClick'");
    target.circleIvBack = Utils.castView(view, R.id.circle_iv_back, "field 'circleIvBack'", ImageView.class);
    circleIvBackView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled.
    // It then forwards the view to the activity's switch on id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.music_seek_bar, "field 'musicSeekBar'", DefaultMusicSeekBar.class);
    target.tvMusicStartPosition = Utils.findRequiredViewAsType(source, R.id.tv_music_start_position, "field 'tvMusicStartPosition'", TextView.class);
    target.tvMusicEndPosition = Utils.findRequiredViewAsType(source, R.id.tv_music_end_position, "field 'tvMusicEndPosition'", TextView.class);
    target.tvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvMusicTitle'", TextView.class);
    target.tvMusicArtist = Utils.findRequiredViewAsType(source, R.id.tv_music_artist, "field 'tvMusicArtist'", TextView.class);
    // btnEq and ivEq are bound without a click listener here.
    target.btnEq = Utils.findRequiredViewAsType(source, R.id.btn_to_eq, "field 'btnEq'", TextView.class);
    // Same pattern as the back button: find the view, cast it, remember it for unbind and attach a
    // forwarding listener.
    view = Utils.findRequiredView(source, R.id.iv_music_play_Pause, "field 'ivPlayOrPause' and method 'onClick'");
    target.ivPlayOrPause = Utils.castView(view, R.id.iv_music_play_Pause, "field 'ivPlayOrPause'", ImageView.class);
    ivMusicPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_mode, "field 'ivPlayMode' and method 'onClick'");
    target.ivPlayMode = Utils.castView(view, R.id.iv_play_mode, "field 'ivPlayMode'", ImageView.class);
    ivPlayModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.voiceSeekBar = Utils.findRequiredViewAsType(source, R.id.voice_seek_bar, "field 'voiceSeekBar'", SeekBar.class);
    target.llPlayTimeText = Utils.findRequiredViewAsType(source, R.id.ll_play_time_text, "field 'llPlayTimeText'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_music_play_prev, "field 'ivMusicPlayPrev' and method 'onClick'");
    target.ivMusicPlayPrev = Utils.castView(view, R.id.iv_music_play_prev, "field 'ivMusicPlayPrev'", ImageView.class);
    ivMusicPlayPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_play_next, "field 'ivMusicPlayNext' and method 'onClick'");
    target.ivMusicPlayNext = Utils.castView(view, R.id.iv_music_play_next, "field 'ivMusicPlayNext'", ImageView.class);
    ivMusicPlayNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'lrcView'", LrcView.class);
    // The collect view gets a forwarding listener like the other clickable views.
    view = Utils.findRequiredView(source, R.id.iv_music_collect, "field 'ivMusicCollect' and method 'onClick'");
    target.ivMusicCollect = Utils.castView(view, R.id.iv_music_collect, "field 'ivMusicCollect'", ImageView.class);
    ivMusicCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.playControl = Utils.findRequiredViewAsType(source, R.id.play_control, "field 'playControl'", RelativeLayout.class);
    target.voiceDec = Utils.findRequiredViewAsType(source, R.id.voice_dec, "field 'voiceDec'", ImageView.class);
    target.voiceInc = Utils.findRequiredViewAsType(source, R.id.voice_inc, "field 'voiceInc'", ImageView.class);
    target.voiceControl = Utils.findRequiredViewAsType(source, R.id.voice_control, "field 'voiceControl'", RelativeLayout.class);
    target.ivEq = Utils.findRequiredViewAsType(source, R.id.iv_to_eq, "field 'ivEq'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicDetailActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity no longer holds its views after unbinding.
    target.ivAlbumCover = null;
    target.circleIvBack = null;
    target.musicSeekBar = null;
    target.tvMusicStartPosition = null;
    target.tvMusicEndPosition = null;
    target.tvMusicTitle = null;
    target.tvMusicArtist = null;
    target.btnEq = null;
    target.ivPlayOrPause = null;
    target.ivPlayMode = null;
    target.voiceSeekBar = null;
    target.llPlayTimeText = null;
    target.ivMusicPlayPrev = null;
    target.ivMusicPlayNext = null;
    target.lrcView = null;
    target.ivMusicCollect = null;
    target.playControl = null;
    target.voiceDec = null;
    target.voiceInc = null;
    target.voiceControl = null;
    target.ivEq = null;

    // Listeners are detached before the references are dropped. The stored views are the only
    // handles left for this, since the activity's fields are already null.
    circleIvBackView.setOnClickListener(null);
    circleIvBackView = null;
    ivMusicPlayPauseView.setOnClickListener(null);
    ivMusicPlayPauseView = null;
    ivPlayModeView.setOnClickListener(null);
    ivPlayModeView = null;
    ivMusicPlayPrevView.setOnClickListener(null);
    ivMusicPlayPrevView = null;
    ivMusicPlayNextView.setOnClickListener(null);
    ivMusicPlayNextView = null;
    ivMusicCollectView.setOnClickListener(null);
    ivMusicCollectView = null;
  }
}
