/*
 * Shows a chat history in three row layouts chosen by view type: 0 and 1 show a record's text,
 * type 1 can add an encyclopedia logo, and 2 shows a collapsible track list with a header for the
 * current or selected track. Playback goes through the shared JL_MediaPlayer from
 * JL_MediaPlayerServiceManager. Tapping a track hands that record's whole list to the player, and
 * the player's play and pause callbacks rebind every row so highlights and the spinning cover
 * follow its state. setNewData collapses lists when the newest record is a track list,
 * addDataOnStart prepends older records, and addDataOnEnd appends one record and scrolls to it.
 */
package com.jieli.aimate.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.bean.SpeechRecord;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.Music;
import com.jieli.component.Logcat;
import com.jieli.component.utils.HandlerManager;
import com.jieli.component.utils.ValueUtil;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 默认聊天页面，聊天适配器
 */

public class DefaultSpeechRecordAdapter extends BaseMultiItemQuickAdapter<SpeechRecord, BaseViewHolder> {

    private final String tag = getClass().getSimpleName();
    /**
     * Glide options shared by every cover load: the default cover as placeholder and on error,
     * cropped to a circle.
     */
    private final RequestOptions options;
    /**
     * Bounds are set once in the constructor, because setCompoundDrawables draws nothing for a
     * drawable without bounds.
     */
    private final Drawable baikeLogo;
    private final JL_MediaPlayer mediaPlayer;
    /**
     * Each play or pause of the shared player rebinds all rows. That re-runs the current-track
     * match in convert and starts or clears the cover spin.
     */
    private final JL_MediaPlayerCallback mJl_mediaPlayerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicPlay() {
            super.onMusicPlay();
            notifyDataSetChanged();
            Logcat.e(tag, "------------onMusicPlay--------------" + Thread.currentThread().getName());
        }

        @Override
        public void onMusicPause() {
            super.onMusicPause();
            notifyDataSetChanged();
            Logcat.e(tag, "------------onMusicPause--------------" + Thread.currentThread().getName());
        }
    };

    @SuppressLint("CheckResult")
    public DefaultSpeechRecordAdapter(Context context, List<SpeechRecord> data) {
        super(data);
        mContext = context;
        //加载布局
        addItemType(0, R.layout.item_default_record_one);
        addItemType(1, R.layout.item_default_record_two);
        addItemType(2, R.layout.item_default_record_three);

        mediaPlayer = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();

        baikeLogo = ContextCompat.getDrawable(context, R.mipmap.ic_baike_logo);
        if (baikeLogo != null) {
            baikeLogo.setBounds(0, 0, baikeLogo.getIntrinsicWidth(), baikeLogo.getIntrinsicHeight());
        }
        // The callback is registered on the shared player, so refreshes can come from playback
        // started outside this list; release() removes it when the list goes.
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicPlayerCallback(mJl_mediaPlayerCallback);
        options = new RequestOptions();
        options.placeholder(R.mipmap.ic_default_speech_default_play_cover);
        options.error(R.mipmap.ic_default_speech_default_play_cover);
        options.circleCrop();

    }

    @Override
    protected void convert(BaseViewHolder helper, SpeechRecord item) {
        int index;
        switch (helper.getItemViewType()) {
            case 2:
                // A track-list record without a list binds nothing, so the recycled view keeps
                // whatever it showed before.
                if (item.getMusicList() == null) {
                    return;
                }
                LinearLayout linearLayout = helper.getView(R.id.rc_msg_track_info);
                Button button = helper.getView(R.id.btn_expan_track);
                button.setText(item.isExpand() ? "收起" : "展开");
                helper.setVisible(R.id.view_default_speech_line_1, item.isExpand());
                // The expand toggle appears only when the list has at least one track.
                button.setVisibility(item.getMusicList().size() > 0 ? View.VISIBLE : View.GONE);
                // The listener flips the record's expand flag and updates only the label, divider
                // and track container, without a rebind.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setExpand(!item.isExpand());
                        button.setText(item.isExpand() ? "收起" : "展开");
                        helper.setVisible(R.id.view_default_speech_line_1, item.isExpand());
                        linearLayout.setVisibility(item.isExpand() ? View.VISIBLE : View.GONE);
                    }
                });
                // The container is rebuilt on every bind, because a recycled view would otherwise
                // keep the previous record's tracks.
                linearLayout.removeAllViews();
                linearLayout.setVisibility(item.isExpand() ? View.VISIBLE : View.GONE);
                boolean hasPlay = false;
                // Read once per bind. A track counts as playing only when this music is non-null,
                // its getLocal() is non-zero and its id equals the row's track id.
                Music currentMusic = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic();
                for (index = 0; index < item.getMusicList().size(); index++) {
                    Music music = item.getMusicList().get(index);
                    TextView textView = createMusicItemView(music, index);
                    int finalIndex = index;
                    // A tap replaces the player's data with this record's list and clears every
                    // highlight in the container. It then highlights this track, plays it by index
                    // and stores the index in the record, so later binds can show it in the
                    // header.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mediaPlayer.setData(item.getMusicList());
                            resetTextViewSelected(linearLayout);
                            textView.setTextColor(SkinCompatResources.getColor(mContext, R.color.item_selected_color));
                            mediaPlayer.play(finalIndex);
                            item.setSelectMusicIndex(finalIndex);
                            initMusicListHeader(helper, music, mediaPlayer.isPlaying());
                        }
                    });
                    if (currentMusic != null && currentMusic.getLocal() != 0 && currentMusic.getId() == music.getId()) {
                        textView.setTextColor(SkinCompatResources.getColor(mContext, R.color.item_selected_color));
                        item.setSelectMusicIndex(index);
                        initMusicListHeader(helper, music, mediaPlayer.isPlaying());
                        hasPlay = true;
                    }
                    linearLayout.addView(textView);
                }
                // When no track matched the player, the header falls back to the record's stored
                // selected index and is shown as not playing, so its cover does not spin.
                if (!hasPlay && !item.getMusicList().isEmpty()) {
                    initMusicListHeader(helper, item.getMusicList().get(item.getSelectMusicIndex()), false);
                }
                break;
            case 1:
                if (item != null) {
                    helper.setText(R.id.item_default_record_tv, item.getText());
                    TextView textView = helper.getView(R.id.item_default_record_tv);
                    ImageView logoView = helper.getView(R.id.item_default_record_logo);
                    // Both the compound drawable and the logo view are set in each branch, because
                    // views are recycled between records.
                    if (item.isShowLogo()) {
                        textView.setCompoundDrawables(null, null, null, baikeLogo);
                        logoView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setCompoundDrawables(null, null, null, null);
                        logoView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                if (item != null) {
                    helper.setText(R.id.item_default_record_tv, item.getText());
                }
                break;
        }
    }

    private void initMusicListHeader(BaseViewHolder helper, Music music, boolean isPlay) {
        // A missing title or artist falls back to a fixed placeholder label.
        String name = TextUtils.isEmpty(music.getTitle()) ? "未知" : music.getTitle();
        String singer = TextUtils.isEmpty(music.getArtist()) ? "未知艺术家" : music.getArtist();
        helper.setText(R.id.tv_default_current_play_artist, singer);
        helper.setText(R.id.tv_default_current_play_name, name);
        helper.getView(R.id.tv_default_current_play_name).setSelected(isPlay);
        ImageView ivCover = helper.getView(R.id.iv_default_current_play_cover);
        // An empty getUrl() loads the default cover resource. Otherwise getCoverUrl() is loaded
        // and circle-cropped through options.
        Glide.with(mContext).load(TextUtils.isEmpty(music.getUrl()) ? R.mipmap.ic_default_speech_default_play_cover : music.getCoverUrl()).apply(options).into(ivCover);
        if (isPlay) {
            // A new spin is created only when none is attached: one turn per 8000 ms, around the
            // centre, repeating without end. An attached spin that has not started is started, so
            // repeated binds during playback keep the running spin instead of resetting it. When
            // not playing, the spin is cleared.
            if (ivCover.getAnimation() == null) {
                RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setDuration(8000L);
                animation.setInterpolator(new LinearInterpolator());
                ivCover.startAnimation(animation);
            } else if (!ivCover.getAnimation().hasStarted()) {
                ivCover.getAnimation().start();
            }
        } else {
            if (ivCover.getAnimation() != null) {
                ivCover.clearAnimation();
            }
        }
    }

    private TextView createMusicItemView(Music music, int index) {
        TextView textView = new TextView(mContext);
        // Rows are numbered from one: index 0 with the title "Song" gives "1. Song".
        textView.setText((index + 1) + ". " + music.getTitle());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = ValueUtil.dp2px(mContext, 6);
        // 6 dp of padding on top, right and bottom, and none on the left.
        textView.setPadding(0, padding, padding, padding);
        textView.setTextColor(mContext.getResources().getColor(R.color.text_default_speech_robot));
        return textView;
    }

    private void resetTextViewSelected(ViewGroup viewGroup) {
        // Only TextView children are reset to the default text colour.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof TextView) {
                ((TextView) viewGroup.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.text_default_speech_robot));
            }
        }
    }

    @Override
    public void setNewData(@Nullable List<SpeechRecord> data) {
        if (data != null) {
            if (data.size() >= 1) {
                // If the last record is a track list, every record is collapsed before the base
                // class takes the list. For example, five records ending in type 2 all get expand
                // set to false, while a list ending in any other type keeps its flags.
                boolean isFold = data.get(data.size() - 1).getType() == 2;
                if (isFold) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setExpand(false);
                    }
                }
            }
        }
        super.setNewData(data);
    }

    /** Stops following the shared player, once the list's view is gone. */
    public void release() {
        mediaPlayer.unregisterMusicPlayerCallback(mJl_mediaPlayerCallback);
    }

    public void addDataOnStart(final List<SpeechRecord> data) {
        // Null or empty input is ignored. The up-fetch comes while rows are bound, so the records
        // are inserted and notified together once that pass is over, with no up-fetch meanwhile.
        if (data == null || data.size() < 1) return;
        setUpFetching(true);
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                getData().addAll(0, data);
                notifyItemRangeInserted(0, data.size());
                setUpFetching(false);
            }
        });
    }

    /**
     * Null is ignored. Otherwise the record goes to the end and all rows rebind, and the scroll is
     * posted to the main thread so it runs after that change.
     */
    public void addDataOnEnd(final SpeechRecord data) {
        if (data == null) return;
        getData().add(getData().size(), data);
        notifyDataSetChanged();
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The target is the last record's index plus the footer count; for example, 10
                // records and one footer scroll to position 10.
                getRecyclerView().scrollToPosition(getData().size() - 1 + getFooterLayoutCount());
            }
        });
    }
}
