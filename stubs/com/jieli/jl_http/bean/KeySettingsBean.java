// Stand-in for the maker's HTTP library (not published): a product's keys, key actions and the
// functions a key can take.
package com.jieli.jl_http.bean;

import java.util.List;

public class KeySettingsBean {
    private List<ValueBean> keyNums;
    private List<ValueBean> keyActions;
    private List<ValueBean> keyFunctions;

    public List<ValueBean> getKeyNums() {
        return keyNums;
    }

    public List<ValueBean> getKeyActions() {
        return keyActions;
    }

    public List<ValueBean> getKeyFunctions() {
        return keyFunctions;
    }
}
