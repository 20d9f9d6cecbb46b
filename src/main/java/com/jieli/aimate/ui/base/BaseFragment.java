/*
 * Base fragment that only adds a tag holding the runtime subclass's simple name; onAttach simply
 * defers to the parent.
 */
package com.jieli.aimate.ui.base;

import android.content.Context;

import com.jieli.component.base.Jl_BaseFragment;

public class BaseFragment extends Jl_BaseFragment {

    protected final String tag = getClass().getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
}
