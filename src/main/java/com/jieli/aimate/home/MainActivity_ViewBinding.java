/*
 * Binds MainActivity's annotated fields to views found under a root view and wires click listeners
 * that call onBottomBarClick or onTopItemClick. The constructor looks up each id and keeps the
 * clickable views in its own fields, which unbind later uses to detach the listeners after nulling
 * the activity's fields. Each instance can be unbound once.
 */
package com.jieli.aimate.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;
import com.jieli.aimate.ui.widget.RecordImageButton;
import com.jieli.component.ui.widget.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private MainActivity target;

  private View tabMusicView;
  private View tabSkillView;
  private View tabSpeechView;
  private View topRightItemView;
  /**
   * Kept only to detach its listener later, since the left top view has no matching field on
   * MainActivity.
   */
  private View topLeftItemView;

  /**
   * Uses the window's decor view as the search root, so every bound id must be somewhere in the
   * activity's content.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails on a missing id, naming the field and method in its message; castView
    // then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tab_music, "field 'tabMusic' and method 'onBottomBarClick'");
    target.tabMusic = Utils.castView(view, R.id.tab_music, "field 'tabMusic'", TextView.class);
    tabMusicView = view;
    // DebouncingOnClickListener drops further clicks until its pending reset runs, so a rapid
    // double tap reaches onBottomBarClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomBarClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_skill, "field 'tabSkill' and method 'onBottomBarClick'");
    target.tabSkill = Utils.castView(view, R.id.tab_skill, "field 'tabSkill'", TextView.class);
    tabSkillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomBarClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_center, "field 'tabSpeech' and method 'onBottomBarClick'");
    target.tabSpeech = Utils.castView(view, R.id.bottom_center, "field 'tabSpeech'", RecordImageButton.class);
    tabSpeechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomBarClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_view, "field 'topRightView' and method 'onTopItemClick'");
    target.topRightView = Utils.castView(view, R.id.top_right_view, "field 'topRightView'", ImageView.class);
    topRightItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopItemClick(p0);
      }
    });
    // Views with no click handler are found and cast in a single step.
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.mainPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mainPager'", NoScrollViewPager.class);
    target.topCenterTv = Utils.findRequiredViewAsType(source, R.id.top_center_tv, "field 'topCenterTv'", TextView.class);
    target.topCenterView = Utils.findRequiredViewAsType(source, R.id.top_center_view, "field 'topCenterView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.top_left_view, "method 'onTopItemClick'");
    topLeftItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopItemClick(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException. The activity's fields are nulled first, then each
   * listener is removed before its stored view is dropped, so those views no longer call into the
   * activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabMusic = null;
    target.tabSkill = null;
    target.tabSpeech = null;
    target.topRightView = null;
    target.navView = null;
    target.drawerLayout = null;
    target.mainPager = null;
    target.topCenterTv = null;
    target.topCenterView = null;

    tabMusicView.setOnClickListener(null);
    tabMusicView = null;
    tabSkillView.setOnClickListener(null);
    tabSkillView = null;
    tabSpeechView.setOnClickListener(null);
    tabSpeechView = null;
    topRightItemView.setOnClickListener(null);
    topRightItemView = null;
    topLeftItemView.setOnClickListener(null);
    topLeftItemView = null;
  }
}
