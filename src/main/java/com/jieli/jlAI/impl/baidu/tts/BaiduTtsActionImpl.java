/*
 * Wraps the Baidu online speech synthesizer behind the TtsAction interface: init configures the
 * shared engine singleton and routes its listener events to a TtsCallback, speak plays text, and
 * synthesize can also stream the audio bytes into a file. Settings live in a Config that can be
 * set before or after init; init applies whichever is held, or a default one. Start, error and
 * synthesis-finish events reach the callback straight away, while speech completion is reported
 * half a second after the engine signals it, on the main handler.
 */
package com.jieli.jlAI.impl.baidu.tts;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.tts.TtsAction;
import com.jieli.jlAI.interfaces.tts.TtsCallback;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class BaiduTtsActionImpl implements TtsAction {

    private static final String tag = "BaiduTtsActionImpl";

    /**
     * Obtained in init; every method other than setParams, getParams and setTtsCallback uses it
     * without a null check, so init must run first.
     */
    private SpeechSynthesizer mSpeechSynthesizer;
    private TtsCallback mCallback;
    private Config config;
    /**
     * Open only between a synthesis start and its finish, and only when savePath is non-empty.
     */
    private FileOutputStream fos;
    private String savePath;
    /**
     * The completion report still waiting on the main handler, kept so a newer finish or release
     * can cancel it.
     */
    private SpeakFinishTask speakFinishTask;

    /**
     * Delivers onSpeakCompleted on the main handler for the utterance id it was built with.
     */
    private class SpeakFinishTask implements Runnable{

        private final String id;

        public SpeakFinishTask(String id) {
            this.id = id;
        }
        @Override
        public void run() {
            if (mCallback != null) {
                mCallback.onSpeakCompleted(id);
            }
        }
    }

    /**
     * Engine callbacks: synthesis events drive the optional file output, and speech events are
     * forwarded to mCallback.
     */
    private final SpeechSynthesizerListener mSpeechSynthesizerListener = new SpeechSynthesizerListener() {
        @Override
        public void onSynthesizeStart(String utteranceId) {
            Debug.i(tag, "--------------------onSynthesizeStart---------" + utteranceId);
            // An unopenable path only logs the exception, leaving fos null so arriving data is
            // skipped rather than written.
            if (!TextUtils.isEmpty(savePath)) {
                try {
                    fos = new FileOutputStream(savePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
            Debug.i(tag, "--------------------onSynthesizeDataArrived---------" + utteranceId + "\t" + data.length + "\t" + progress);
            if (fos != null) {
                try {
                    fos.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
            Debug.i(tag, "--------------------onSynthesizeFinish---------" + utteranceId + "\t");
            mCallback.onSynthesizeCompleted(utteranceId, "");
            // The stream is always dropped in finally, even if close fails, so the next synthesis
            // opens a fresh one.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    fos = null;
                }
            }
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            Debug.i(tag, "--------------------onSpeechStart---------" + utteranceId + "\t");
            mCallback.onSpeakBegin(utteranceId);
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            Debug.i(tag, "--------------------onSpeechFinish---------" + utteranceId + "\t");
            // Debounces completion: a pending report is cancelled before the new one is posted, so
            // finishes at 0 ms and 300 ms yield a single onSpeakCompleted, for the second id, at
            // 800 ms.
            if(speakFinishTask != null){
                JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(speakFinishTask);
            }
            speakFinishTask = new SpeakFinishTask(utteranceId);
            JL_AiHandlerManager.getInstance().getMainHandler().postDelayed(speakFinishTask, 500);
        }

        @Override
        public void onError(String utteranceId, SpeechError speechError) {
            Debug.i(tag, "--------------------onError---------" + speechError.toString() + "\t");
            // On Android P and later, a -14 error whose description names the BasicNameValuePair
            // class is swallowed and never reaches the callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (!TextUtils.isEmpty(speechError.toString()) && speechError.code == -14 && speechError.description.contains("Lorg/apache/http/message/BasicNameValuePair")) {
                    return;
                }
            }
            // The callback gets the mapped text, which is empty for codes that getErrorDesc does
            // not list.
            mCallback.onSpeakError(utteranceId, speechError.code, getErrorDesc(speechError.code));
        }
    };

    /**
     * Credentials come from manifest meta-data; authentication and engine initialisation run
     * before the listener and the parameters are applied, and a config stored earlier through
     * setParams is reused instead of the default.
     */
    @Override
    public void init() {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // 读取apikey secretkey appid
        String secretKey = CommonUtil.getMetaData(CommonUtil.getContext(), "com.baidu.speech.SECRET_KEY");
        String apiKey = CommonUtil.getMetaData(CommonUtil.getContext(), "com.baidu.speech.API_KEY");
        String appId = CommonUtil.getMetaData(CommonUtil.getContext(), "com.baidu.speech.APP_ID");
        Debug.i(tag, "appid=" + appId);
        // 在线需要填写
        mSpeechSynthesizer.setAppId(appId);
        mSpeechSynthesizer.setApiKey(apiKey, secretKey);
        mSpeechSynthesizer.setContext(CommonUtil.getContext());
        mSpeechSynthesizer.auth(TtsMode.ONLINE);
        mSpeechSynthesizer.initTts(TtsMode.ONLINE);
        mSpeechSynthesizer.setSpeechSynthesizerListener(mSpeechSynthesizerListener);
        if (this.config == null) {
            setParams(BaiduTtsConfig.createDefaultConfig());
        } else {
            setParams(this.config);
        }
    }

    @Override
    public void speak(String text, String id) {
        // Text shorter than two characters, such as a single character, is spoken at speed "2";
        // anything longer restores the configured speed, so the override never sticks to the next
        // call.
        if (text.length() < 2) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "2");
        } else {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, (String) getParams().getParam(SpeechSynthesizer.PARAM_SPEED));
        }
        mSpeechSynthesizer.speak(text, id);
    }

    @Override
    public void synthesize(String text, String id, String savePath) {
        // The path is set before the engine can report the start, and persists after this call,
        // so every later synthesis start reopens and truncates the same file until it is replaced.
        this.savePath = savePath;
        mSpeechSynthesizer.synthesize(text, id);
    }

    @Override
    public void pauseTts() {
        mSpeechSynthesizer.pause();
    }

    @Override
    public void stopTts() {
        mSpeechSynthesizer.stop();
    }

    @Override
    public void resumeTts() {
        mSpeechSynthesizer.resume();
    }

    /**
     * Cancelling the pending completion first keeps onSpeakCompleted from firing after the engine
     * is released.
     */
    @Override
    public void release() {
        if (speakFinishTask != null) {
            JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(speakFinishTask);
        }
        mSpeechSynthesizer.release();
    }

    @Override
    public void setTtsCallback(TtsCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void setParams(Config params) {
        this.config = params;
        if (mSpeechSynthesizer == null)
            return;
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            if (null != entry.getValue()) {
                mSpeechSynthesizer.setParam(entry.getKey(), (String) entry.getValue());
            }
        }
    }

    @Override
    public Config getParams() {
        return config;
    }

    /**
     * Maps an engine error code to a Chinese description, returning an empty string for any code
     * not listed.
     */
    public static String getErrorDesc(int code) {
        String msg = "";
        switch (code) {
            case -406:
                msg = "TTS被调用方法参数无效";
                break;
            case -405:
                msg = "TTS APP ID无效";
                break;
            case -404:
                msg = "TTS停止失败";
                break;
            case -403:
                msg = "TTS批量合成文本过多";
                break;
            case -402:
                msg = "TTS合成队列已满";
                break;
            case -401:
                msg = "TTS模式无效";
                break;
            case -400:
                msg = "TTS未初始化";
                break;
            case -302:
                msg = "合成文本无法获取GBK字节";
                break;
            case -301:
                msg = "合成文本长度过长";
                break;
            case -300:
                msg = "合成文本为空";
                break;
            case -10:
                msg = "在线引擎合成时异常";
                break;
            case -9:
                msg = "在线引擎没有初始化";
                break;
            case -8:
                msg = "在线授权token为空";
                break;
            case -7:
                msg = "在线合成返回错误信息";
                break;
            case -6:
                msg = "在线授权时间超时";
                break;
            case -5:
                msg = "在线授权执行时异常";
                break;
            case -4:
                msg = "在线授权中断异常";
                break;
            case -3:
                msg = "在线合成停止失败";
                break;
            case -2:
                msg = "在线合成请求失败";
                break;
            case -1:
                msg = "在线引擎授权失败";
                break;
            case -500:
                msg = "Context被释放或为空";
                break;
            case -600:
                msg = "播放器为空";
                break;
            case -9999:
                msg = "未知错误";
                break;
        }
        return msg;
    }
}
