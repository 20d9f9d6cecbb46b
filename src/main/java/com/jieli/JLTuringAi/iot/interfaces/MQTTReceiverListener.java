/*
 * Receives each MQTT message payload as one string.
 */
package com.jieli.JLTuringAi.iot.interfaces;

public interface MQTTReceiverListener {
    void onReceive(String data);
}
