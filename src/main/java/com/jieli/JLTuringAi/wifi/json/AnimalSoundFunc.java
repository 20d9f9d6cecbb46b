package com.jieli.JLTuringAi.wifi.json;

/**
 * An animal and the URL of its sound.
 */
public class AnimalSoundFunc {
    private String animal;
    private String url;

    public String getAnimal() {
        return animal;
    }

    public String getUrl() {
        return url;
    }
}
