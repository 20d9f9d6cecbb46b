// Stand-in for the maker's dialog library (not published): a dialog fragment built in code with a
// title, a text or a given content view, an optional progress bar and up to two buttons. Changing
// the builder's content later changes the text of an open dialog.
package com.jieli.jl_dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jieli.jl_dialog.interfaces.OnViewClickListener;

public class Jl_Dialog extends DialogFragment {
    private Builder builder;
    private TextView contentView;
    private boolean showing;

    public static Builder builder() {
        return new Builder();
    }

    public Builder getBuilder() {
        return builder;
    }

    public boolean isShow() {
        return showing;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        showing = false;
        if (isAdded()) dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        showing = false;
        contentView = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancel);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        if (builder.title != null) {
            TextView title = new TextView(inflater.getContext());
            title.setText(builder.title);
            title.setTextSize(18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        if (builder.contentLayoutView != null) {
            if (builder.contentLayoutView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.contentLayoutView.getParent()).removeView(builder.contentLayoutView);
            }
            root.addView(builder.contentLayoutView);
        } else if (builder.content != null) {
            contentView = new TextView(inflater.getContext());
            contentView.setText(builder.content);
            contentView.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(contentView);
        }
        if (builder.showProgressBar) root.addView(new ProgressBar(inflater.getContext()));
        LinearLayout buttons = new LinearLayout(inflater.getContext());
        addButton(buttons, builder.left, builder.leftColor, builder.leftClickListener);
        addButton(buttons, builder.right, builder.rightColor, builder.rightClickListener);
        if (buttons.getChildCount() > 0) root.addView(buttons);
        return root;
    }

    private void addButton(LinearLayout parent, String text, int color, final OnViewClickListener listener) {
        if (text == null) return;
        TextView button = new TextView(parent.getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(0, pad, 0, pad);
        if (color != 0) button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v, Jl_Dialog.this);
                else dismiss();
            }
        });
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            int width = (int) (getResources().getDisplayMetrics().widthPixels * builder.width);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        private String title, content, left, right;
        private int leftColor, rightColor;
        private boolean cancel = true, showProgressBar;
        private float width = 0.8f;
        private View contentLayoutView;
        private OnViewClickListener leftClickListener, rightClickListener;
        private Jl_Dialog dialog;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            if (dialog != null && dialog.contentView != null) dialog.contentView.setText(content);
            return this;
        }

        public Builder contentLayoutView(View view) {
            contentLayoutView = view;
            return this;
        }

        public Builder left(String left) {
            this.left = left;
            return this;
        }

        public Builder right(String right) {
            this.right = right;
            return this;
        }

        public Builder leftColor(int color) {
            leftColor = color;
            return this;
        }

        public Builder rightColor(int color) {
            rightColor = color;
            return this;
        }

        public Builder leftClickListener(OnViewClickListener listener) {
            leftClickListener = listener;
            return this;
        }

        public Builder rightClickListener(OnViewClickListener listener) {
            rightClickListener = listener;
            return this;
        }

        public Builder cancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder width(float width) {
            this.width = width;
            return this;
        }

        public Builder showProgressBar(boolean show) {
            showProgressBar = show;
            return this;
        }

        public Jl_Dialog build() {
            dialog = new Jl_Dialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
