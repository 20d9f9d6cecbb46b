/*
 * Binds each radio channel to one grid cell that shows its frequency with one decimal.
 */
package com.jieli.btmate.radio;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.bean.Channel;

import java.util.List;
import java.util.Locale;

/**
 * 收音频道列表：每格显示一个频道的频率
 */
public class ChannelAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {
    public ChannelAdapter(Context context, List<Channel> data) {
        super(R.layout.item_radio_channel, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Channel item) {
        // Formats in the phone's locale, so 98.5 shows as "98.5" in English and as "98,5" where a
        // comma is the decimal sign.
        helper.setText(R.id.tv_channel_freq, String.format(Locale.getDefault(), "%.1f", item.getFreq()));
    }
}
