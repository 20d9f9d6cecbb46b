/*
 * A text-input dialog whose Builder holds every setting, and the dialog keeps reading that same
 * Builder object. create attaches the builder, onCreateView inflates the layout, wires the text
 * watcher and both buttons to the builder's listener, then applies the builder's values. After the
 * dialog is shown, changes made through the Builder appear only once updateDialog or
 * updateEditText is called. Only Builder.create sets the builder field, and every method here
 * reads it, so instances must come from create.
 */
package com.jieli.aimate.ui.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jieli.aimate.R;
import com.jieli.aimate.ui.base.BaseDialog;

/**
 * A dialog with a title, a text field and two buttons: the left one dismisses it (onDismiss), the
 * right one confirms the text (onInputFinish); every edit is reported (onInputText).
 */
public class InputTextDialog extends BaseDialog {
    /**
     * The same Builder the caller configured, not a copy, so setter calls made after create are
     * picked up by the update methods.
     */
    private Builder builder;
    /**
     * Set only while the view exists; cleared in onDestroyView so updateEditText does nothing once
     * the view is gone.
     */
    private EditText editText;

    public interface OnInputTextListener {
        void onInputText(String inputText);

        void onInputFinish(String inputText);

        void onDismiss();
    }

    @Override
    protected float getWidthRatio() {
        // BaseDialog reads this in onStart as a share of the screen width; with the default 0.8 on
        // a 1080 px screen the dialog is 864 px wide.
        return builder.width;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout draws its own title, so the window's title bar is removed before the view is
        // inflated.
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_input_text, container, false);
        editText = view.findViewById(R.id.input_dialog_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change, including the setText in updateEditText, because the
                // watcher is added before that call; the listener therefore also receives the
                // preset text.
                if (builder.listener != null) builder.listener.onInputText(s.toString());
            }
        });
        view.findViewById(R.id.input_dialog_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button closes the dialog here; closing is left to the listener.
                if (builder.listener != null) builder.listener.onDismiss();
            }
        });
        view.findViewById(R.id.input_dialog_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so the listener gets whatever the user has typed,
                // not the builder's inputText.
                if (builder.listener != null) builder.listener.onInputFinish(editText.getText().toString());
            }
        });
        // Labels and the cancelable flag are applied before the text, so the preset text is set
        // only after the view is fully configured.
        updateView(view);
        updateEditText();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference keeps updateEditText from writing to a view that has been torn
        // down.
        editText = null;
        super.onDestroyView();
    }

    /** Puts the builder's text in the field. */
    public void updateEditText() {
        // Safe to call before the view exists or after it is gone; it then does nothing.
        if (editText == null) return;
        editText.setText(builder.inputText);
        // Moves the caret to the end of the preset text; a null text leaves the field empty and
        // the caret unmoved.
        if (builder.inputText != null) editText.setSelection(builder.inputText.length());
    }

    /** Applies the builder's title, buttons and cancelable flag to the shown dialog. */
    public void updateDialog() {
        // The cancelable flag is applied even when the dialog has no view yet; the labels are
        // refreshed only if a view exists.
        setCancelable(builder.cancelable);
        if (getView() != null) updateView(getView());
    }

    private void updateView(View view) {
        setCancelable(builder.cancelable);
        ((TextView) view.findViewById(R.id.input_dialog_title)).setText(builder.title);
        TextView left = view.findViewById(R.id.input_dialog_left);
        TextView right = view.findViewById(R.id.input_dialog_right);
        left.setText(builder.leftText);
        right.setText(builder.rightText);
        // A color of 0 means unset: the layout's own color stays.
        if (builder.leftColor != 0) left.setTextColor(builder.leftColor);
        if (builder.rightColor != 0) right.setTextColor(builder.rightColor);
    }

    /**
     * Collects the settings with chained setters; create hands this same object to the new dialog.
     */
    public static class Builder {
        /**
         * Share of the screen width, used by getWidthRatio.
         */
        private float width = 0.8f;
        private boolean cancelable = true;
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
