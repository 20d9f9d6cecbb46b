// Stand-in for the Baidu speech SDK (not on a served registry): an engine event.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
