/*
 * Shows the now-playing screen: album cover, title, artist, position and volume bars, lyrics and
 * play controls. A MusicDetailController is created in onCreate and released in onDestroy. It
 * pushes player state into the package-private on...Change methods. User actions flow back out
 * through it to the shared PlayControlImpl. Views are bound by ButterKnife before any listener is
 * set, and the playback mode read at creation decides which track controls are visible. The
 * controller's onStart runs in onResume and its onPause in onPause.
 */
package com.jieli.aimate.music.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jieli.aimate.R;
import com.jieli.aimate.eq.EqActivity;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.ui.widget.DefaultMusicSeekBar;
import com.jieli.audio.media_player.Music;
import com.jieli.jlAI.util.Debug;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.wcy.lrcview.LrcView;

import skin.support.content.res.SkinCompatResources;

public class MusicDetailActivity extends BaseActivity {

    @BindView(R.id.iv_ablum_cover)
    ImageView ivAlbumCover;
    @BindView(R.id.circle_iv_back)
    ImageView circleIvBack;
    @BindView(R.id.music_seek_bar)
    DefaultMusicSeekBar musicSeekBar;
    @BindView(R.id.tv_music_start_position)
    TextView tvMusicStartPosition;
    @BindView(R.id.tv_music_end_position)
    TextView tvMusicEndPosition;
    @BindView(R.id.tv_music_title)
    TextView tvMusicTitle;
    @BindView(R.id.tv_music_artist)
    TextView tvMusicArtist;
    @BindView(R.id.iv_music_play_Pause)
    ImageView ivPlayOrPause;
    @BindView(R.id.iv_play_mode)
    ImageView ivPlayMode;
    @BindView(R.id.voice_seek_bar)
    SeekBar voiceSeekBar;
    @BindView(R.id.ll_play_time_text)
    LinearLayout llPlayTimeText;
    @BindView(R.id.iv_music_play_prev)
    ImageView ivMusicPlayPrev;
    @BindView(R.id.iv_music_play_next)
    ImageView ivMusicPlayNext;
    @BindView(R.id.lrc_view)
    LrcView lrcView;
    @BindView(R.id.iv_music_collect)
    ImageView ivMusicCollect;
    @BindView(R.id.play_control)
    RelativeLayout playControl;
    @BindView(R.id.voice_dec)
    ImageView voiceDec;
    @BindView(R.id.voice_inc)
    ImageView voiceInc;
    @BindView(R.id.voice_control)
    RelativeLayout voiceControl;
    @BindView(R.id.iv_to_eq)
    ImageView ivEq;
    @BindView(R.id.btn_to_eq)
    TextView btnEq;

    private boolean adjustPos = false;

    /**
     * Created in onCreate after the listeners below are attached. Those listeners only use it on
     * user gestures, which come after onCreate returns.
     */
    private MusicDetailController mMusicDetailController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_music_detail);
        // Binding must come before any bound field is used, because the listeners below
        // dereference musicSeekBar and voiceSeekBar.
        ButterKnife.bind(this);
        musicSeekBar.setOnProgressChange(new DefaultMusicSeekBar.OnProgressChange() {
            @Override
            public void onStartMove(int progress) {
            }

            // Releasing the thumb seeks in every mode. In phone mode this follows the seeks already
            // sent from onChange during the drag.
            @Override
            public void onStopMove(int progress) {
                mMusicDetailController.adjustPosition(progress);
            }

            @Override
            public void onChange(int progress) {
                // Phone mode sends a seek on every progress step, so playback follows the thumb
                // while it is still being dragged.
                if (PlayControlImpl.getInstance().getMode() == PlayControlImpl.MODE_PHONE) {
                    mMusicDetailController.adjustPosition(progress);
                } else { //非模式0时，松手后才调整进度
                    adjustPos = true;
                }
            }
        });

        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is sent once when the drag ends rather than on each step, so a drag
                // produces a single setVolume call with the final progress.
                mMusicDetailController.adjustVolume(seekBar.getProgress());
            }
        });

        mMusicDetailController = new MusicDetailController(this);

        // Applies the current mode's visibility right away. Later mode changes arrive through the
        // controller's mode callback.
        onModeChange(PlayControlImpl.getInstance().getMode());
    }

    /**
     * AUX mode hides the seek bar, times, play-mode button, title, artist and prev/next. Any other
     * value shows them. INVISIBLE keeps their space, so the layout does not shift when the mode
     * toggles.
     */
    void onModeChange(byte mode) {
        if (mode == PlayControlImpl.MODE_AUX) {
            musicSeekBar.setVisibility(View.INVISIBLE);
            llPlayTimeText.setVisibility(View.INVISIBLE);
            ivPlayMode.setVisibility(View.INVISIBLE);
            tvMusicArtist.setVisibility(View.INVISIBLE);
            tvMusicTitle.setVisibility(View.INVISIBLE);
            ivMusicPlayNext.setVisibility(View.INVISIBLE);
            ivMusicPlayPrev.setVisibility(View.INVISIBLE);
        } else {
            musicSeekBar.setVisibility(View.VISIBLE);
            llPlayTimeText.setVisibility(View.VISIBLE);
            ivPlayMode.setVisibility(View.VISIBLE);
            tvMusicArtist.setVisibility(View.VISIBLE);
            tvMusicTitle.setVisibility(View.VISIBLE);
            ivMusicPlayNext.setVisibility(View.VISIBLE);
            ivMusicPlayPrev.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Starts the controller before the base resume. It asks the player to refresh, which
        // pushes the current state back into the update methods below.
        mMusicDetailController.onStart();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Lets the controller pause the player before the base class pauses.
        mMusicDetailController.onPause();
        super.onPause();

    }

    void onVolumeChange(int volume, int max) {
        // Max is set before progress so the new volume is not clamped to the old max. For example,
        // with an old max of 15, a volume of 20 out of 30 would otherwise stick at 15.
        voiceSeekBar.setMax(max);
        voiceSeekBar.setProgress(volume);
        Debug.i(tag, " onVolumeChange  --------max" + max + "\tvolume=" + volume);
    }

    @Override
    protected void onDestroy() {
        // Removes the controller's listeners from the shared player, lyrics and Bluetooth objects
        // so they stop calling into this finished activity.
        mMusicDetailController.release();
        super.onDestroy();
    }

    /**
     * Positions are in milliseconds, as formatTime expects. The seek bar's range is the track
     * length, and max is set before progress for the same clamping reason as the volume bar.
     */
    void onPositionChange(int startPosition, int endPosition) {
        tvMusicStartPosition.setText(formatTime(startPosition));
        tvMusicEndPosition.setText(formatTime(endPosition));
        musicSeekBar.setMax(endPosition);
        musicSeekBar.setProgress(startPosition);
    }

    void onMusicChange(Music music) {
        tvMusicArtist.setText(music.getArtist());
        tvMusicTitle.setText(music.getTitle());
        // Only the end time is refreshed here. The start time and the seek bar wait for the next
        // onPositionChange.
        tvMusicEndPosition.setText(formatTime(music.getDuration()));
    }


    void onMusicNameChange(String musicName) {
        tvMusicTitle.setText(musicName);
    }

    void onMusicArtistChange(String artistName) {
        tvMusicArtist.setText(artistName);
    }

    void onPlayStateChange(boolean isPlay) {
        // The button's selected state follows playing, so its look switches with the player.
        ivPlayOrPause.setSelected(isPlay);
    }

    void onPlayModeChange(int playRes) {
        // Zero means getPlayRes found no icon for the mode, so the current icon is kept.
        if (playRes != 0) {
            ivPlayMode.setImageDrawable(SkinCompatResources.getDrawable(this, playRes));
        }
    }

    void onCoverChange(Bitmap bitmap) {
        if (bitmap != null) {
            ivAlbumCover.setImageBitmap(bitmap);
        } else {
            // A null cover falls back to the skin's default detail background.
            ivAlbumCover.setImageDrawable(SkinCompatResources.getDrawable(this, R.mipmap.bg_music_detail));
        }
    }

    void onLrcReadSucceeded(File lrcFile, String charsetName) {
        lrcView.loadLrc(lrcFile, charsetName);
        // Once lyrics load, the cover is replaced by a blurred copy of the default background,
        // using radius 24 and sampling 8.
        Glide.with(this).load(SkinCompatResources.getDrawable(this, R.mipmap.bg_music_detail))
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(24, 8))).into(ivAlbumCover);
    }

    void onLrcReadFailed(String err) {
    }

    @OnClick({R.id.circle_iv_back, R.id.iv_music_play_Pause, R.id.iv_play_mode,
          R.id.iv_music_play_next, R.id.iv_music_play_prev, R.id.iv_music_collect})
    public void onClick(View view) {
        // Each branch hands the action to the controller, except back, which just closes the
        // screen.
        switch (view.getId()) {
            case R.id.circle_iv_back:
                finish();
                break;
            case R.id.iv_music_play_Pause:
                mMusicDetailController.playOrPause();
                break;
            case R.id.iv_play_mode:
                mMusicDetailController.nextPlayMode();
                break;
            case R.id.iv_music_play_next:
                mMusicDetailController.playNext();
                break;
            case R.id.iv_music_play_prev:
                mMusicDetailController.playPrev();
                break;
        }
    }


    /**
     * Turns milliseconds into mm:ss, or into hh:mm:ss when the time is at least one hour. For
     * example, 3725000 becomes 3725 s; one hour gives "01:", (3725 % 3600) / 60 = 2 gives "02:",
     * and seconds 5 give "01:02:05". An input of 59000 gives "00:59", and zero, negative or under
     * 1000 gives "00:00".
     */
    static String formatTime(int duration) {
        if (duration <= 0) {
            return "00:00";
        }
        StringBuilder sb = new StringBuilder();
        duration = duration / 1000;
        int hours = duration / 3600;
        if (hours > 0) {
            sb.append(String.format("%02d", hours));
            sb.append(":");

        }
        // Minutes are taken modulo the hour so they stay under 60 once hours are printed.
        if (duration / 60 > 0) {
            sb.append(String.format("%02d", (duration % 3600) / 60));
            sb.append(":");
        } else {
            sb.append("00:");
        }
        sb.append(String.format("%02d", (duration % 60)));
        return sb.toString();
    }

    public void showABDialog(View view) {
    }

    public void toEqActivity(View view) {
        // Opens the EQ screen. It takes a View so it can serve as a click handler.
        startActivity(new Intent(this, EqActivity.class));
    }
}
