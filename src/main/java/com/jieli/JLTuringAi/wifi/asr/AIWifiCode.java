package com.jieli.JLTuringAi.wifi.asr;

/**
 * The domains of the Turing language service, by the "code" of its answer. Codes above 40000 are
 * errors.
 */
public enum AIWifiCode {
    ANIMAL_SOUND(20001), GUESS_SOUND(20002), INTERACTIVITY(20003), ROBOT_MOTION(20004), MUSIC(20005),
    PHONE(20006), POEM(20007), INSTRUMENT_SOUND(20008), NATURE_SOUND(20009), SCREEN(20010), START_APP(20011),
    STORY(20012), ALARM(20013), VOLUME(20014), FAQ(20015), CHAT(20016), SLEEP(20017), WEATHER(20018),
    CALENDAR(20019), CALCULATOR(20020), WIKI(20021), TRANSLATION(20022), DANCE(20023),
    ENGLISH_CONVERSATION(20024), BATTERY(20025), TAKE_PHOTO(20026), TIP(20027);

    private final int code;

    AIWifiCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean is(int code) {
        return this.code == code;
    }
}
