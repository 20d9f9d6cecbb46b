package com.jieli.aimate.music.device;

import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.filebrowse.bean.SDCardBean;

// open: [music]
public class FileListFragment extends BaseFragment {
    public static FileListFragment newInstance(SDCardBean storage) {
        return new FileListFragment();
    }
}
