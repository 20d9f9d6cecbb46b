/*
 * Builds the poem reply: the message is the title followed directly by the author, a newline if
 * either is present, then the TTS, and the instruction code is 61.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.PoemFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

/**
 * 诗歌
 */
public class PoemImpl implements INluHandler<DomainResult> {

    @Override
    public void onHandler(DomainResult result, HandlerResultListener resultListener) {
        SpeechAiResult aiResult = new SpeechAiResult();
        AIWifiResult aiWifiResult = (AIWifiResult) result.getObject();
        PoemFunc poemFunc = (PoemFunc) aiWifiResult.getDomain();
        aiResult.setResult(1);
        aiResult.setCode(aiWifiResult.getCode());

        String msg ="";
        msg+= poemFunc.getTitle() == null ? "" : poemFunc.getTitle();
        msg+= poemFunc.getAuthor() == null ? "" : poemFunc.getAuthor();
        // Title and author are joined without a separator, for example "静夜思" and "李白" give
        // "静夜思李白\n" before the TTS; with both null the message is just the TTS.
        if(!TextUtils.isEmpty(msg)) msg+="\n";
        aiResult.setMessage(msg+aiWifiResult.getTts());
        aiResult.setType(1);
        Instruction instruction = new Instruction();
        instruction.setCode(61);
        aiResult.setInstruction(instruction);
        resultListener.onResult(aiResult);
    }
}
