/*
 * Turns a story-domain NLU result into a SpeechAiResult and passes it to the listener. It unwraps
 * the AIWifiResult carried by the DomainResult and its StoryFunc, and fills in fallback speech
 * text. It then branches on the operate code. Some codes attach a fixed Instruction and report at
 * once. The search codes hand the work, the listener included, to Apputil.searchMusicOrStory
 * together with the shared TuringAsrImpl. Any other code reports an unknown-instruction message.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.utils.Apputil;
import com.jieli.JLTuringAi.wifi.asr.TuringAsrImpl;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.StoryFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

public class StoryImpl implements INluHandler<DomainResult>{
    private String tag = getClass().getSimpleName();
    private TuringAsrImpl turingAsr;
    public StoryImpl(TuringAsrImpl turingAsr){
        this.turingAsr = turingAsr;
    }

    @Override
    public void onHandler(DomainResult result, HandlerResultListener resultListener) {
        // Precondition: the result object must be an AIWifiResult whose domain is a StoryFunc, or
        // these casts throw ClassCastException.
        AIWifiResult aiWifiResult = (AIWifiResult) result.getObject();
        StoryFunc storyFunc = (StoryFunc) aiWifiResult.getDomain();

        String tts = aiWifiResult.getTts();
        // Covers both null and empty tts; the fixed prefix is followed by the story title, so
        // title "X" gives the prefix plus "X".
        if(TextUtils.isEmpty(tts)){
            tts = "准备播放故事"+storyFunc.getTitle();
        }
        // The answer's code is passed through unchanged, and tts becomes the text to speak.
        SpeechAiResult speechAiResult =
                new SpeechAiResult(1,1,aiWifiResult.getCode(),tts);
        int operate = storyFunc.getOperate();
        switch (operate){
            // Codes 1200 and 2002 share the same instruction.
            case 1200:
            case 2002:
                speechAiResult.setInstruction(new Instruction(4));
                resultListener.onResult(speechAiResult);
                break;

            case 1300:
                speechAiResult.setInstruction(new Instruction(0));
                resultListener.onResult(speechAiResult);
                break;

            //搜索到故事播放
            case 1000:
                // These three codes do not call onResult here; the listener is handed on to
                // searchMusicOrStory along with the converted story and the recognised text.
                case 1100:
                case 1101: {
                    //构建故事播放
                    Apputil.searchMusicOrStory(turingAsr, Apputil.convertToJlMusic(storyFunc), aiWifiResult.getAsr(), speechAiResult, resultListener);
                }
                break;

            case 2005:
                speechAiResult.setInstruction(new Instruction(5));
                resultListener.onResult(speechAiResult);
                break;

            case 2006:
                speechAiResult.setInstruction(new Instruction(6));
                resultListener.onResult(speechAiResult);
                break;
            // Unmatched codes still carry the tts text and code, with only the message replaced.
            default: {
                speechAiResult.setMessage("未知指令");
                resultListener.onResult(speechAiResult);
            }
            break;
        }
    }
}
