/*
 * Speaks text through one MediaPlayer, either by playing comma-separated audio URLs directly or by
 * first asking an HTTP TTS service for a list of audio URLs. init must run first: it loads the
 * saved token, builds the player and its listeners, derives the encrypted uid and installs the
 * default config. The shared urls list is the play queue. Its head is the clip now playing;
 * completion removes it and starts the next, while error and stopTts clear it. Network calls run
 * on the ThreadPool, and every TtsCallback call is posted to the main handler. Each answer's token
 * is saved to preferences and read back for the next request.
 */
package com.jieli.JLTuringAi.wifi.tts;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.jieli.JLTuringAi.utils.PreferencesHelper;
import com.jieli.JLTuringAi.utils.ThreadPool;
import com.jieli.JLTuringAi.wifi.asr.aes.AESUtils;
import com.jieli.JLTuringAi.wifi.json.TTSBean;
import com.jieli.jlAI.http.HttpManager;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.tts.TtsAction;
import com.jieli.jlAI.interfaces.tts.TtsCallback;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class TuringTtsActionImpl implements TtsAction {
    private HttpManager httpManager;
    private MediaPlayer mediaPlayer;
    private TtsCallback ttsCallback;
    private String license;
    private Config mConfig;
    /**
     * Cached copy of the preference token; wrapParams re-reads it before every request.
     */
    private String token = "";
    private String uid = "";
    /**
     * Id of the current utterance, read by the player listeners when they report begin, error or
     * completion.
     */
    private String id = "";
    /**
     * Play queue whose first element is the clip being played.
     */
    private List<String> urls = new ArrayList<>();
    private String tag = getClass().getSimpleName();

    public TuringTtsActionImpl(String license) {
        this.license = license;
    }

    @Override
    public void init() {
        SharedPreferences sharedPreferences = PreferencesHelper.getSharedPreferences(CommonUtil.getContext());
        token = sharedPreferences.getString("turing_token_tts","");

        httpManager = HttpManager.getInstance(null);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                handlerBegin(id);
                mp.start();
            }
        });


        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer also call the completion listener. That
                // listener then finds the cleared queue and returns, so no completed callback
                // follows the error.
                handlerError(id,-1,"播放tts失败");
                urls.clear();
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The queue is empty after stopTts or an error, so there is nothing to advance.
                if(urls.size()<1){
                    return;
                }
                // Example: with queue [a, b], finishing a removes it and plays b; finishing b
                // leaves the queue empty and reports completion.
                urls.remove(0);
                if(urls.size()==0){
                    handlerCompleted(id);
                }else {
                    play(urls.get(0));
                }
            }
        });

        String secretKey = "YOUR_TURING_SECRET";
        String iv = "YOUR_TURING_API_KEY";
        // The uid is the license AES-encrypted with the secret key, using the first 16 characters
        // of iv as the IV; substring throws if iv is shorter than 16.
        uid = AESUtils.aesEncrypt(license, secretKey, iv.substring(0, 16));
        setParams(TuringTtsConfig.createDefaultConfig());
    }

    @Override
    public void synthesize(String soundText, String id, String savePath) {

    }

    @Override
    public void speak(final String text, final String id) {
        Log.d(tag, "speak text -->" + text);
        // Only null is rejected; an empty string goes on to a service request.
        if(text == null){
            handlerError(id,-1,"不能播放空内容");
            return;
        }
        // A null id is stored as "" for the listeners, while error reports inside this method
        // still pass the raw id.
        this.id = id ==null?"":id;
        if(text.startsWith("http://") || text.startsWith("https://")){
            String[] split = text.split(",");
            if(urls != null && split .length > 0) {
                urls.clear();
                for (String str : split) {
                    urls.add(str);
                }

                play(urls.get(0));
            }else{
                handlerError(id,-1,"播放链接异常 "+text);
            }
            return;
        }
        // The request runs on a pool thread because execute blocks until the response arrives.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = requestTts(text.trim());
                    TTSBean ttsBean = handlerTtsRequest(response);
                    if (ttsBean == null) {
                        handlerError(id, -1, "tts应答为空");
                        return;
                    }

                    // The token is saved before the code is checked, so error answers also update
                    // it.
                    PreferencesHelper.putStringValue(CommonUtil.getContext(),"turing_token_tts",ttsBean.getToken());

                    // Only code 200 plays; any other code is reported with the service's own code
                    // and error text.
                    if(ttsBean.getCode() == 200){
                        ttsBean.setId(id);
                        play(ttsBean);
                    }else{
                        handlerError(id,ttsBean.getCode(),ttsBean.getErr());
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    handlerError(id,-1,e.getMessage());
                }
            }
        });
    }

    /**
     * The whole body is read as a string and parsed as JSON whatever the HTTP status, so malformed
     * JSON surfaces as JsonParseException in speak.
     */
    private TTSBean handlerTtsRequest(Response response) throws IOException {
        if(response == null){
            return null;
        }
        return new GsonBuilder().create().fromJson(response.body().string(), TTSBean.class);
    }

    /**
     * Runs on the pool thread and replaces the queue with the answer's URL list.
     */
    private void play(TTSBean ttsBean) throws IOException {

        if(ttsBean == null){
            return;
        }
        // An answer without a URL list leaves an empty list, which stopTts and the listeners clear.
        urls = ttsBean.getUrl() == null ? new ArrayList<String>() : ttsBean.getUrl();
        if(urls.size()>0){
            play(urls.get(0));
        }else{
            handlerError(this.id,-1,"播放链接异常 "+ttsBean);
        }
    }

    private void play(String url){
        try{
            //设置播放源
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            //准备播放
            mediaPlayer.prepareAsync();


        } catch (IOException e) {
            e.printStackTrace();
            handlerError(id,-1,e.getMessage());
        }catch (IllegalStateException e){
            e.printStackTrace();
            handlerError(id,-1,e.getMessage());
        }
    }

    /**
     * POSTs a JSON object of the form {"parameters": {...}} and blocks until the response arrives.
     */
    private Response requestTts(String text) throws IOException {
        Map<String, Object> webPar = wrapParams(text);

        String webParJson = new JSONObject(webPar).toString();

        RequestBody requestBodyJson = RequestBody.create(MediaType.parse("application/json"),webParJson);


        Request request = new Request.Builder()
                .post(requestBodyJson)
                .url("http://smartdevice.ai.tuling123.com/speech/v2/tts")
                .build();

        return httpManager.getOkHttpClient().newCall(request).execute();
    }

    /**
     * Needs mConfig, so init must have run. The config entries are copied after text, so a config
     * key "text" would overwrite it. The token is put last, so the saved token replaces the empty
     * default.
     */
    private Map<String,Object> wrapParams(String text){
        Map<String,Object> webPar = new HashMap<>();
        Map<String,Object> parameters = new HashMap<>();
        parameters.put("text",text);
        Set<Map.Entry<String, Object>> entries = mConfig.getParams().entrySet();
        for(Map.Entry<String,Object> par :entries){
            parameters.put(par.getKey(),par.getValue());
        }

        SharedPreferences sharedPreferences = PreferencesHelper.getSharedPreferences(CommonUtil.getContext());
        // Re-read on every request so the token saved from the previous answer is sent.
        token = sharedPreferences.getString("turing_token_tts","");
        parameters.put("token",token);

        webPar.put("parameters",parameters);

        return webPar;
    }
    @Override
    public void pauseTts() {
        if(mediaPlayer!= null ){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void stopTts() {
        urls.clear();
        if(mediaPlayer!= null ){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
        }
    }

    @Override
    public void resumeTts() {
        if(mediaPlayer!= null ){
            if(!mediaPlayer.isPlaying()){
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void release() {
        if(mediaPlayer != null){
            mediaPlayer.release();
        }
    }

    @Override
    public void setTtsCallback(TtsCallback ttsCallback) {
        this.ttsCallback = ttsCallback;
    }

    @Override
    public void setParams(Config config) {
        config.setParam("uid", uid);
        this.mConfig = config;
    }

    @Override
    public Config getParams() {
        return mConfig;
    }

    /**
     * The callback is read when the posted task runs, not when it is posted, so a callback set in
     * between still receives the event.
     */
    private void handlerError(final String id, final int error, final String desc){
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(ttsCallback != null){
                    ttsCallback.onSpeakError(id, error, desc);
                }
            }
        });
    }

    private void handlerBegin(final String id){
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(ttsCallback != null){
                    ttsCallback.onSpeakBegin(id);
                }
            }
        });
    }

    private void handlerCompleted(final String id){
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(ttsCallback != null){
                    ttsCallback.onSpeakCompleted(id);
                }
            }
        });
    }
}
