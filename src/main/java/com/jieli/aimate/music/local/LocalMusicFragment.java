package com.jieli.aimate.music.local;

import com.jieli.aimate.ui.base.BaseFragment;

// open: [music]
public class LocalMusicFragment extends BaseFragment {
    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }
}
