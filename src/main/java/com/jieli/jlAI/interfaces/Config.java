/*
 * Keeps engine parameters in insertion order. Setting a key again replaces its value in place, and
 * getParams hands out the live map, so changes made to it reach the config.
 */
package com.jieli.jlAI.interfaces;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named parameters of a speech engine.
 */
public class Config {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void setParam(String key, Object value) {
        params.put(key, value);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
