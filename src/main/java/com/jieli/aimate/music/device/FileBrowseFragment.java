/*
 * Hosts file browsing by inflating a layout that holds the file_browse_contain container and
 * placing a DeviceListFragment into it once the activity exists. DeviceListFragment then loads
 * FileListFragment into the same container id when a storage row is tapped, so both screens share
 * this one slot.
 */
package com.jieli.aimate.music.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jieli.aimate.R;
import com.jieli.aimate.ui.base.BaseFragment;

public class FileBrowseFragment extends BaseFragment {

    public static FileBrowseFragment newInstance() {
        return new FileBrowseFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_file_browse, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs on each onActivityCreated, so a recreated view gets a fresh device list placed in
        // the container.
        changeFragment(R.id.file_browse_contain,
                DeviceListFragment.newInstance(),
                DeviceListFragment.class.getSimpleName());
        super.onActivityCreated(savedInstanceState);
    }
}
