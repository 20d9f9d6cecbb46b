/*
 * Adapter for a folder's file rows. Each row shows a file or folder icon and the name. The row
 * whose cluster and device index match the pair stored by setSelected is highlighted with the
 * skin's selected colour, but only while playback is in device-music mode; other rows use black.
 * setSelected redraws every row so the highlight moves at once.
 */
package com.jieli.aimate.music.device;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.filebrowse.bean.FileStruct;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

public class FileListAdapter extends BaseQuickAdapter<FileStruct, BaseViewHolder> {

    /**
     * Together with selectedCluster this identifies the highlighted entry; both stay 0 until
     * setSelected is first called.
     */
    private byte devIndex;
    private int selectedCluster;

    public byte getDevIndex() {
        return devIndex;
    }

    public void setSelected(byte devIndex, int selectedCluster) {
        this.devIndex = devIndex;
        this.selectedCluster = selectedCluster;
        this.notifyDataSetChanged();
    }

    public int getSelectedCluster() {
        return selectedCluster;
    }

    public FileListAdapter() {
        // Starts empty; rows are supplied later through the base adapter's data methods.
        super(R.layout.item_file_list_item, new ArrayList<FileStruct>());
    }

    @Override
    protected void convert(BaseViewHolder helper, FileStruct item) {
        // Null holder or item leaves the row unchanged.
        if (helper == null || item == null) {
            return;
        }
        helper.setImageResource(R.id.iv_file_type, item.isFile() ? R.mipmap.ic_file : R.mipmap.ic_folder);
        boolean isSelect = isSelected(item);
        // The selected state and the text colour are set together so both follow the same
        // isSelected result.
        helper.getView(R.id.tv_file_name).setSelected(isSelect);
        helper.setTextColor(R.id.tv_file_name,
                isSelect ? SkinCompatResources.getColor(helper.itemView.getContext(), R.color.item_selected_color) : Color.BLACK);
        helper.setText(R.id.tv_file_name, item.getName());
    }

    private boolean isSelected(FileStruct data) {
        // A row is highlighted only when cluster and device index match in device-music mode; in any
        // other mode no row is highlighted.
        return null != data &&
                data.getCluster() == selectedCluster &&
                data.getDevIndex() == devIndex &&
                PlayControlImpl.getInstance().getMode() == PlayControlImpl.MODE_DEVICE_MUSIC;
    }

}
