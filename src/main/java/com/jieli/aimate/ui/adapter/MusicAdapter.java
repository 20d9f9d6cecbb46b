/*
 * Lists music tracks with number, title, artist and a favourite toggle, and highlights the
 * selected track while PlayControlImpl is in phone mode. The selected track is held by id in
 * selectMusicId, set through setSelectedMusic, and each bind compares it with the row. When the
 * connected device reports isStSdk, the selected row also swaps its number for an animated play
 * indicator and a remaining-time label. That label is kept in tvTime so the PlayControlCallback
 * registered in the constructor can update it on each time change, until release() unregisters the
 * callback.
 */
package com.jieli.aimate.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.Music;

import java.util.List;

/**
 *  音乐列表适配器
 */
public class MusicAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {

    private OnLoveSelectListener onLoveSelectListener;
    /**
     * -1 until a track is selected; any row whose id matches is treated as selected.
     */
    private long selectMusicId = -1;
    /**
     * Time label of the most recently bound selected row in StSdk mode. It is null until then, and
     * the play-control callback writes to it.
     */
    private TextView tvTime;

    public MusicAdapter(Context context, List<Music> data) {
        super(R.layout.item_default_music, data);
        this.mContext = context;
        setNewData(data);
        // The listener is registered here, so each adapter must later call release() to remove it.
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
    }

    public long getSelectMusicId() {
        return selectMusicId;
    }

    public void setOnLoveSelectListener(OnLoveSelectListener onLoveSelectListener) {
        this.onLoveSelectListener = onLoveSelectListener;
    }

    /**
     * 选中的音乐
     * @param music
     */
    public void setSelectedMusic(Music music) {
        selectMusicId = music.getId();
        notifyDataSetChanged();
    }

    public void setSelectedMusic(long id) {
        selectMusicId = id;
        notifyDataSetChanged();
    }

    public void release() {
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Music item) {
        if (helper == null || item == null) return;
        // The position is stored as the favourite icon's tag, so the click handler reads the row's
        // position at click time.
        final int position = helper.getLayoutPosition();
        ImageView musicStateIv = helper.getView(R.id.music_state_iv);
        ImageView ivPlayStatus = helper.getView(R.id.iv_play_status);
        TextView tvMusicName = helper.getView(R.id.tv_music_name);
        TextView tvArtist = helper.getView(R.id.tv_music_artist);
        TextView tvMusicNum = helper.getView(R.id.tv_music_num);
        TextView tvMusicTime = helper.getView(R.id.tv_music_time);

        // A row is highlighted only when it is selected and the controller is in phone mode.
        boolean playState = false, state = item.getId() == selectMusicId && PlayControlImpl.getInstance().getMode() == PlayControlImpl.MODE_PHONE;

        boolean isStSdk = BluetoothClient.getInstance().getDeviceInfo() != null && BluetoothClient.getInstance().getDeviceInfo().isStSdk();
        if (isStSdk) {
            // INVISIBLE keeps the number's space, so the play indicator sits in its place.
            tvMusicNum.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
            ivPlayStatus.setVisibility(state ? View.VISIBLE : View.GONE);
            tvMusicTime.setVisibility(state ? View.VISIBLE : View.GONE);

            if (state && PlayControlImpl.getInstance().isPlay()) {
                playState = true;
            }

            updateMusicIcPlayStatus(ivPlayStatus, playState);
            if (state) {
                tvTime = tvMusicTime;
                // Remaining time comes from the shared player as duration minus current position,
                // formatted by formatTime.
                tvMusicTime.setText(formatTime(JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getDuration() -
                        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPosition()));
            }

        }
        musicStateIv.setTag(position);
        tvMusicName.setSelected(state);
        musicStateIv.setImageResource(item.isCollect() ? R.mipmap.ic_collected : R.mipmap.ic_uncollected);
        musicStateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                Music music = getItem(position);
                if (music != null) {
                    // The flag is flipped before the listener is called, so onSelected receives a
                    // track now marked collected and onUnselected one now uncollected. With no
                    // listener, only the icon changes.
                    music.setCollect(!music.isCollect());
                    notifyItemChanged(position);
                    if (onLoveSelectListener == null) {
                        return;
                    }
                    if (music.isCollect()) {
                        onLoveSelectListener.onSelected(music);
                    } else {
                        onLoveSelectListener.onUnselected(music);
                    }
                }
            }
        });
        tvMusicName.setText(item.getTitle());
        tvArtist.setText(item.getArtist());
        tvMusicNum.setText(String.valueOf(position + 1));
    }

    private void updateMusicIcPlayStatus(ImageView ivPlayStatus, boolean playState) {
        // The drawable, when present, must be an AnimationDrawable. It runs only while the
        // selected track is playing.
        if (ivPlayStatus.getDrawable() == null) return;
        AnimationDrawable drawable = (AnimationDrawable) ivPlayStatus.getDrawable();
        if (playState) drawable.start();
        else drawable.stop();
    }

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour on; zero or negative input gives
     * 00:00. For example, 59000 gives 00:59, and 3725000 gives 01:02:05 (3725 s is 1 hour, 62
     * minutes mod 60 = 2, and 5 s).
     */
    static String formatTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        StringBuilder timeStr = new StringBuilder();
        int second = time / 1000;
        int hour = second / 3600;
        if (hour > 0) {
            timeStr.append(String.format("%02d", hour)).append(":");
        }
        int min = (second / 60);
        if (min > 0) {
            min = min % 60;
            timeStr.append(String.format("%02d", min)).append(":");
        } else {
            timeStr.append("00:");
        }
        return timeStr.append(String.format("%02d", second % 60)).toString();
    }

    private final PlayControlCallback playControlCallback = new PlayControlCallback() {

        @Override
        public void onTimeChange(int cur, int max) {
            super.onTimeChange(cur, max);
            // In phone mode the remaining time is updated; in any other mode the time view is hidden.
            if (tvTime != null && PlayControlImpl.getInstance().getMode() == PlayControlImpl.MODE_PHONE) {
                tvTime.setText(formatTime(max - cur));
            } else if (tvTime != null) {
                tvTime.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayStateChange(boolean playState) {
            super.onPlayStateChange(playState);
            // A play-state change rebinds all rows only once some selected row has set tvTime, so
            // the indicator starts or stops.
            if (tvTime != null) {
                notifyDataSetChanged();
            }
        }
    };

    public interface OnLoveSelectListener {
        void onSelected(Music music);

        void onUnselected(Music music);
    }

}
