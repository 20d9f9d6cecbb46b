// Stand-in for the maker's HTTP library (not published): a product's LED scenes and effects.
package com.jieli.jl_http.bean;

import java.util.List;

public class LedSettingsBean {
    private List<ValueBean> scenes;
    private List<ValueBean> effects;

    public List<ValueBean> getScenes() {
        return scenes;
    }

    public List<ValueBean> getEffects() {
        return effects;
    }
}
