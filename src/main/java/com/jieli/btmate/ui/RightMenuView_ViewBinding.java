/*
 * Wires a RightMenuView to 22 child views of its layout through ButterKnife's Unbinder contract.
 * The constructor looks up each view by resource id, casts it into the matching field on the
 * target, keeps its own reference to it, and attaches a debouncing listener. Every listener
 * forwards the click to the single target.onViewClicked(View) handler, so that handler must tell
 * the sources apart by the View it receives. unbind() reverses both steps, clearing the target's
 * fields and detaching each listener, and may succeed only once per binding.
 */
package com.jieli.btmate.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

/**
 * Besides the target, the class keeps one View reference per clicked view. These references are
 * needed because unbind nulls the target's fields first and must still reach the same views
 * afterwards to remove their listeners.
 */
public class RightMenuView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null marks a cleared binding, which unbind checks in
   * order to reject a second call.
   */
  private RightMenuView target;

  /**
   * Each ...ClickView field holds the same object that is assigned to the target field of matching
   * name. It is kept here only so unbind can remove that view's listener.
   */
  private View bgRightMenuClickView;
  private View ibtnRightMenuBtLastClickView;
  private View ibtnRightMenuBtCenterClickView;
  private View ibtnRightMenuBtNextClickView;
  private View ibtnRightMenuBtMoreClickView;
  /**
   * Layout containers such as this one get a listener too, so onViewClicked receives LinearLayouts
   * as well as ImageButtons.
   */
  private View llRightMenuBtClickView;
  private View ibtnRightMenuMusicLastClickView;
  private View ibtnRightMenuMusicCenterClickView;
  private View ibtnRightMenuMusicNextClickView;
  private View ibtnRightMenuMusicMoreClickView;
  private View llRightMenuMusicClickView;
  private View ibtnRightMenuFmLastClickView;
  private View ibtnRightMenuFmCenterClickView;
  private View ibtnRightMenuFmNextClickView;
  private View ibtnRightMenuFmMoreClickView;
  private View llRightMenuFmClickView;
  private View ibtnRightMenuLineinLastClickView;
  private View ibtnRightMenuLineinCenterClickView;
  private View ibtnRightMenuLineinNextClickView;
  private View ibtnRightMenuLineinMoreClickView;
  private View llRightMenuLineinClickView;
  /**
   * The last view bound in the constructor and the last one detached in unbind.
   */
  private View rlRightParentClickView;

  /**
   * Covers the case where the target is itself the root of its layout: the same object serves as
   * the binding target and as the View searched for ids. This only compiles because RightMenuView
   * is a View.
   */
  @UiThread
  public RightMenuView_ViewBinding(RightMenuView target) {
    this(target, target);
  }

  /**
   * Binds against any root view passed as source and must run on the UI thread, since it touches
   * views and sets listeners. Each of the 22 blocks follows the same steps. If any lookup or cast
   * throws, the exception leaves the constructor with the earlier fields already set on target and
   * their listeners attached.
   */
  @UiThread
  public RightMenuView_ViewBinding(final RightMenuView target, View source) {
    this.target = target;

    // A single local is reused for every lookup, so its value only matters until the next
    // findRequiredView overwrites it.
    View view;
    // findRequiredView searches the source hierarchy by id and throws an IllegalStateException
    // quoting this description if the id is absent. A layout missing any of these ids therefore
    // fails at bind time instead of causing a later NullPointerException.
    view = Utils.findRequiredView(source, R.id.bg_right_menu, "field 'bgRightMenu' and method 'onViewClicked'");
    // castView checks the view's class and throws with the field description if the layout
    // declares a different type. For example, it would throw if bg_right_menu were inflated as a
    // plain View rather than a BgRightMenu.
    target.bgRightMenu = Utils.castView(view, R.id.bg_right_menu, "field 'bgRightMenu'", BgRightMenu.class);
    // Stored before the listener is set, so unbind can still reach this exact instance after
    // target.bgRightMenu has been nulled.
    bgRightMenuClickView = view;
    // DebouncingOnClickListener implements onClick itself and calls doClick only for clicks it
    // does not suppress as rapid repeats. As a result, a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // v is the clicked view, the same object just stored in the field. All 22 listeners call
        // this one method, and v is the only thing telling it which view fired.
        target.onViewClicked(v);
      }
    });
    // The bt group begins here: its last, center, next and more buttons come first, then its ll
    // container. The music, fm and linein groups repeat this order with their own ids.
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_bt_last, "field 'ibtnRightMenuBtLast' and method 'onViewClicked'");
    target.ibtnRightMenuBtLast = Utils.castView(view, R.id.ibtn_right_menu_bt_last, "field 'ibtnRightMenuBtLast'", ImageButton.class);
    ibtnRightMenuBtLastClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_bt_center, "field 'ibtnRightMenuBtCenter' and method 'onViewClicked'");
    target.ibtnRightMenuBtCenter = Utils.castView(view, R.id.ibtn_right_menu_bt_center, "field 'ibtnRightMenuBtCenter'", ImageButton.class);
    ibtnRightMenuBtCenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_bt_next, "field 'ibtnRightMenuBtNext' and method 'onViewClicked'");
    target.ibtnRightMenuBtNext = Utils.castView(view, R.id.ibtn_right_menu_bt_next, "field 'ibtnRightMenuBtNext'", ImageButton.class);
    ibtnRightMenuBtNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_bt_more, "field 'ibtnRightMenuBtMore' and method 'onViewClicked'");
    target.ibtnRightMenuBtMore = Utils.castView(view, R.id.ibtn_right_menu_bt_more, "field 'ibtnRightMenuBtMore'", ImageButton.class);
    ibtnRightMenuBtMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The container is cast to LinearLayout, unlike the ImageButton children. A layout that used
    // another ViewGroup type for this id would fail in castView.
    view = Utils.findRequiredView(source, R.id.ll_right_menu_bt, "field 'llRightMenuBt' and method 'onViewClicked'");
    target.llRightMenuBt = Utils.castView(view, R.id.ll_right_menu_bt, "field 'llRightMenuBt'", LinearLayout.class);
    llRightMenuBtClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_music_last, "field 'ibtnRightMenuMusicLast' and method 'onViewClicked'");
    target.ibtnRightMenuMusicLast = Utils.castView(view, R.id.ibtn_right_menu_music_last, "field 'ibtnRightMenuMusicLast'", ImageButton.class);
    ibtnRightMenuMusicLastClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_music_center, "field 'ibtnRightMenuMusicCenter' and method 'onViewClicked'");
    target.ibtnRightMenuMusicCenter = Utils.castView(view, R.id.ibtn_right_menu_music_center, "field 'ibtnRightMenuMusicCenter'", ImageButton.class);
    ibtnRightMenuMusicCenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_music_next, "field 'ibtnRightMenuMusicNext' and method 'onViewClicked'");
    target.ibtnRightMenuMusicNext = Utils.castView(view, R.id.ibtn_right_menu_music_next, "field 'ibtnRightMenuMusicNext'", ImageButton.class);
    ibtnRightMenuMusicNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_music_more, "field 'ibtnRightMenuMusicMore' and method 'onViewClicked'");
    target.ibtnRightMenuMusicMore = Utils.castView(view, R.id.ibtn_right_menu_music_more, "field 'ibtnRightMenuMusicMore'", ImageButton.class);
    ibtnRightMenuMusicMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same container step for the music group. Its clicks arrive at onViewClicked just like its
    // buttons' clicks.
    view = Utils.findRequiredView(source, R.id.ll_right_menu_music, "field 'llRightMenuMusic' and method 'onViewClicked'");
    target.llRightMenuMusic = Utils.castView(view, R.id.ll_right_menu_music, "field 'llRightMenuMusic'", LinearLayout.class);
    llRightMenuMusicClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_fm_last, "field 'ibtnRightMenuFmLast' and method 'onViewClicked'");
    target.ibtnRightMenuFmLast = Utils.castView(view, R.id.ibtn_right_menu_fm_last, "field 'ibtnRightMenuFmLast'", ImageButton.class);
    ibtnRightMenuFmLastClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_fm_center, "field 'ibtnRightMenuFmCenter' and method 'onViewClicked'");
    target.ibtnRightMenuFmCenter = Utils.castView(view, R.id.ibtn_right_menu_fm_center, "field 'ibtnRightMenuFmCenter'", ImageButton.class);
    ibtnRightMenuFmCenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_fm_next, "field 'ibtnRightMenuFmNext' and method 'onViewClicked'");
    target.ibtnRightMenuFmNext = Utils.castView(view, R.id.ibtn_right_menu_fm_next, "field 'ibtnRightMenuFmNext'", ImageButton.class);
    ibtnRightMenuFmNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_fm_more, "field 'ibtnRightMenuFmMore' and method 'onViewClicked'");
    target.ibtnRightMenuFmMore = Utils.castView(view, R.id.ibtn_right_menu_fm_more, "field 'ibtnRightMenuFmMore'", ImageButton.class);
    ibtnRightMenuFmMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same container step for the fm group.
    view = Utils.findRequiredView(source, R.id.ll_right_menu_fm, "field 'llRightMenuFm' and method 'onViewClicked'");
    target.llRightMenuFm = Utils.castView(view, R.id.ll_right_menu_fm, "field 'llRightMenuFm'", LinearLayout.class);
    llRightMenuFmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_linein_last, "field 'ibtnRightMenuLineinLast' and method 'onViewClicked'");
    target.ibtnRightMenuLineinLast = Utils.castView(view, R.id.ibtn_right_menu_linein_last, "field 'ibtnRightMenuLineinLast'", ImageButton.class);
    ibtnRightMenuLineinLastClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_linein_center, "field 'ibtnRightMenuLineinCenter' and method 'onViewClicked'");
    target.ibtnRightMenuLineinCenter = Utils.castView(view, R.id.ibtn_right_menu_linein_center, "field 'ibtnRightMenuLineinCenter'", ImageButton.class);
    ibtnRightMenuLineinCenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_linein_next, "field 'ibtnRightMenuLineinNext' and method 'onViewClicked'");
    target.ibtnRightMenuLineinNext = Utils.castView(view, R.id.ibtn_right_menu_linein_next, "field 'ibtnRightMenuLineinNext'", ImageButton.class);
    ibtnRightMenuLineinNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_linein_more, "field 'ibtnRightMenuLineinMore' and method 'onViewClicked'");
    target.ibtnRightMenuLineinMore = Utils.castView(view, R.id.ibtn_right_menu_linein_more, "field 'ibtnRightMenuLineinMore'", ImageButton.class);
    ibtnRightMenuLineinMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same container step for the linein group, which ends the four repeated five-view groups.
    view = Utils.findRequiredView(source, R.id.ll_right_menu_linein, "field 'llRightMenuLinein' and method 'onViewClicked'");
    target.llRightMenuLinein = Utils.castView(view, R.id.ll_right_menu_linein, "field 'llRightMenuLinein'", LinearLayout.class);
    llRightMenuLineinClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rl_right_parent is cast to RelativeLayout and, like every other bound view, routed to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_right_parent, "field 'rlRightParent' and method 'onViewClicked'");
    target.rlRightParent = Utils.castView(view, R.id.rl_right_parent, "field 'rlRightParent'", RelativeLayout.class);
    rlRightParentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local before this.target is cleared, so the rest of the method can still reach
    // the target's fields.
    RightMenuView target = this.target;
    // A repeat call throws rather than doing nothing, so a double unbind shows up immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so the binding counts as released even if a later line
    // throws.
    this.target = null;

    // Nulling these 22 fields lets the target drop its references to the layout's views. Code in
    // RightMenuView that reads them after unbind will see null.
    target.bgRightMenu = null;
    target.ibtnRightMenuBtLast = null;
    target.ibtnRightMenuBtCenter = null;
    target.ibtnRightMenuBtNext = null;
    target.ibtnRightMenuBtMore = null;
    target.llRightMenuBt = null;
    target.ibtnRightMenuMusicLast = null;
    target.ibtnRightMenuMusicCenter = null;
    target.ibtnRightMenuMusicNext = null;
    target.ibtnRightMenuMusicMore = null;
    target.llRightMenuMusic = null;
    target.ibtnRightMenuFmLast = null;
    target.ibtnRightMenuFmCenter = null;
    target.ibtnRightMenuFmNext = null;
    target.ibtnRightMenuFmMore = null;
    target.llRightMenuFm = null;
    target.ibtnRightMenuLineinLast = null;
    target.ibtnRightMenuLineinCenter = null;
    target.ibtnRightMenuLineinNext = null;
    target.ibtnRightMenuLineinMore = null;
    target.llRightMenuLinein = null;
    target.rlRightParent = null;

    // Each anonymous listener captures target, so removing it from the view breaks the chain from
    // view to listener to target. The field is then nulled so this binding holds no view either.
    // Removal follows the binding order, but no step depends on another.
    bgRightMenuClickView.setOnClickListener(null);
    bgRightMenuClickView = null;
    ibtnRightMenuBtLastClickView.setOnClickListener(null);
    ibtnRightMenuBtLastClickView = null;
    ibtnRightMenuBtCenterClickView.setOnClickListener(null);
    ibtnRightMenuBtCenterClickView = null;
    ibtnRightMenuBtNextClickView.setOnClickListener(null);
    ibtnRightMenuBtNextClickView = null;
    ibtnRightMenuBtMoreClickView.setOnClickListener(null);
    ibtnRightMenuBtMoreClickView = null;
    llRightMenuBtClickView.setOnClickListener(null);
    llRightMenuBtClickView = null;
    ibtnRightMenuMusicLastClickView.setOnClickListener(null);
    ibtnRightMenuMusicLastClickView = null;
    ibtnRightMenuMusicCenterClickView.setOnClickListener(null);
    ibtnRightMenuMusicCenterClickView = null;
    ibtnRightMenuMusicNextClickView.setOnClickListener(null);
    ibtnRightMenuMusicNextClickView = null;
    ibtnRightMenuMusicMoreClickView.setOnClickListener(null);
    ibtnRightMenuMusicMoreClickView = null;
    llRightMenuMusicClickView.setOnClickListener(null);
    llRightMenuMusicClickView = null;
    ibtnRightMenuFmLastClickView.setOnClickListener(null);
    ibtnRightMenuFmLastClickView = null;
    ibtnRightMenuFmCenterClickView.setOnClickListener(null);
    ibtnRightMenuFmCenterClickView = null;
    ibtnRightMenuFmNextClickView.setOnClickListener(null);
    ibtnRightMenuFmNextClickView = null;
    ibtnRightMenuFmMoreClickView.setOnClickListener(null);
    ibtnRightMenuFmMoreClickView = null;
    llRightMenuFmClickView.setOnClickListener(null);
    llRightMenuFmClickView = null;
    ibtnRightMenuLineinLastClickView.setOnClickListener(null);
    ibtnRightMenuLineinLastClickView = null;
    ibtnRightMenuLineinCenterClickView.setOnClickListener(null);
    ibtnRightMenuLineinCenterClickView = null;
    ibtnRightMenuLineinNextClickView.setOnClickListener(null);
    ibtnRightMenuLineinNextClickView = null;
    ibtnRightMenuLineinMoreClickView.setOnClickListener(null);
    ibtnRightMenuLineinMoreClickView = null;
    llRightMenuLineinClickView.setOnClickListener(null);
    llRightMenuLineinClickView = null;
    // After this last pair the binding holds no references, and with target already null a repeat
    // call hits the IllegalStateException above.
    rlRightParentClickView.setOnClickListener(null);
    rlRightParentClickView = null;
  }
}
