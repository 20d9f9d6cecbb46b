/*
 * Backs a ListView or GridView of skill entries with two row layouts: a grid cell with a rounded
 * icon and a title, and a list row with an icon, a title and two text lines. getItemViewType picks
 * the layout for each item. getView inflates that layout only when no recycled view is supplied,
 * keeping the matching holder in the view's tag so later binds reuse the child views already
 * looked up.
 */
package com.jieli.aimate.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jieli.aimate.R;
import com.jieli.aimate.bean.ItemBean;
import com.makeramen.roundedimageview.RoundedImageView;

import skin.support.content.res.SkinCompatResources;

public class SkillAdapter extends ArrayAdapter<ItemBean> {

    /**
     * Indexed by view type: 0 is the grid cell and 1 the list row.
     */
    private final int[] layouts = new int[]{
            R.layout.item_skill_grid,
            R.layout.item_skill_list
    };

    public SkillAdapter(@NonNull Context context) {
        // The resource id is 0 because getView does its own inflating.
        super(context, 0);
    }

    @Override
    public int getViewTypeCount() {
        // Reporting two types makes the list recycle views per type. So a convertView handed to
        // getView was inflated for the same type, and its tag holds the matching holder.
        return layouts.length;
    }

    @Override
    public int getItemViewType(int position) {
        ItemBean item = getItem(position);
        // Type 1 is the list row; a null item or any other type is treated as type 0.
        return item != null && item.getType() == 1 ? 1 : 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        int type = getItemViewType(position);
        ItemBean item = getItem(position);
        if (type == 1) {
            ListViewHolder listHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(layouts[1], parent, false);
                listHolder = new ListViewHolder(convertView);
            } else {
                listHolder = (ListViewHolder) convertView.getTag();
            }
            // A null item leaves the recycled row's previous contents in place.
            if (item != null) {
                listHolder.tvTitle.setText(item.getTitle());
                // Icons are resolved through the skin library, so they follow the active skin.
                Drawable drawable = SkinCompatResources.getDrawable(getContext(), item.getResId());
                listHolder.ivIcon.setImageDrawable(drawable);
                listHolder.tvContent.setText(item.getContent());

                listHolder.tvText.setText(item.getText());
            }

        } else {
            GridViewHolder gridHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(layouts[0], parent, false);
                gridHolder = new GridViewHolder(convertView);
            } else {
                gridHolder = (GridViewHolder) convertView.getTag();
            }
            if (item != null) {
                gridHolder.tvTitle.setText(item.getTitle());
                Drawable drawable = SkinCompatResources.getDrawable(getContext(), item.getResId());
                // The grid icon is set as the view's background, while the list icon is set as its
                // image.
                gridHolder.ivIcon.setBackground(drawable);
            }
        }
        return convertView;
    }

    private class GridViewHolder {
        private final RoundedImageView ivIcon;
        private final TextView tvTitle;

        private GridViewHolder(View view) {
            ivIcon = view.findViewById(R.id.skill_grid_icon);
            tvTitle = view.findViewById(R.id.skill_grid_tv);
            // The holder stores itself as the view's tag, which is how getView finds it again on
            // recycle.
            view.setTag(this);
        }
    }

    private class ListViewHolder {
        private final ImageView ivIcon;
        private final TextView tvTitle;
        private final TextView tvContent;
        private final TextView tvText;

        private ListViewHolder(View view) {
            ivIcon = view.findViewById(R.id.skill_list_icon);
            tvTitle = view.findViewById(R.id.skill_list_title);
            tvContent = view.findViewById(R.id.skill_list_tv);
            tvText = view.findViewById(R.id.skill_list_tv1);
            // Same tag mechanism as the grid holder, so the cast in getView matches this layout.
            view.setTag(this);
        }
    }
}
