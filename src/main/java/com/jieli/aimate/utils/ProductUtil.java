package com.jieli.aimate.utils;

import android.content.Context;

import com.jieli.jl_http.bean.KeySettingsBean;
import com.jieli.jl_http.bean.LedSettingsBean;
import com.jieli.jl_http.bean.ProductMessage;
import com.jieli.jl_http.bean.ValueBean;

import java.util.List;

// open: [adv]
public class ProductUtil {
    public static String findCacheDesign(Context context, int vid, int uid, int pid, String model) {
        return null;
    }

    public static boolean isGifFile(String path) {
        return false;
    }

    public static String getProductType(Context context, int vid, int uid, int pid) {
        return null;
    }

    public static ProductMessage.DeviceBean getDeviceMessage(Context context, int vid, int uid, int pid) {
        return null;
    }

    public static String getKeySettingsName(Context context, int vid, int uid, int pid, int kind, int value) {
        return null;
    }

    public static String getWorkModeName(Context context, int vid, int uid, int pid, int value) {
        return null;
    }

    public static String getMicChannelName(Context context, int vid, int uid, int pid, int value) {
        return null;
    }

    public static String getLedSettingsName(Context context, int vid, int uid, int pid, int kind, int value) {
        return null;
    }

    public static boolean isNeedOta(Context context, int vid, int uid, int pid) {
        return false;
    }

    public static List<ValueBean> getCacheList(Context context, int vid, int uid, int pid, int code) {
        return null;
    }

    public static LedSettingsBean getCacheLedSettings(Context context, int vid, int uid, int pid) {
        return null;
    }

    public static KeySettingsBean getCacheKeySettings(Context context, int vid, int uid, int pid) {
        return null;
    }

    public static String getValue(ValueBean bean) {
        return null;
    }
}
