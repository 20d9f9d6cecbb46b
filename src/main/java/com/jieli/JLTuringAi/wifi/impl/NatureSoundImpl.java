/*
 * Turns a nature-sound NLU result into a one-item playlist and a play instruction. The domain
 * supplies only a URL, so the recognised utterance is the title and, when TTS is empty, the
 * message as well. The URL is attached to an instruction with code 64, and the listener is called
 * once before returning.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.OnlyUrlFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 自然界声音技能
 */
public class NatureSoundImpl implements INluHandler<DomainResult> {

    @Override
    public void onHandler(DomainResult result, HandlerResultListener resultListener) {
        List<JL_Music> orgList = new ArrayList<>();
        SpeechAiResult aiResult = new SpeechAiResult();
        AIWifiResult aiWifiResult = (AIWifiResult) result.getObject();
        // Assumes the domain is an OnlyUrlFunc; any other type throws ClassCastException.
        OnlyUrlFunc onlyUrlFunc = (OnlyUrlFunc) aiWifiResult.getDomain();

        JL_Music music = new JL_Music();
        // The title comes from the ASR text because the domain object carries no name.
        music.setTitle(aiWifiResult.getAsr());
        music.setUrl(onlyUrlFunc.getUrl());
        orgList.add(music);
        aiResult.setResult(1);
        aiResult.setCode(aiWifiResult.getCode());
        if(!TextUtils.isEmpty(aiWifiResult.getTts())){
            aiResult.setMessage(aiWifiResult.getTts());
        }
        else{
            aiResult.setMessage(aiWifiResult.getAsr());
        }
        aiResult.setType(1);
        aiResult.setObject(orgList);
        Instruction instruction = new Instruction();
        instruction.setCode(64);
        instruction.setObject(onlyUrlFunc.getUrl());
        aiResult.setInstruction(instruction);
        resultListener.onResult(aiResult);
    }
}
