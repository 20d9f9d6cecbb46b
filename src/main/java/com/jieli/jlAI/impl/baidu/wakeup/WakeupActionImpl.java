/*
 * Drives Baidu's wake-up detection through an "asr" event manager. init creates the manager,
 * registers this class as its listener and installs a default config, replacing any set earlier.
 * enableWakeup sends "wp.start" with the current config serialised as JSON, so setParams after
 * init takes effect on the next start; cancel, disableWakeup and release send "wp.stop". Incoming
 * events are only logged. Every method except setParams and getParams needs init first.
 */
package com.jieli.jlAI.impl.baidu.wakeup;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.wakeup.WakeupAction;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;

import org.json.JSONObject;

public class WakeupActionImpl implements WakeupAction, EventListener {
    private final String tag = "WakeupActionImpl";
    private EventManager asr;

    private Config config;

    @Override
    public void init() {
        asr = EventManagerFactory.create(CommonUtil.getContext(), "asr");
        if (asr != null) {
            asr.registerListener(this);
        }
        setParams(BaiduWakeupConfig.createDefaultConfig());
    }

    @Override
    public void cancel() {
        asr.send("wp.stop", "{}", null, 0, 0);
    }

    @Override
    public void enableWakeup() {
        // The config's parameter map is turned straight into the JSON object the engine reads.
        String wakeupParams = new JSONObject(this.config.getParams()).toString();
        asr.send("wp.start", wakeupParams, null, 0, 0);
    }

    @Override
    public void disableWakeup() {
        asr.send("wp.stop", "{}", null, 0, 0);
    }

    @Override
    public void release() {
        // Stops wake-up and lets go of the engine's listener.
        disableWakeup();
        asr.unregisterListener(this);
    }

    @Override
    public void setParams(Config config) {
        this.config = config;
    }

    @Override
    public Config getParams() {
        return config;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        Debug.e(tag, "==============="+name + "===============" + params);
        // Each event name has an empty branch, so apart from the log line above no event changes
        // any state.
        if (name.equals("wp.enter")) {
        } else if (name.equals("wp.exit")) {
        } else if (name.equals("wp.data")) {
        } else if (name.equals("wp.error")) {
        }

    }
}
