/*
 * Holds one row of the upgrade list for a multi-type list adapter, which picks the row layout from
 * getItemType. content and value are the row's two texts. upgradeMessage carries a stage together
 * with a message or a progress. All fields are plain settable values with no checks.
 */
package com.jieli.ac693x.upgrade.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the upgrade screen: 0 the current version, 1 the upgrade.
 */
public class UpgradeItem implements MultiItemEntity {
    private int itemType;
    private String content;
    private String value;
    private UpgradeMessage upgradeMessage;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public UpgradeMessage getUpgradeMessage() {
        return upgradeMessage;
    }

    public void setUpgradeMessage(UpgradeMessage upgradeMessage) {
        this.upgradeMessage = upgradeMessage;
    }
}
