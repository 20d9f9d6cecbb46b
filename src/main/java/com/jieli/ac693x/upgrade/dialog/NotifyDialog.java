package com.jieli.ac693x.upgrade.dialog;

import android.support.v4.app.DialogFragment;
import android.view.View;

// open: [upgrade]
public class NotifyDialog extends DialogFragment {
    private Builder builder;

    public boolean isShow() {
        return isAdded();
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

        public NotifyDialog create() {
            NotifyDialog dialog = new NotifyDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
