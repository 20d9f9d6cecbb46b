/*
 * Data for one row of a multi-type list: getItemType gives the adapter the same type value that
 * getType returns, so the row layout follows setType. The remaining members are plain fields with
 * getters and setters and no checks.
 */
package com.jieli.aimate.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jieli.audio.media_player.Music;

import java.util.List;

/**
 * One row of the speech records: 0 what the user said, 1 what the assistant answered, 2 a list of
 * tracks the assistant found.
 */
public class SpeechRecord implements MultiItemEntity {
    /**
     * The three values expected in type; nothing here rejects any other value.
     */
    public static final int TYPE_USER = 0;
    public static final int TYPE_ROBOT = 1;
    public static final int TYPE_TRACKS = 2;

    private long id;
    private int type;
    private String userName;
    private String text;
    private long time;
    /**
     * Null until set, as are the strings; selectMusicIndex starts at 0 and is not checked against
     * the list size.
     */
    private List<Music> musicList;
    private boolean expand;
    private int selectMusicIndex;
    private boolean showLogo;

    /**
     * The multi-item adapter reads this to choose the view; it returns the type field itself, not
     * a separate value.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getSelectMusicIndex() {
        return selectMusicIndex;
    }

    public void setSelectMusicIndex(int selectMusicIndex) {
        this.selectMusicIndex = selectMusicIndex;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }
}
