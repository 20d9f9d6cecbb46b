/*
 * Binds each SDCardBean to an item_sd_card row, choosing the icon by the bean's index: the AUX
 * index gets the music icon, the clear-cache index gets the file icon, and every other entry gets
 * the folder icon.
 */
package com.jieli.aimate.music.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.filebrowse.bean.SDCardBean;

/**
 * The device's storage list: each storage, the AUX input and "clear cache", each with its icon.
 */
public class SDCardListAdapter extends BaseQuickAdapter<SDCardBean, BaseViewHolder> {
    public SDCardListAdapter() {
        super(R.layout.item_sd_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, SDCardBean item) {
        // Folder is the default, so any index not matched below shows as a storage.
        int icon = R.mipmap.ic_folder;
        if (item.getIndex() == SDCardBean.INDEX_LINEIN) icon = R.mipmap.ic_listen_music;
        else if (item.getIndex() == SDCardBean.INDEX_CLEAN_CACHE) icon = R.mipmap.ic_file;
        helper.setImageResource(R.id.item_sd_card_icon, icon);
        helper.setText(R.id.item_sd_card_name, item.getName());
    }
}
