/*
 * Binds the two row kinds of the upgrade list: type 0 is a read-only label and value, and type 1
 * is the update row, whose widgets are set from the stage of its UpgradeMessage. One shared click
 * listener routes taps to OnUpgradeEventCallback. The tips text asks for release notes, while the
 * action button triggers a download or OTA start, depending on the stage tag stored on it when it
 * was bound. The divider under the last row is hidden.
 */
package com.jieli.ac693x.upgrade;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.ac693x.upgrade.bean.UpgradeItem;
import com.jieli.ac693x.upgrade.bean.UpgradeMessage;
import com.jieli.aimate.R;

import java.util.List;

public class UpgradeAdapter extends BaseMultiItemQuickAdapter<UpgradeItem, BaseViewHolder> {
    /**
     * Checked for null on every click, so taps before setUpgradeEventCallback do nothing.
     */
    private OnUpgradeEventCallback mUpgradeEventCallback;

    public UpgradeAdapter(List<UpgradeItem> data) {
        super(data);
        // View type 0 is the label-and-value row and 1 the update row; these numbers must match
        // the item types set in UpgradeActivity.initFunctionView.
        addItemType(0, R.layout.item_upgrade_one);
        addItemType(1, R.layout.item_upgrade_two);
    }

    public void setUpgradeEventCallback(OnUpgradeEventCallback upgradeEventCallback) {
        mUpgradeEventCallback = upgradeEventCallback;
    }

    @Override
    protected void convert(BaseViewHolder helper, UpgradeItem item) {
        if (null == helper || null == item) return;
        // The view type comes from the item's type; types other than 0 and 1 are left unbound
        // here.
        int type = helper.getItemViewType();
        switch (type) {
            case 0: {//固件版本信息
                helper.setText(R.id.item_upgrade_one_content_tv, item.getContent());
                helper.setText(R.id.item_upgrade_one_value_tv, item.getValue());
                View lineView = helper.getView(R.id.item_upgrade_one_line);
                updateLineView(helper, lineView);
                LinearLayout layout = helper.getView(R.id.item_upgrade_one_main_layout);
                // Disabling the version row's layout keeps it from reacting to touches.
                layout.setEnabled(false);
            }
            break;

            case 1: {//固件更新信息
                helper.setText(R.id.item_upgrade_two_content_tv, item.getContent());
                View lineView = helper.getView(R.id.item_upgrade_two_line);
                updateLineView(helper, lineView);

                // The update row's right side depends entirely on the stage in its UpgradeMessage;
                // a null message leaves the views as they were.
                updateUpgradeView(helper, item.getUpgradeMessage());
            }
            break;
        }
    }

    private void updateLineView(BaseViewHolder holder, View lineView) {
        if (null == holder || null == lineView) return;
        //是否是最后一个元素，是则隐藏分割线
        lineView.setVisibility(holder.getLayoutPosition() - getHeaderLayoutCount()
                == getData().size() - 1 ? View.GONE : View.VISIBLE);
    }

    private String getProgressValue(float progress) {
        // Math.floor returns a double, so 42.7 is shown as "42.0 %".
        return Math.floor(progress) + " %";
    }

    private void updateUpgradeView(BaseViewHolder holder, UpgradeMessage message) {
        if (null == holder || null == message) return;
        RelativeLayout valueLayout = holder.getView(R.id.item_upgrade_two_value_layout);
        TextView valueTips = holder.getView(R.id.item_upgrade_two_value_tips);
        TextView updateTipsTxt = holder.getView(R.id.item_upgrade_two_value_tv);
        RelativeLayout progressLayout = holder.getView(R.id.item_upgrade_two_progress_layout);
        ProgressBar progressBar = holder.getView(R.id.item_upgrade_two_progress_pb);
        TextView progressValueTxt = holder.getView(R.id.item_upgrade_two_progress_tv);
        // Views are recycled, so each stage sets visibility, text, enabled state and colours
        // explicitly instead of relying on earlier values.
        switch (message.getStage()) {
            case 0: {//最新版本
                progressLayout.setVisibility(View.GONE);
                valueLayout.setVisibility(View.VISIBLE);
                valueTips.setText("");
                // Stage 0 offers no action; the disabled, transparent button only shows the
                // latest-version text.
                updateTipsTxt.setEnabled(false);
                updateTipsTxt.setBackground(mContext.getResources().getDrawable(R.color.text_transparent));
                updateTipsTxt.setText(mContext.getString(R.string.laster_version));
                updateTipsTxt.setTextColor(mContext.getResources().getColor(R.color.text_settings_value));
            }
            break;

            case 1: {//在线下载
                progressLayout.setVisibility(View.GONE);
                valueLayout.setVisibility(View.VISIBLE);
                valueTips.setText(message.getMessage());
                updateTipsTxt.setEnabled(true);
                updateTipsTxt.setBackground(mContext.getResources().getDrawable(R.drawable.dbg_blue_shape));
                updateTipsTxt.setText(mContext.getString(R.string.download_tips));
                updateTipsTxt.setTextColor(mContext.getResources().getColor(R.color.text_white));
                valueTips.setOnClickListener(mOnClickListener);
                // The tag stores the stage so the shared click listener can tell a download tap
                // from an upgrade tap.
                updateTipsTxt.setTag(message.getStage());
                updateTipsTxt.setOnClickListener(mOnClickListener);
            }
            break;

            case 2: {//正在下载
                valueLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                // Progress is floored for the bar, so 63.9 shows as 63.
                progressBar.setProgress((int) Math.floor(message.getProgress()));
                progressValueTxt.setText(getProgressValue(message.getProgress()));
            }
            break;

            case 3: {//准备升级
                progressLayout.setVisibility(View.GONE);
                valueLayout.setVisibility(View.VISIBLE);
                valueTips.setText(message.getMessage());
                updateTipsTxt.setEnabled(true);
                updateTipsTxt.setBackground(mContext.getResources().getDrawable(R.drawable.dbg_blue_shape));
                updateTipsTxt.setText(mContext.getString(R.string.upgrade_tips));
                updateTipsTxt.setTextColor(mContext.getResources().getColor(R.color.text_white));
                valueTips.setOnClickListener(mOnClickListener);
                // Same as stage 1, except the button reads as upgrade and its tag makes a tap
                // start OTA.
                updateTipsTxt.setTag(message.getStage());
                updateTipsTxt.setOnClickListener(mOnClickListener);
            }
            break;

            case 4: {//正在升级
                progressLayout.setVisibility(View.GONE);
                valueLayout.setVisibility(View.VISIBLE);
                valueTips.setText(message.getMessage());
                // Stage 4 disables the gray button while OTA runs; its tag is left as it was, but
                // a disabled view does not deliver clicks.
                updateTipsTxt.setEnabled(false);
                updateTipsTxt.setBackground(mContext.getResources().getDrawable(R.drawable.dbg_gray_shape));
                updateTipsTxt.setText(mContext.getString(R.string.upgrading_tips));
                updateTipsTxt.setTextColor(mContext.getResources().getColor(R.color.text_white));
                valueTips.setOnClickListener(mOnClickListener);
            }
            break;
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the tips text asks for release notes; a tap on the button acts on its stage
            // tag.
            if (v.getId() == R.id.item_upgrade_two_value_tips) {
                if (null != mUpgradeEventCallback) {
                    mUpgradeEventCallback.showMessage();
                }
            } else if (v.getId() == R.id.item_upgrade_two_value_tv) {
                // The tag is the Integer stored in stages 1 and 3, the only stages in which the
                // button is enabled.
                int stage = (int) v.getTag();
                if (stage == 1) {
                    if (null != mUpgradeEventCallback) {
                        mUpgradeEventCallback.onDownload();
                    }
                } else if (stage == 3) {
                    if (null != mUpgradeEventCallback) {
                        mUpgradeEventCallback.onStartOta();
                    }
                }
            }
        }
    };

    /**
     * Implemented by UpgradeActivity to show release notes, download the server file, or start
     * OTA.
     */
    public interface OnUpgradeEventCallback {
        void showMessage();//显示更新说明

        void onDownload();//下载在线固件

        void onStartOta();//开始升级
    }
}
