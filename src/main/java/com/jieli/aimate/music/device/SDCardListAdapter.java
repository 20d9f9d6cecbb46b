package com.jieli.aimate.music.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.filebrowse.bean.SDCardBean;

// open: [music]
public class SDCardListAdapter extends BaseQuickAdapter<SDCardBean, BaseViewHolder> {
    public SDCardListAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, SDCardBean item) {
    }
}
