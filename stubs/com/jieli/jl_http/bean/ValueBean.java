// Stand-in for the maker's HTTP library (not published): one option of a product's configuration,
// its value and its label in English and Chinese.
package com.jieli.jl_http.bean;

public class ValueBean {
    private int value;
    private String en;
    private String zh;

    public int getValue() {
        return value;
    }

    public String getEn() {
        return en;
    }

    public String getZh() {
        return zh;
    }
}
