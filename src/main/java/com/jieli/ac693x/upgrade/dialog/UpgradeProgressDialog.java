package com.jieli.ac693x.upgrade.dialog;

import android.support.v4.app.DialogFragment;

// open: [upgrade]
public class UpgradeProgressDialog extends DialogFragment {
    private Builder builder;

    public Builder getBuilder() {
        return builder;
    }

    public void updateView(Builder builder) {
        this.builder = builder;
    }

    public boolean isShow() {
        return isAdded();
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
