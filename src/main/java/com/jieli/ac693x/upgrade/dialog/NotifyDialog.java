/*
 * Shows a notice dialog whose views are built in code rather than from a layout. A Builder
 * collects the width, whether the dialog can be cancelled, the title, an optional message, an
 * optional close button and an optional bottom button with its color and click handler. create
 * stores the Builder itself in a new dialog, and onCreateView reads it when the view is built.
 * Colors are color resource ids, where 0 means keep the default color.
 */
package com.jieli.ac693x.upgrade.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jieli.aimate.ui.base.BaseDialog;

/**
 * 通知对话框：标题、可选的关闭按钮、信息和左按钮，颜色为资源id
 */
public class NotifyDialog extends BaseDialog {
    /**
     * Set by Builder.create and read each time the view is built.
     */
    private Builder builder;

    @Override
    protected float getWidthRatio() {
        return builder.width;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the window title bar before any content is added; the title is drawn as a
        // TextView instead.
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When cancel is false, a back press or a touch outside the dialog does not dismiss it.
        setCancelable(builder.cancel);
        // Converts 16dp to pixels. For example, at density 2.0 pad is 32 px, and half of it, 16
        // px, is the top and bottom padding.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout top = new LinearLayout(inflater.getContext());
        TextView title = new TextView(inflater.getContext());
        title.setText(builder.title);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Width 0 with weight 1 lets the title fill whatever space the close button leaves, which
        // pushes the × to the right edge.
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (builder.hasCloseBtn) {
            TextView close = new TextView(inflater.getContext());
            close.setText("×");
            close.setTextSize(20);
            close.setPadding(pad, 0, 0, 0);
            // The × only dismisses the dialog; it has no callback of its own.
            close.setOnClickListener(v -> dismiss());
            top.addView(close);
        }
        root.addView(top);
        if (builder.message != null) {
            TextView message = new TextView(inflater.getContext());
            message.setText(builder.message);
            message.setPadding(0, pad / 2, 0, pad / 2);
            // 0 means no color was set, since 0 is never a valid resource id; the TextView then
            // keeps its default color.
            if (builder.messageColor != 0) {
                message.setTextColor(ContextCompat.getColor(inflater.getContext(), builder.messageColor));
            }
            root.addView(message);
        }
        if (builder.leftText != null) {
            TextView left = new TextView(inflater.getContext());
            left.setText(builder.leftText);
            left.setTextSize(16);
            left.setGravity(Gravity.CENTER);
            // Puts three quarters of pad above and below, for example 24 px at density 2.0, which
            // gives the button a taller touch area.
            left.setPadding(0, pad * 3 / 4, 0, pad * 3 / 4);
            if (builder.leftTextColor != 0) {
                left.setTextColor(ContextCompat.getColor(inflater.getContext(), builder.leftTextColor));
            }
            // A supplied listener replaces the default dismiss, so that listener must dismiss the
            // dialog itself if that is wanted.
            left.setOnClickListener(v -> {
                if (builder.leftClickListener != null) builder.leftClickListener.onClick(v);
                else dismiss();
            });
            root.addView(left);
        }
        return root;
    }

    public static class Builder {
        private float width;
        private boolean cancel, hasCloseBtn;
        private String title, message, leftText;
        private int messageColor, leftTextColor;
        private View.OnClickListener leftClickListener;

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setHasCloseBtn(boolean hasCloseBtn) {
            this.hasCloseBtn = hasCloseBtn;
            return this;
        }

        public Builder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setLeftTextColor(int leftTextColor) {
            this.leftTextColor = leftTextColor;
            return this;
        }

        public Builder setLeftClickListener(View.OnClickListener leftClickListener) {
            this.leftClickListener = leftClickListener;
            return this;
        }

        /**
         * The dialog keeps this Builder itself, not a copy, so setter calls made before the view
         * is created still take effect.
         */
        public NotifyDialog create() {
            NotifyDialog dialog = new NotifyDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
