/*
 * Sets up a screen's top bar by finding its title view and its two icon views in the activity and
 * filling them. Each icon goes through setIcon, which shows it with its image and click listener
 * only for a resource id above 0.
 */
package com.jieli.ac693x.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jieli.aimate.R;

/**
 * Fills a screen's top bar (layout view_top_bar): title, left icon and right icon (-1 hides it).
 */
public class UIHelper {
    public static void updateTopBar(Activity activity, String title, int leftIconRes, View.OnClickListener leftListener,
                                    int rightIconRes, View.OnClickListener rightListener) {
        TextView titleView = activity.findViewById(R.id.top_center_tv);
        ImageView left = activity.findViewById(R.id.top_left_view);
        ImageView right = activity.findViewById(R.id.top_right_view);
        titleView.setText(title);
        setIcon(left, leftIconRes, leftListener);
        setIcon(right, rightIconRes, rightListener);
    }

    private static void setIcon(ImageView view, int res, View.OnClickListener listener) {
        if (res > 0) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(res);
            view.setOnClickListener(listener);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            view.setVisibility(View.INVISIBLE);
        }
    }
}
