/*
 * Dispatches music-domain results by their operate code. Search and play requests are handed, with
 * the ASR engine and the listener, to Apputil.searchMusicOrStory, which is then responsible for
 * replying; playback-control codes map to fixed instruction numbers and reply at once; any other
 * code replies with "未知指令" and no instruction. The reply message defaults to the service's TTS or
 * a generated play sentence.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.utils.Apputil;
import com.jieli.JLTuringAi.wifi.asr.TuringAsrImpl;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.MusicFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

public class MusicImpl implements INluHandler<DomainResult> {
    private String tag = "MusicImpl";

    /**
     * Passed to the search helper on every search or play request.
     */
    private TuringAsrImpl turingAsr;

    public MusicImpl(TuringAsrImpl turingAsr) {
        this.turingAsr = turingAsr;
    }

    @Override
    public void onHandler(DomainResult result, HandlerResultListener resultListener) {
        AIWifiResult aiWifiResult = (AIWifiResult) result.getObject();
        MusicFunc musicFunc = (MusicFunc) aiWifiResult.getDomain();
        int operate = musicFunc.getOperate();
        String orgText = aiWifiResult.getAsr();
        // Without TTS the title is appended, for example "青花瓷" gives "准备播放音乐青花瓷".
        String tts = !TextUtils.isEmpty(aiWifiResult.getTts()) ? aiWifiResult.getTts() : "准备播放音乐" + musicFunc.getTitle();
        SpeechAiResult aiResult = new SpeechAiResult(1, 1, aiWifiResult.getCode(), tts);
        switch (operate) {
            case 1100:
            case 1101:
                // This branch does not call the listener itself; the helper receives it and must
                // deliver the result.
                Apputil.searchMusicOrStory(turingAsr, Apputil.convertToJlMusic(musicFunc), orgText, aiResult, resultListener);
                break;
            case 1200:
            case 2002:
                // Operate 1200 and 2002 both map to instruction 4.
                aiResult.setInstruction(new Instruction(4));
                resultListener.onResult(aiResult);
                break;
            case 1000:
                // Operate 1000 takes the same search path as 1100 and 1101.
                Apputil.searchMusicOrStory(turingAsr, Apputil.convertToJlMusic(musicFunc), orgText, aiResult, resultListener);
                break;
            case 1300:
                aiResult.setInstruction(new Instruction(0));
                resultListener.onResult(aiResult);
                break;
            case 2005:
                aiResult.setInstruction(new Instruction(5));
                resultListener.onResult(aiResult);
                break;
            case 2006:
                aiResult.setInstruction(new Instruction(6));
                resultListener.onResult(aiResult);
                break;
            default:
                // The message is replaced but no instruction is set, and the result flag stays as
                // constructed.
                aiResult.setMessage("未知指令");
                resultListener.onResult(aiResult);
                break;
        }
    }


}
