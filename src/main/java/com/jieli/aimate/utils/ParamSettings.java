/*
 * Keeps speech settings (an enable flag, ASR/TTS and NLP platform codes, a TTS type, and file and
 * stream playback flags) in one lazily created instance backed by shared preferences. Each field
 * is loaded once from preferences when the instance is built. Each setter updates the field and
 * writes the same key back, and each getter returns the cached field without re-reading storage.
 * The field initializers call ContextUtil.getContext(), so it must be usable by the first
 * getInstance call.
 */
package com.jieli.aimate.utils;

import com.jieli.component.utils.PreferencesHelper;

public class ParamSettings {
    /**
     * Each initializer reads its stored value and falls back to false or 0 when the key was never
     * written. These run before the constructor body, which is why the constructor can override
     * one of them.
     */
    private boolean enableAppParam = PreferencesHelper.getSharedPreferences(ContextUtil.getContext()).getBoolean(KEY_ENABLE_APP_PARAM, false);
    private int asrAndTtsPlatform = PreferencesHelper.getSharedPreferences(ContextUtil.getContext()).getInt(KEY_ASR_TTS_PLATFORM_PARAM, 0);
    private int nlpPlatform = PreferencesHelper.getSharedPreferences(ContextUtil.getContext()).getInt(KEY_NLP_PLATFORM_PARAM, 0);
    private int ttsType = PreferencesHelper.getSharedPreferences(ContextUtil.getContext()).getInt(KEY_TTS_TYPE_PARAM, 0);
    private boolean playFile = PreferencesHelper.getSharedPreferences(ContextUtil.getContext()).getBoolean(KEY_PLAY_FILE, false);
    private boolean playStream = PreferencesHelper.getSharedPreferences(ContextUtil.getContext()).getBoolean(KEY_PLAY_STREAM, false);

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ParamSettings mInstance;
    public static ParamSettings getInstance() {
        if (mInstance == null)
            mInstance = new ParamSettings();
        return mInstance;
    }

    /**
     * Preference key names. Renaming one leaves earlier stored values unread, so the defaults
     * apply instead.
     */
    private static final String KEY_ENABLE_APP_PARAM              = "ENABLE_APP_PARAM";
    private static final String KEY_ASR_TTS_PLATFORM_PARAM        = "ASR_TTS_PLATFORM_PARAM";
    private static final String KEY_NLP_PLATFORM_PARAM            = "NLP_PLATFORM_PARAM";
    private static final String KEY_TTS_TYPE_PARAM                = "TTS_TYPE_PARAM";
    private static final String KEY_PLAY_FILE                     = "PLAY_FILE";
    private static final String KEY_PLAY_STREAM                   = "PLAY_STREAM";

    private ParamSettings() {
        // Runs after the field initializers, so the in-memory stream flag starts true whatever was
        // stored under PLAY_STREAM. The stored value is only rewritten when setPlayStream is
        // called.
        playStream = true;
    }

    public void setPlayFile(boolean playFile) {
        // The cache is updated first so getters see the new value at once; it is then persisted
        // under the matching key.
        this.playFile = playFile;
        PreferencesHelper.putBooleanValue(ContextUtil.getContext(), KEY_PLAY_FILE, playFile);
    }

    public void setPlayStream(boolean playStream) {
        this.playStream = playStream;
        PreferencesHelper.putBooleanValue(ContextUtil.getContext(), KEY_PLAY_STREAM, playStream);
    }

    public boolean isPlayFile() {
        return playFile;
    }

    public boolean isPlayStream() {
        return playStream;
    }

    public boolean isEnableAppParam() {
        return enableAppParam;
    }

    public void setEnableAppParam(boolean enableAppParam) {
        this.enableAppParam = enableAppParam;
        PreferencesHelper.putBooleanValue(ContextUtil.getContext(), KEY_ENABLE_APP_PARAM, enableAppParam);
    }

    public int getAsrAndTtsPlatform() {
        return asrAndTtsPlatform;
    }

    public void setAsrAndTtsPlatform(int asrAndTtsPlatform) {
        this.asrAndTtsPlatform = asrAndTtsPlatform;
        PreferencesHelper.putIntValue(ContextUtil.getContext(), KEY_ASR_TTS_PLATFORM_PARAM, asrAndTtsPlatform);
    }

    public int getNlpPlatform() {
        return nlpPlatform;
    }

    public void setNlpPlatform(int nlpPlatform) {
        this.nlpPlatform = nlpPlatform;
        PreferencesHelper.putIntValue(ContextUtil.getContext(), KEY_NLP_PLATFORM_PARAM, nlpPlatform);
    }

    public int getTtsType() {
        return ttsType;
    }

    public void setTtsType(int ttsType) {
        this.ttsType = ttsType;
        PreferencesHelper.putIntValue(ContextUtil.getContext(), KEY_TTS_TYPE_PARAM, ttsType);
    }

    @Override
    public String toString() {
        return "ParamSettings{" +
                "enableAppParam=" + enableAppParam +
                ", asrAndTtsPlatform=" + asrAndTtsPlatform +
                ", nlpPlatform=" + nlpPlatform +
                ", ttsType=" + ttsType +
                '}';
    }
}
