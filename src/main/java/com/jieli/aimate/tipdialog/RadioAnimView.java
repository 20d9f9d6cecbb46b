/*
 * Shows a full-screen popup with a tinted background and a looping GIF over whichever activity is
 * current, and removes it again. One shared instance is created lazily with double-checked
 * locking. showView and dismissView post tasks to the main handler, first removing any pending
 * copy of the same task, so repeated calls before the main loop runs collapse into one run. Each
 * show first dismisses any popup and stops the animation, then anchors the popup to the current
 * activity's decor view and reloads the GIF. release dismisses and cancels both pending tasks.
 */
package com.jieli.aimate.tipdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jieli.aimate.R;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.component.ActivityManager;
import com.jieli.component.utils.HandlerManager;
import com.jieli.jlAI.util.Debug;

import skin.support.utils.SkinPreference;

public class RadioAnimView {

    private final String TAG = "RadioAnimView";
    private final PopupWindow mPopupWindow;
    private final ImageView ivAnim;
    private final Context mContext;
    private GifDrawable gifDrawable;
    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance.
     */
    private static volatile RadioAnimView mInstance;


    public RadioAnimView(@NonNull Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_radio_anim, null);
        ivAnim = rootView.findViewById(R.id.radio_anim);
        mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-focusable popup leaves focus and key input with the activity underneath.
        mPopupWindow.setFocusable(false);
        int color = context.getResources().getColor(R.color.bg_speech_anim);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(color));
    }

    public static RadioAnimView getInstance() {
        if (mInstance == null) {
            synchronized (RadioAnimView.class) {
                if (mInstance == null) {
                    // Built with the context from ContextUtil, not an activity, so the instance is
                    // not tied to one activity.
                    mInstance = new RadioAnimView(ContextUtil.getContext());
                }
            }
        }
        return mInstance;
    }


    //记载gif图
    public void loadGif() {
        Debug.e(TAG, "----------loadGif  --------");
        SkinPreference.getInstance().getSkinName();
        int gifId = R.mipmap.gif_new_speech_anim_blue;

        Glide.with(mContext).asGif().apply(
                RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).load(gifId)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        Debug.e(TAG, "----------loadGif failed--------");
                        // Returning false lets Glide continue with its normal failure handling for
                        // the ImageView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        Debug.e(TAG, "----------loadGif successed--------");
                        gifDrawable = resource;
                        // The GIF replays without end until stopAnim stops it.
                        gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
                        gifDrawable.startFromFirstFrame();
                        // Returning false lets Glide still set the drawable into ivAnim.
                        return false;
                    }

                }).into(ivAnim);
    }


    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
           showViewAction();
        }
    };


    public final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            dismissViewAction();
        }
    };

    private void stopAnim() {
        Debug.e(TAG, "----------stopAnim  --------" + (gifDrawable == null));
        if (gifDrawable != null) {
            try {
                gifDrawable.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clearing the reference even if stop throws makes a later stopAnim a no-op until
                // the next load stores a new drawable.
                gifDrawable = null;
            }
        }
    }


    public void showView() {
        Debug.e(TAG, "----------showView  --------" + (gifDrawable == null));
            // Removing a pending start before posting keeps at most one queued start; a pending
            // stop is left in place and still runs in posting order.
            HandlerManager.getInstance().getMainHandler().removeCallbacks(startTask);
            HandlerManager.getInstance().getMainHandler().post(startTask);
    }


    public void showViewAction() {
        // showAtLocation ignores a popup that is already showing, so dismissing first lets it be
        // shown again over the now-current activity.
        dismissViewAction();
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        // With no current activity the popup stays dismissed and no GIF is loaded.
        if (activity == null) {
            return;
        }
        Debug.e(TAG, "----------showViewAction  --------"+activity.getClass().getName());
        View parentView = activity.getWindow().getDecorView();
        if (mPopupWindow != null) {
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);
            // Gravity.TOP with zero offsets and MATCH_PARENT size covers the whole window.
            mPopupWindow.showAtLocation(parentView, Gravity.TOP, 0, 0);
            loadGif();
        }
    }

    public void dismissView() {
            HandlerManager.getInstance().getMainHandler().removeCallbacks(stopTask);
            HandlerManager.getInstance().getMainHandler().post(stopTask);
    }

    public void dismissViewAction() {
        if (mPopupWindow != null) {
            stopAnim();
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    public void release() {
        dismissViewAction();
        // Both pending tasks are cancelled so a queued show cannot reopen the popup after release.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(startTask);
        HandlerManager.getInstance().getMainHandler().removeCallbacks(stopTask);
    }

}
