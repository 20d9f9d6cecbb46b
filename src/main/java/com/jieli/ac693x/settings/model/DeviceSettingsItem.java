/*
 * Describes one row of the device settings list and lets it pass between components as a
 * Parcelable. getItemType feeds a multi-type list adapter, which picks the row layout. The other
 * fields carry the row's label and value with numeric codes beside them, display flags and
 * optional margins. A nested ActionItem parcelable holds a key and its action. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order and with the same types.
 */
package com.jieli.ac693x.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A settings row. Code: 1 name, 2 key, 3 LED, 4 mic channel, 5 work mode. Item type picks the row
 * layout (0, 1, 2).
 */
public class DeviceSettingsItem implements MultiItemEntity, Parcelable {
    private int itemType;
    private String name;
    private int code;
    private int nameCode;
    private String value;
    private int valueCode;
    private boolean hideLine;
    private boolean showIcon;
    private boolean selected;
    /**
     * May be null; a null array is written and read back as null.
     */
    private int[] margins;
    /**
     * May be null; it is written last, as a nested Parcelable.
     */
    private ActionItem action;

    public DeviceSettingsItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later field reads the wrong bytes.
     */
    protected DeviceSettingsItem(Parcel in) {
        itemType = in.readInt();
        name = in.readString();
        code = in.readInt();
        nameCode = in.readInt();
        value = in.readString();
        valueCode = in.readInt();
        // Each flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        hideLine = in.readByte() != 0;
        showIcon = in.readByte() != 0;
        selected = in.readByte() != 0;
        // createIntArray pairs with writeIntArray, which writes the length first, so a null
        // margins array comes back as null.
        margins = in.createIntArray();
        // The ActionItem class loader lets the nested Parcelable's CREATOR be found; a null action
        // reads back as null.
        action = in.readParcelable(ActionItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeString(name);
        dest.writeInt(code);
        dest.writeInt(nameCode);
        dest.writeString(value);
        dest.writeInt(valueCode);
        dest.writeByte((byte) (hideLine ? 1 : 0));
        dest.writeByte((byte) (showIcon ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeIntArray(margins);
        dest.writeParcelable(action, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild single items and arrays of items from a Parcel.
     */
    public static final Creator<DeviceSettingsItem> CREATOR = new Creator<DeviceSettingsItem>() {
        @Override
        public DeviceSettingsItem createFromParcel(Parcel in) {
            return new DeviceSettingsItem(in);
        }

        @Override
        public DeviceSettingsItem[] newArray(int size) {
            return new DeviceSettingsItem[size];
        }
    };

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getNameCode() {
        return nameCode;
    }

    public void setNameCode(int nameCode) {
        this.nameCode = nameCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getValueCode() {
        return valueCode;
    }

    public void setValueCode(int valueCode) {
        this.valueCode = valueCode;
    }

    public boolean isHideLine() {
        return hideLine;
    }

    public void setHideLine(boolean hideLine) {
        this.hideLine = hideLine;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public ActionItem getAction() {
        return action;
    }

    public void setAction(ActionItem action) {
        this.action = action;
    }

    /**
     * A key row's key and what it does.
     */
    public static class ActionItem implements Parcelable {
        private String keyName;
        private int keyNum;
        private int actionCode;
        private String action;

        public ActionItem() {
        }

        /**
         * Reads the fields in the order writeToParcel below writes them: keyName, keyNum,
         * actionCode, action.
         */
        protected ActionItem(Parcel in) {
            keyName = in.readString();
            keyNum = in.readInt();
            actionCode = in.readInt();
            action = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(keyName);
            dest.writeInt(keyNum);
            dest.writeInt(actionCode);
            dest.writeString(action);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets readParcelable in the outer class rebuild an ActionItem.
         */
        public static final Creator<ActionItem> CREATOR = new Creator<ActionItem>() {
            @Override
            public ActionItem createFromParcel(Parcel in) {
                return new ActionItem(in);
            }

            @Override
            public ActionItem[] newArray(int size) {
                return new ActionItem[size];
            }
        };

        public String getKeyName() {
            return keyName;
        }

        public void setKeyName(String keyName) {
            this.keyName = keyName;
        }

        public int getKeyNum() {
            return keyNum;
        }

        public void setKeyNum(int keyNum) {
            this.keyNum = keyNum;
        }

        public int getActionCode() {
            return actionCode;
        }

        public void setActionCode(int actionCode) {
            this.actionCode = actionCode;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
