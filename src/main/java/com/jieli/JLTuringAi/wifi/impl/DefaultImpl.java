/*
 * Fallback handler that wraps any AIWifiResult into a success speech result whose message is the
 * TTS and whose object is the raw result, with an instruction chosen from the result code.
 * generateInstruction returns null for codes above 40000; otherwise the first AIWifiCode category
 * whose is() accepts the code picks an instruction number, and a few categories also read the
 * domain object (volume or screen operate value, sound URL, app name). A code that matches no
 * category yields an instruction left at its default code.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.support.annotation.Nullable;

import com.jieli.JLTuringAi.wifi.asr.AIWifiCode;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.AnimalSoundFunc;
import com.jieli.JLTuringAi.wifi.json.OnlyUrlFunc;
import com.jieli.JLTuringAi.wifi.json.ScreenFunc;
import com.jieli.JLTuringAi.wifi.json.StartAppFunc;
import com.jieli.JLTuringAi.wifi.json.VolumeFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.Debug;

public class DefaultImpl implements INluHandler<DomainResult> {
    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener resultListener) {
        SpeechAiResult aiResult = new SpeechAiResult();
        // Results of another type are only logged; the listener is never called, so the caller
        // gets no reply for them.
        if(!(domainResult.getObject() instanceof AIWifiResult)){
            Debug.e("DefaultImpl","DefaultImpl handleDomainResult DomainResult.getObject is not AiWifiResult object.");
            return ;
        }
        AIWifiResult aiWifiResult = (AIWifiResult) domainResult.getObject();
        aiResult.setResult(1);
        aiResult.setCode(aiWifiResult.getCode());
        aiResult.setType(1);
        aiResult.setMessage(aiWifiResult.getTts());
        aiResult.setObject(aiWifiResult);
        // May set a null instruction when the code is above 40000.
        aiResult.setInstruction(generateInstruction(aiWifiResult));
        resultListener.onResult(aiResult);
    }

    /**
     * 获取指令
     */
    @Nullable
    public static Instruction generateInstruction(AIWifiResult aiWifiResult) {
        Instruction instruction = new Instruction();
        int code = aiWifiResult.getCode();
        // Codes above 40000 return null, for example 40001; 40000 itself still goes through the
        // category checks.
        if(code > 40000){
            return null;
        }
        // Categories are tested top to bottom and the first whose is() accepts the code decides
        // the instruction.
        if(AIWifiCode.CHAT.is(code)){//聊天
            instruction.setCode(56);
        }else if(AIWifiCode.SLEEP.is(code)){//休眠
            instruction.setCode(57);
        }else if(AIWifiCode.VOLUME.is(code)){//音量调节
            VolumeFunc volumeFunc = (VolumeFunc) aiWifiResult.getDomain();
            // Operate 1 gives 19; any other operate value gives 20.
            if(volumeFunc.getOperate() == 1){//增大音量
                instruction.setCode(19);
            }else{
                instruction.setCode(20);
            }
        }else if(AIWifiCode.WEATHER.is(code)){//天气
            instruction.setCode(58);
        }else if(AIWifiCode.CALENDAR.is(code)){//日历
            instruction.setCode(59);
        }else if(AIWifiCode.CALCULATOR.is(code)){//计算器
            instruction.setCode(60);
        }else if(AIWifiCode.MUSIC.is(code)){//音乐
            instruction.setCode(31);
        }else if(AIWifiCode.STORY.is(code)){//故事
            instruction.setCode(45);
        }else if(AIWifiCode.POEM.is(code)){//诗歌
            instruction.setCode(61);
        }else if(AIWifiCode.ANIMAL_SOUND.is(code)){//动物叫声
            AnimalSoundFunc animalSoundFunc = (AnimalSoundFunc) aiWifiResult.getDomain();
            instruction.setCode(62);
            // Animal sound and guess-sound both use code 62 with the domain URL as the instruction
            // object.
            instruction.setObject(animalSoundFunc.getUrl());
        }else if(AIWifiCode.WIKI.is(code)){//百科
            instruction.setCode(65);
        }else if(AIWifiCode.PHONE.is(code)){//呼叫
            instruction.setCode(66);
        }else if(AIWifiCode.GUESS_SOUND.is(code)){//猜声音
            OnlyUrlFunc onlyUrlFunc = (OnlyUrlFunc) aiWifiResult.getDomain();
            instruction.setObject(onlyUrlFunc.getUrl());
            instruction.setCode(62);
        }else if(AIWifiCode.TRANSLATION.is(code)){//翻译
            instruction.setCode(68);
        }else if(AIWifiCode.DANCE.is(code)){//跳舞
            instruction.setCode(69);
        }else if(AIWifiCode.ENGLISH_CONVERSATION.is(code)){//英语对话
            // Several categories here and below get -1 instead of a dedicated instruction number.
            instruction.setCode(-1);
        }else if(AIWifiCode.INSTRUMENT_SOUND.is(code)){//乐器
            instruction.setCode(63);
        }else if(AIWifiCode.NATURE_SOUND.is(code)){//自然界声音
            instruction.setCode(64);
        }else if(AIWifiCode.SCREEN.is(code)){//屏幕
            ScreenFunc screenFunc = (ScreenFunc) aiWifiResult.getDomain();
            // Operate 1 gives 70; any other value gives 71.
            if(screenFunc.getOperate() == 1){
                instruction.setCode(70);
            }else{
                instruction.setCode(71);
            }
        }else if(AIWifiCode.BATTERY.is(code)){//电量
            instruction.setCode(72);
        }else if(AIWifiCode.ROBOT_MOTION.is(code)){//机器人运动
            instruction.setCode(-1);
        }else if(AIWifiCode.TAKE_PHOTO.is(code)){//拍照
            instruction.setCode(67);
        }else if(AIWifiCode.ALARM.is(code)){//闹钟
            instruction.setCode(54);
        }else if(AIWifiCode.START_APP.is(code)){//打开应用
            instruction.setCode(73);
            StartAppFunc startAppFunc = (StartAppFunc) aiWifiResult.getDomain();
            // The app name from the domain travels as the instruction object.
            instruction.setObject(startAppFunc.getApp_name());
        }else if(AIWifiCode.FAQ.is(code)){//常见问题
            instruction.setCode(-1);
        }else if(AIWifiCode.INTERACTIVITY.is(code)){//交互
            instruction.setCode(-1);
        }else if(AIWifiCode.TIP.is(code)){//提示
            instruction.setCode(-1);
        }
        // Reached with no branch taken when the code matches no category, returning the
        // instruction with its default code rather than null.
        return instruction;
    }
}
