package com.jieli.btmate.radio;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.bluetooth.bean.Channel;

import java.util.List;

// open: [btmate]
public class ChannelAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {
    public ChannelAdapter(Context context, List<Channel> data) {
        super(0, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Channel item) {
    }
}
