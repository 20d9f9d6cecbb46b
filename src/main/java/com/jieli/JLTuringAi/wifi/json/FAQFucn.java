package com.jieli.JLTuringAi.wifi.json;

/**
 * An answer from the question list.
 */
public class FAQFucn {
    private String answer;

    public String getAnswer() {
        return answer;
    }
}
