/*
 * Keeps a single play/pause button for the line-in (aux) source matched to PlayControlImpl's play
 * state. onCreateView binds the view, sets the button from the current state and registers the
 * callback, and onDestroyView removes it, so each created view holds one registration. A tap only
 * sends the aux play/pause command, and the button changes when onPlayStateChange reports the new
 * state.
 */
package com.jieli.btmate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.base.BaseFragment;

public class LineinFragment extends BaseFragment {

    @BindView(R.id.iv_music_play_Pause)
    ImageView ivPlayOrPause;

    /**
     * Selected means playing; the null check skips the update while no view is bound to the field.
     */
    private final PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean isPlay) {
            super.onPlayStateChange(isPlay);
            Log.e("sen", "line onPlayStateChange:"+isPlay);
            if(ivPlayOrPause!=null){
                ivPlayOrPause.setSelected(isPlay);
            }
        }
    };

    public static LineinFragment newInstance() {
        return new LineinFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btmate_aux, container, false);
        ButterKnife.bind(this, view);
        Log.e("sen", "line layControlImpl.getInstance().isPlay():"+PlayControlImpl.getInstance().isPlay());

        // Set before registering, so the button is right even if no state change ever arrives.
        ivPlayOrPause.setSelected(PlayControlImpl.getInstance().isPlay());
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayControlImpl.getInstance().refresh();
    }

    @OnClick({R.id.iv_music_play_Pause})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_music_play_Pause) {
            // No callback is passed and the button is not touched here; its look follows the
            // reported state.
            BluetoothClient.getInstance().auxPlayOrPause(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away, so the callback stops touching an old button.
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        super.onDestroyView();
    }
}
