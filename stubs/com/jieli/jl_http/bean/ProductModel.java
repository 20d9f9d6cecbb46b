// Stand-in for the maker's HTTP library (not published): the kinds of design file a product has.
package com.jieli.jl_http.bean;

public enum ProductModel {
    MODEL_PRODUCT_LOGO("product_logo");

    private final String value;

    ProductModel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
