// Stand-in for the maker's HTTP library (not published): a product's description.
package com.jieli.jl_http.bean;

public class ProductMessage {
    private DeviceBean device;

    public DeviceBean getDevice() {
        return device;
    }

    public static class DeviceBean {
        private String devType;
        private int hasTws;

        public String getDevType() {
            return devType;
        }

        public int getHasTws() {
            return hasTws;
        }
    }
}
