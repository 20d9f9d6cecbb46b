/*
 * Contract of a wake-word engine that can be switched on and off, cancelled and released, and is
 * configured through a Config.
 */
package com.jieli.jlAI.interfaces.wakeup;

import com.jieli.jlAI.interfaces.Config;

/**
 * A wake-word engine.
 */
public interface WakeupAction {
    void init();

    void cancel();

    void enableWakeup();

    void disableWakeup();

    void release();

    void setParams(Config config);

    Config getParams();
}
