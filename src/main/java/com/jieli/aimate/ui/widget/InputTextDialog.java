package com.jieli.aimate.ui.widget;

import android.support.v4.app.DialogFragment;

// open: [adv]
public class InputTextDialog extends DialogFragment {
    private Builder builder;

    public interface OnInputTextListener {
        void onInputText(String inputText);

        void onInputFinish(String inputText);

        void onDismiss();
    }

    public boolean isShow() {
        return isAdded();
    }

    public void updateEditText() {
    }

    public void updateDialog() {
    }

    public static class Builder {
        private float width;
        private boolean cancelable;
        private String title, inputText, leftText, rightText;
        private int leftColor, rightColor;
        private OnInputTextListener listener;

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setInputText(String inputText) {
            this.inputText = inputText;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setLeftColor(int leftColor) {
            this.leftColor = leftColor;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setRightColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public Builder setOnInputTextListener(OnInputTextListener listener) {
            this.listener = listener;
            return this;
        }

        public InputTextDialog create() {
            InputTextDialog dialog = new InputTextDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
