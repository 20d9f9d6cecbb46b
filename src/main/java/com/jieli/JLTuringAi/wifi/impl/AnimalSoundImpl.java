/*
 * Turns an animal-sound NLU result into a one-item playlist and a play instruction. The animal
 * name becomes both title and artist, the domain's URL is placed on the music item and on an
 * instruction with code 62, and the message is the service's TTS or a generated sentence. The
 * listener is called once, before the method returns.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.AnimalSoundFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 动物叫声技能
 */
public class AnimalSoundImpl implements INluHandler<DomainResult> {

    @Override
    public void onHandler(DomainResult result, HandlerResultListener resultListener) {
        List<JL_Music> orgList = new ArrayList<>();
        SpeechAiResult aiResult = new SpeechAiResult();
        AIWifiResult aiWifiResult = (AIWifiResult) result.getObject();
        // Assumes the domain is an AnimalSoundFunc; any other type throws ClassCastException.
        AnimalSoundFunc animalSoundFunc = (AnimalSoundFunc) aiWifiResult.getDomain();

        JL_Music music = new JL_Music();
        music.setTitle(animalSoundFunc.getAnimal());
        music.setArtist(animalSoundFunc.getAnimal());
        music.setUrl(animalSoundFunc.getUrl());
        orgList.add(music);
        aiResult.setResult(1);
        aiResult.setCode(aiWifiResult.getCode());
        // With empty TTS the message is generated, for example animal "猫" gives "猫的叫声是这样的".
        if(!TextUtils.isEmpty(aiWifiResult.getTts())){
            aiResult.setMessage(aiWifiResult.getTts());
        }
        else{
            aiResult.setMessage(animalSoundFunc.getAnimal()+"的叫声是这样的");
        }
        aiResult.setType(1);
        aiResult.setObject(orgList);
        Instruction instruction = new Instruction();
        instruction.setCode(62);
        instruction.setObject(animalSoundFunc.getUrl());
        aiResult.setInstruction(instruction);
        resultListener.onResult(aiResult);
    }
}
