// Stand-in for the maker's dialog library (not published): a dialog button click.
package com.jieli.jl_dialog.interfaces;

import android.support.v4.app.DialogFragment;
import android.view.View;

public interface OnViewClickListener {
    void onClick(View v, DialogFragment dialogFragment);
}
