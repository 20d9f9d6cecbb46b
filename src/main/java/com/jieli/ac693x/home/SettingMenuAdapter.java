/*
 * Binds each ItemBean in the list given to the constructor to an item_adv_menu row, showing its
 * image resource and its title.
 */
package com.jieli.ac693x.home;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.bean.ItemBean;

import java.util.List;

/**
 * 菜单项适配器
 */
public class SettingMenuAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public SettingMenuAdapter(@Nullable List<ItemBean> data) {
        super(R.layout.item_adv_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        // A null holder or item leaves the row unchanged.
        if (helper == null || item == null) return;
        helper.setImageResource(R.id.item_adv_menu_img, item.getResId());
        helper.setText(R.id.item_adv_menu_tv, item.getTitle());
    }
}
