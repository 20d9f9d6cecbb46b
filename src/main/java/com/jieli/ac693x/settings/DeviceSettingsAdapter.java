/*
 * Draws DeviceSettingsItem rows in one of three layouts, chosen by each item's type. Type 0 is a
 * title and value row with optional margins. Type 1 shows an action key and its action. Type 2
 * shows either an action or a title and value, with an icon that marks a selected item. The item's
 * flags decide whether the icon and, for types 1 and 2, the divider are visible.
 */
package com.jieli.ac693x.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.ac693x.settings.model.DeviceSettingsItem;
import com.jieli.aimate.R;

import java.util.List;

public class DeviceSettingsAdapter extends BaseMultiItemQuickAdapter<DeviceSettingsItem, BaseViewHolder> {

    public DeviceSettingsAdapter(List<DeviceSettingsItem> data) {
        super(data);
        // Item types 0, 1 and 2 map to these three layouts, and the base adapter picks the layout
        // from each item's type.
        addItemType(0, R.layout.item_settings_one);
        addItemType(1, R.layout.item_settings_two);
        addItemType(2, R.layout.item_settings_three);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceSettingsItem item) {
        if (item == null) return;
        // The branch follows the holder's view type, so it always matches the layout that was
        // inflated.
        int itemType = helper.getItemViewType();
        switch (itemType) {
            case 0:
                // Margins are applied only when the array has exactly four entries, passed as
                // left, top, right and bottom. For example, the activity's {0, 30 dp, 0, 0} adds
                // only a top gap. A row without margins keeps whatever its layout params already
                // hold.
                if (item.getMargins() != null && item.getMargins().length == 4) {
                    RelativeLayout basicsLayout = helper.getView(R.id.item_settings_one_basics_layout);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) basicsLayout.getLayoutParams();
                    layoutParams.setMargins(item.getMargins()[0], item.getMargins()[1],
                            item.getMargins()[2], item.getMargins()[3]);
                    basicsLayout.setLayoutParams(layoutParams);
                }
                helper.setText(R.id.item_settings_one_title_tv, item.getName());
                helper.setText(R.id.item_settings_one_value_tv, item.getValue());
                helper.getView(R.id.item_settings_one_icon).setVisibility(item.isShowIcon() ? View.VISIBLE : View.GONE);
                break;
            case 1:
                helper.setText(R.id.item_settings_two_title_tv, item.getName());
                // Without an action, the action and value texts are set to empty strings.
                DeviceSettingsItem.ActionItem actionItem = item.getAction();
                // Without an action, the action and value texts are emptied.
                if (null != actionItem) {
                    helper.setText(R.id.item_settings_two_action_tv, actionItem.getKeyName());
                    helper.setText(R.id.item_settings_two_value_tv, actionItem.getAction());
                } else {
                    helper.setText(R.id.item_settings_two_action_tv, "");
                    helper.setText(R.id.item_settings_two_value_tv, "");
                }
                helper.getView(R.id.item_settings_two_icon).setVisibility(item.isShowIcon() ? View.VISIBLE : View.GONE);
                // The divider shows unless isHideLine is true.
                helper.getView(R.id.item_settings_two_divide).setVisibility(item.isHideLine() ? View.GONE : View.VISIBLE);
                break;
            case 2:
                // When an action is present, its key name and action replace the item's name and
                // value as the two texts.
                DeviceSettingsItem.ActionItem action = item.getAction();
                if (null != action) {
                    helper.setText(R.id.item_settings_three_title_tv, action.getKeyName());
                    helper.setText(R.id.item_settings_three_value_tv, action.getAction());
                } else {
                    helper.setText(R.id.item_settings_three_title_tv, item.getName());
                    // A null value empties the value view.
                    if (item.getValue() != null) {
                        helper.setText(R.id.item_settings_three_value_tv, item.getValue());
                    } else {
                        helper.setText(R.id.item_settings_three_value_tv, "");
                    }
                }
                ImageView icon = helper.getView(R.id.item_settings_three_icon);
                icon.setVisibility(item.isShowIcon() ? View.VISIBLE : View.GONE);
                // A visible icon shows ic_choose for a selected item and ic_back_mini otherwise; a
                // hidden icon keeps its earlier image.
                if (item.isShowIcon()) {
                    icon.setImageResource(item.isSelected() ? R.mipmap.ic_choose : R.mipmap.ic_back_mini);
                }
                helper.getView(R.id.item_settings_three_divide).setVisibility(item.isHideLine() ? View.GONE : View.VISIBLE);
                break;
        }
    }
}
