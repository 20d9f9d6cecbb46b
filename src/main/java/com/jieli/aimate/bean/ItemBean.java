/*
 * Holds one row's values with a getter and setter per field; nothing is checked, so null strings
 * and any int are stored and returned as given.
 */
package com.jieli.aimate.bean;

/**
 * One menu or skill row: title, icon, layout type (0 grid, 1 list), tip text and a value.
 */
public class ItemBean {
    private String title;
    private int resId;
    /**
     * Starts at 0, the grid layout, until set; resId and value likewise start at 0.
     */
    private int type;
    private String content;
    private String text;
    private int value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
