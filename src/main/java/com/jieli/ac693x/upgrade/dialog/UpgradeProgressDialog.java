/*
 * Shows upgrade progress in a dialog built in code: a text line, a horizontal bar from 0 to 100
 * and a tips line. A Builder supplies the width and the first texts and progress. Later changes
 * pass a Builder to updateView, which stores it and refreshes the views when they exist. The user
 * can never cancel the dialog.
 */
package com.jieli.ac693x.upgrade.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jieli.aimate.ui.base.BaseDialog;

/**
 * 升级进度对话框：进度文字、进度条和提示，升级期间不可取消
 */
public class UpgradeProgressDialog extends BaseDialog {
    private Builder builder;
    private TextView mProgressText;
    private ProgressBar mProgressBar;
    private TextView mTips;

    public Builder getBuilder() {
        return builder;
    }

    /**
     * This may be called at any time: while there is no view, the Builder is only stored, and
     * onCreateView applies it later.
     */
    public void updateView(Builder builder) {
        this.builder = builder;
        // mProgressText stands for all three views; onDestroyView clears it, so updates made after
        // the view is gone only store the Builder.
        if (mProgressText == null) return;
        mProgressText.setText(builder.progressText);
        // Progress uses the 0 to 100 scale set in onCreateView; for example, 45 fills 45% of the
        // bar.
        mProgressBar.setProgress(builder.progress);
        mTips.setText(builder.tips);
    }

    @Override
    protected float getWidthRatio() {
        return builder.width;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mProgressText = new TextView(inflater.getContext());
        mProgressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mTips = new TextView(inflater.getContext());
        root.addView(mProgressText);
        root.addView(mProgressBar);
        root.addView(mTips);
        // Applies the current Builder, which may be a newer one passed to updateView before the
        // view existed.
        updateView(builder);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clearing this field makes updateView leave the destroyed views alone.
        mProgressText = null;
        super.onDestroyView();
    }

    public static class Builder {
        private float width;
        private String progressText, tips;
        private int progress;

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setProgressText(String progressText) {
            this.progressText = progressText;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public UpgradeProgressDialog create() {
            UpgradeProgressDialog dialog = new UpgradeProgressDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
