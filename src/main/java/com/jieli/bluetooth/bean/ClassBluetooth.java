/*
 * Holds one scanned Bluetooth device's class type, raw address bytes, signal strength and name,
 * and packs them into a flat byte record with toData. The address is kept only as raw bytes, so
 * getAddress, toString and toData all need addressData set first.
 */
package com.jieli.bluetooth.bean;

import com.jieli.bluetooth.utils.CHexConver;

import java.util.Arrays;

/**
 * 蓝牙类
 */
public class ClassBluetooth {
    private int classType;      // 蓝牙设备类型
    private byte[] addressData; //蓝牙设备地址Array
    private int rssi;           //蓝牙Rssi
    private String name;        //蓝牙名称

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }


    /**
     * Joins each byte as a signed decimal number with colons, not hex, so the bytes {0x0A, (byte)
     * 0xF0} give "10:-16". Throws NullPointerException if addressData was never set.
     */
    public String getAddress() {
        StringBuilder address = new StringBuilder();
        for (int i = 0; i < addressData.length; i++) {
            address.append(addressData[i]);
            if (i < addressData.length - 1) {
                address.append(":");
            }
        }
        return address.toString();
    }


    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddressData(byte[] addressData) {
        this.addressData = addressData;
    }

    public byte[] getAddressData() {
        return addressData;
    }

    /**
     * Layout: bytes 0-3 hold the class type from CHexConver.intToBigBytes, 4-9 the first six
     * address bytes, 10 the RSSI cut to its low byte, 11 the name's byte length, and 12 onward the
     * name in the platform default charset. For example, a name of "abc" gives 12 + 3 = 15 bytes.
     */
    public byte[] toData() {
        byte[] bytes = new byte[12 + name.getBytes().length];
        System.arraycopy(CHexConver.intToBigBytes(getClassType()), 0, bytes, 0, 4);
        System.arraycopy(addressData, 0, bytes, 4, 6);
        bytes[10] = (byte) rssi;
        bytes[11] = (byte) name.getBytes().length;
        System.arraycopy(name.getBytes(), 0, bytes, 12, bytes[11]);
        return bytes;
    }

    @Override
    public String toString() {
        return "ClassBluetooth{"
                + "classType=" + classType
                + ", addressData=" + Arrays.toString(addressData)
                + ", address=" + getAddress()
                + ", rssi=" + rssi
                + ", name='" + name + '\''
                + '}';
    }


}
