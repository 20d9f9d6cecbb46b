package com.jieli.jlAI.impl.baidu.wakeup;

import com.jieli.jlAI.interfaces.Config;

/**
 * Default parameters of the Baidu wake-up engine, sent as the JSON of "wp.start".
 */
public class BaiduWakeupConfig extends Config {
    public static Config createDefaultConfig() {
        BaiduWakeupConfig config = new BaiduWakeupConfig();
        config.setParam("kws-file", "assets:///WakeUp.bin");
        return config;
    }
}
