package com.jieli.aimate.ui.base;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

/**
 * A dialog fragment that knows whether it is up (from show until dismissed or its view is gone) and
 * takes its width as a share of the screen's.
 */
public abstract class BaseDialog extends DialogFragment {
    private boolean showing;

    protected abstract float getWidthRatio();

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
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * getWidthRatio()),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        showing = false;
        super.onDestroyView();
    }
}
