/*
 * Turns the raw text of a Turing semantic reply into an NluResult whose parse result is an
 * AIWifiResult typed by the reply's code. A regex finds the numeric code without a full parse.
 * AIWifiCode maps that code to the matching function class. Gson then parses the whole text once
 * with that generic type. The original text is stored before any check, so callers can still read
 * it when parsing yields nothing.
 */
package com.jieli.JLTuringAi.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jieli.JLTuringAi.wifi.asr.AIWifiCode;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.AlarmFunc;
import com.jieli.JLTuringAi.wifi.json.AnimalSoundFunc;
import com.jieli.JLTuringAi.wifi.json.FAQFunc;
import com.jieli.JLTuringAi.wifi.json.InteractivityFunc;
import com.jieli.JLTuringAi.wifi.json.MotionFunc;
import com.jieli.JLTuringAi.wifi.json.MusicFunc;
import com.jieli.JLTuringAi.wifi.json.OnlyUrlFunc;
import com.jieli.JLTuringAi.wifi.json.PhoneFunc;
import com.jieli.JLTuringAi.wifi.json.PoemFunc;
import com.jieli.JLTuringAi.wifi.json.ScreenFunc;
import com.jieli.JLTuringAi.wifi.json.StartAppFunc;
import com.jieli.JLTuringAi.wifi.json.StoryFunc;
import com.jieli.JLTuringAi.wifi.json.VolumeFunc;
import com.jieli.jlAI.bean.NluResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NluUtil {

    /**
     * Compiled on first use and reused by every later call; the code must stay in group 1.
     */
    public static Pattern pattern;

    public static NluResult<AIWifiResult> parseAiWifiNluResult(String asrResult){
        NluResult<AIWifiResult> result = new NluResult<>();
        result.setOriginalJson(asrResult);
        // Null or empty text returns before any parsing, so no parse result is set.
        if (asrResult == null || asrResult.length() == 0){
           return result;
        }
        if (pattern == null){
            // Takes the first "code": in the text and the first run of digits after it, as long as
            // a comma follows. For {"code":20000,"desc":"x"} group 1 is 20000. A minus sign is
            // skipped, so "code":-5 reads as 5.
            pattern = Pattern.compile("\"code\":.*?(\\d+).*?,");
        }
        Matcher m = pattern.matcher(asrResult);
        // Without a code the result keeps only the original text.
        if (!m.find()){
            return result;
        }
        // A run of digits beyond the int range makes Integer.valueOf throw NumberFormatException,
        // which is not caught here.
        int code = Integer.valueOf(m.group(1));
        TypeToken typeToken = null;
        if (AIWifiCode.ANIMAL_SOUND.is(code)) {
            // The empty braces make anonymous subclasses, which is how TypeToken keeps the generic
            // argument at run time. Codes whose replies share one shape reuse OnlyUrlFunc.
            typeToken = new TypeToken<AIWifiResult<AnimalSoundFunc>>() {
            };
        } else if (AIWifiCode.GUESS_SOUND.is(code)) {
            typeToken = new TypeToken<AIWifiResult<OnlyUrlFunc>>() {
            };
        } else if (AIWifiCode.INTERACTIVITY.is(code)) {
            typeToken = new TypeToken<AIWifiResult<InteractivityFunc>>() {
            };
        } else if (AIWifiCode.ROBOT_MOTION.is(code)) {
            typeToken = new TypeToken<AIWifiResult<MotionFunc>>() {
            };
        } else if (AIWifiCode.MUSIC.is(code)) {
            typeToken = new TypeToken<AIWifiResult<MusicFunc>>() {
            };
        } else if (AIWifiCode.PHONE.is(code)) {
            typeToken = new TypeToken<AIWifiResult<PhoneFunc>>() {
            };
        } else if (AIWifiCode.POEM.is(code)) {
            typeToken = new TypeToken<AIWifiResult<PoemFunc>>() {
            };
        } else if (AIWifiCode.INSTRUMENT_SOUND.is(code)) {
            typeToken = new TypeToken<AIWifiResult<OnlyUrlFunc>>() {
            };
        } else if (AIWifiCode.NATURE_SOUND.is(code)) {
            typeToken = new TypeToken<AIWifiResult<OnlyUrlFunc>>() {
            };
        } else if (AIWifiCode.SCREEN.is(code)) {
            typeToken = new TypeToken<AIWifiResult<ScreenFunc>>() {
            };
        } else if (AIWifiCode.START_APP.is(code)) {
            typeToken = new TypeToken<AIWifiResult<StartAppFunc>>() {
            };
        } else if (AIWifiCode.STORY.is(code)) {
            typeToken = new TypeToken<AIWifiResult<StoryFunc>>() {
            };
        } else if (AIWifiCode.ALARM.is(code)) {
            typeToken = new TypeToken<AIWifiResult<AlarmFunc>>() {
            };
        } else if (AIWifiCode.VOLUME.is(code)) {
            typeToken = new TypeToken<AIWifiResult<VolumeFunc>>() {
            };
        }else if (AIWifiCode.FAQ.is(code)){
            typeToken = new TypeToken<AIWifiResult<FAQFunc>>() {
            };
        }
        else {
            // An unknown code still parses, but with the raw type, so Gson builds any generic
            // member in its untyped form, such as a map for a JSON object.
            typeToken = new TypeToken<AIWifiResult>() {
            };
        }
        AIWifiResult nluResult = null;
        // Gson errors are only printed, and the parse result is then set to null.
        // searchMusicOrStory, for one, treats that as an empty answer.
        try {
             nluResult = new Gson().fromJson(asrResult, typeToken.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        result.setParseResult(nluResult);
        return result;
    }

}
