/*
 * Answers questions about a product, identified by its vid, uid and pid, from a JSON asset that
 * Gson maps onto the private Config and Product classes. find loads the asset the first time it is
 * needed and then scans it for an exact match on all three ids. Every public lookup goes through
 * find and returns null or false when the asset cannot be read or no product matches. The name
 * lookups turn a numeric option value into a display name through name and getValue.
 * findCacheDesign works only from files on disk and does not read the config.
 */
package com.jieli.aimate.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.jieli.jl_http.bean.KeySettingsBean;
import com.jieli.jl_http.bean.LedSettingsBean;
import com.jieli.jl_http.bean.ProductMessage;
import com.jieli.jl_http.bean.ValueBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * The products' configuration (assets/product_config.json), by vid, uid and pid: the kind of device,
 * the names of its keys, key actions and functions, LED scenes and effects, work modes and mic
 * channels, and whether it takes firmware upgrades. Design files (a product's logo) are read from
 * files/product/&lt;vid&gt;_&lt;uid&gt;_&lt;pid&gt;/ when present.
 */
public class ProductUtil {
    private static final String CONFIG = "product_config.json";
    /**
     * Cached after the first successful read. A failed read leaves it null, so the next call tries
     * again.
     */
    private static Config config;

    /**
     * Gson fills these fields by name from the JSON, so renaming a field changes which JSON key it
     * reads.
     */
    private static class Config {
        List<Product> products;
    }

    private static class Product {
        int vid, uid, pid;
        ProductMessage.DeviceBean device;
        boolean ota;
        KeySettingsBean keySettings;
        LedSettingsBean ledSettings;
        List<ValueBean> workModes;
        List<ValueBean> micChannels;
    }

    /**
     * Synchronized so that concurrent first calls load the asset only once.
     */
    private static synchronized Product find(Context context, int vid, int uid, int pid) {
        if (config == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG), StandardCharsets.UTF_8)) {
                config = new Gson().fromJson(reader, Config.class);
            } catch (IOException e) {
                return null;
            }
        }
        // Linear scan; if the JSON lists the same triple twice, the first entry wins.
        for (Product product : config.products) {
            if (product.vid == vid && product.uid == uid && product.pid == pid) return product;
        }
        return null;
    }

    /** The product's design file of that kind (.gif or .png), or null. */
    public static String findCacheDesign(Context context, int vid, int uid, int pid, String model) {
        // For vid 1, uid 2, pid 3 and model "logo" this checks files/product/1_2_3/logo.gif and
        // then logo.png; the .gif takes precedence when both exist.
        File folder = new File(context.getFilesDir(), "product/" + vid + "_" + uid + "_" + pid);
        for (String suffix : new String[]{".gif", ".png"}) {
            File file = new File(folder, model + suffix);
            if (file.isFile()) return file.getPath();
        }
        return null;
    }

    public static boolean isGifFile(String path) {
        // The suffix check ignores case; using the root locale keeps the lower-casing independent
        // of the phone's language.
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    public static String getProductType(Context context, int vid, int uid, int pid) {
        ProductMessage.DeviceBean device = getDeviceMessage(context, vid, uid, pid);
        return device == null ? null : device.getDevType();
    }

    public static ProductMessage.DeviceBean getDeviceMessage(Context context, int vid, int uid, int pid) {
        Product product = find(context, vid, uid, pid);
        return product == null ? null : product.device;
    }

    /**
     * Returns the localized name of the first entry whose value matches, or null when the list is
     * null or nothing matches.
     */
    private static String name(List<ValueBean> list, int value) {
        if (list == null) return null;
        for (ValueBean bean : list) {
            if (bean.getValue() == value) return getValue(bean);
        }
        return null;
    }

    /** kind 1 a key, 2 a key action, 3 a key function. */
    public static String getKeySettingsName(Context context, int vid, int uid, int pid, int kind, int value) {
        KeySettingsBean keys = getCacheKeySettings(context, vid, uid, pid);
        if (keys == null) return null;
        // Any kind other than 1 or 2 falls through to the key functions.
        return name(kind == 1 ? keys.getKeyNums() : kind == 2 ? keys.getKeyActions() : keys.getKeyFunctions(), value);
    }

    public static String getWorkModeName(Context context, int vid, int uid, int pid, int value) {
        return name(getCacheList(context, vid, uid, pid, 5), value);
    }

    public static String getMicChannelName(Context context, int vid, int uid, int pid, int value) {
        return name(getCacheList(context, vid, uid, pid, 4), value);
    }

    /** kind 1 an LED scene, 2 an LED effect. */
    public static String getLedSettingsName(Context context, int vid, int uid, int pid, int kind, int value) {
        LedSettingsBean leds = getCacheLedSettings(context, vid, uid, pid);
        // Any kind other than 1 selects the effects.
        return leds == null ? null : name(kind == 1 ? leds.getScenes() : leds.getEffects(), value);
    }

    public static boolean isNeedOta(Context context, int vid, int uid, int pid) {
        Product product = find(context, vid, uid, pid);
        return product != null && product.ota;
    }

    /** code 4 the mic channels, 5 the work modes. */
    public static List<ValueBean> getCacheList(Context context, int vid, int uid, int pid, int code) {
        Product product = find(context, vid, uid, pid);
        if (product == null) return null;
        // Any other code gives null, as does a missing product.
        return code == 4 ? product.micChannels : code == 5 ? product.workModes : null;
    }

    public static LedSettingsBean getCacheLedSettings(Context context, int vid, int uid, int pid) {
        Product product = find(context, vid, uid, pid);
        return product == null ? null : product.ledSettings;
    }

    public static KeySettingsBean getCacheKeySettings(Context context, int vid, int uid, int pid) {
        Product product = find(context, vid, uid, pid);
        return product == null ? null : product.keySettings;
    }

    /** The option's name in the phone's language (Chinese, else English). */
    public static String getValue(ValueBean bean) {
        // Chinese phones get zh. Every other language gets en, or falls back to zh when en is
        // missing; a French phone, for example, sees the English name.
        boolean chinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
        return chinese || bean.getEn() == null ? bean.getZh() : bean.getEn();
    }
}
