/*
 * Phone data from the service answer: contact name and number, as strings.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * A call to make.
 */
public class PhoneFunc {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
