package com.jieli.JLTuringAi.wifi.json;

/**
 * An answer from the question list.
 */
public class FAQFunc {
    private String answer;

    public String getAnswer() {
        return answer;
    }
}
