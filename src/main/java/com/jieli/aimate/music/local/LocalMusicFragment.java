/*
 * Lists the phone's music from the MediaStore, sorted by title, and marks a track as collected
 * when its id is in a string set kept in shared preferences. A tap switches the play controller to
 * phone mode, hands the whole adapter list to the shared player and plays from the tapped
 * position. Toggling the love mark rewrites the preference set through saveCollect, and onResume
 * highlights whatever the shared player is currently playing.
 */
package com.jieli.aimate.music.local;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.aimate.R;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.adapter.MusicAdapter;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.Music;
import com.jieli.component.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The "mine" page: the phone's own audio. A tap plays the list from that track on the shared
 * player; the collect mark of a track is kept.
 */
public class LocalMusicFragment extends BaseFragment {
    /**
     * Preference key for the set of collected track ids, each stored as the decimal string of the
     * MediaStore id.
     */
    private static final String KEY_COLLECTED = "collected_music";
    private MusicAdapter mAdapter;

    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_music, container, false);
        RecyclerView list = view.findViewById(R.id.local_music_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The MediaStore query runs synchronously, on the thread creating the view, before the
        // list can show anything.
        mAdapter = new MusicAdapter(getContext(), readLocalMusic());
        mAdapter.bindToRecyclerView(list);
        mAdapter.setEmptyView(R.layout.view_local_music_empty);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // Phone mode is set before playing so the controller routes its buttons and
                // reports to the phone's player.
                PlayControlImpl.getInstance().updateMode(PlayControlImpl.MODE_PHONE);
                JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
                // The player gets the whole list, not just the tapped track, so position indexes
                // into it and next and previous move through the same titles.
                player.setData(mAdapter.getData());
                player.play(position);
                mAdapter.setSelectedMusic(mAdapter.getItem(position));
            }
        });
        mAdapter.setOnLoveSelectListener(new MusicAdapter.OnLoveSelectListener() {
            @Override
            public void onSelected(Music music) {
                saveCollect(music, true);
            }

            @Override
            public void onUnselected(Music music) {
                saveCollect(music, false);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the playing track again on return, since playback may have moved on while the view
        // was hidden.
        Music current = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic();
        if (current != null) mAdapter.setSelectedMusic(current);
    }

    @Override
    public void onDestroyView() {
        mAdapter.release();
        super.onDestroyView();
    }

    private Set<String> collected() {
        // A copy is returned because the set from getStringSet must not be changed in place.
        // saveCollect edits the copy and writes it back.
        return new HashSet<>(PreferencesHelper.getSharedPreferences(getContext()).getStringSet(KEY_COLLECTED, new HashSet<String>()));
    }

    private void saveCollect(Music music, boolean collect) {
        Set<String> ids = collected();
        // Ids are compared as strings; adding an id already present or removing an absent one
        // leaves the set unchanged.
        if (collect) ids.add(String.valueOf(music.getId()));
        else ids.remove(String.valueOf(music.getId()));
        SharedPreferences.Editor editor = PreferencesHelper.getSharedPreferences(getContext()).edit();
        // apply() writes to disk in the background, while later reads in this process already see
        // the new set.
        editor.putStringSet(KEY_COLLECTED, ids).apply();
    }

    /** The phone's music, by title. */
    private List<Music> readLocalMusic() {
        List<Music> list = new ArrayList<>();
        Set<String> collected = collected();
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // Only rows flagged as music are read, ordered by title. Columns are read back by their
        // position in columns, so that array and the getX indexes below must change together.
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            // A null cursor ends the loop at once, leaving an empty list and therefore the empty
            // view.
            while (cursor != null && cursor.moveToNext()) {
                Music music = new Music();
                music.setId(cursor.getLong(0));
                music.setTitle(cursor.getString(1));
                music.setArtist(cursor.getString(2));
                music.setUrl(cursor.getString(3));
                music.setDuration(cursor.getInt(4));
                music.setLocal(1);
                music.setCollect(collected.contains(String.valueOf(music.getId())));
                list.add(music);
            }
        }
        return list;
    }
}
