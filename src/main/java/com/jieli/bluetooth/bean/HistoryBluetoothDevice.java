/*
 * Stores a remembered Bluetooth device's name, type, address and chip type and passes it between
 * Android components as a Parcelable. Identity rests on the address alone: equals and hashCode
 * ignore the other fields, so two records with one address count as the same entry in sets and
 * maps.
 */
package com.jieli.bluetooth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;

public class HistoryBluetoothDevice implements Parcelable {

    private String name;
    private int type;
    private String address;
    private int chipType;

    public HistoryBluetoothDevice() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (string, int, string, int).
     * Changing one side without the other shifts every later field.
     */
    protected HistoryBluetoothDevice(Parcel in) {
        name = in.readString();
        type = in.readInt();
        address = in.readString();
        chipType = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getChipType() {
        return chipType;
    }

    public void setChipType(int chipType) {
        this.chipType = chipType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryBluetoothDevice> CREATOR = new Creator<HistoryBluetoothDevice>() {
        @Override
        public HistoryBluetoothDevice createFromParcel(Parcel in) {
            return new HistoryBluetoothDevice(in);
        }

        @Override
        public HistoryBluetoothDevice[] newArray(int size) {
            return new HistoryBluetoothDevice[size];
        }
    };

    @Override
    public int hashCode() {
        // Throws NullPointerException when address is null, so set an address before putting the
        // object in a hash-based collection.
        return address.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof HistoryBluetoothDevice)) {
            return false;
        }
        HistoryBluetoothDevice device = (HistoryBluetoothDevice) obj;
        // Returns false when the other record's address is null, even if this record's address is
        // also null.
        return device.getAddress() != null && device.getAddress().equals(address);
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call and writes the fields as one JSON object. By default Gson
        // leaves out fields that are null.
        return new GsonBuilder().create().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.address);
        dest.writeInt(this.chipType);
    }
}
