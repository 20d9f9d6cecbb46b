package com.jieli.aimate.utils;

/**
 * Screen on, off and unlock events.
 */
public interface IScreenEventListener {
    void onUserPresent();

    void onScreenOn();

    void onScreenOff();
}
