/*
 * Drives an IoT device session. connect() binds the device id with an HTTP form post, unless a
 * preferences flag records an earlier bind. It then has TuringMQTTManager fetch connect info,
 * connect and subscribe, and the init, connect and receive listeners chain each stage into the
 * next. Connection success and failure, raw messages and music changes are posted to the main
 * handler and handed to each registered MQTTCallback. Once connected, playback state and
 * next/previous requests go out as JSON posts carrying apikey and uid, and a next/previous reply
 * is parsed into a JL_Music for the callbacks.
 */
package com.jieli.JLTuringAi.iot;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jieli.JLTuringAi.iot.bean.Topic;
import com.jieli.JLTuringAi.iot.interfaces.MQTTConnectListener;
import com.jieli.JLTuringAi.iot.interfaces.MQTTInitListener;
import com.jieli.JLTuringAi.iot.interfaces.MQTTReceiverListener;
import com.jieli.JLTuringAi.iot.json.DeviceBindResult;
import com.jieli.JLTuringAi.utils.PreferencesHelper;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.http.HttpManager;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Binds a device once over HTTP, then has TuringMQTTManager init and connect. The bind is
 * remembered in preferences. Connection events and messages go out to every registered
 * MQTTCallback, always posted to the main handler.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    private static final String KEY_APIKEY = "apiKey";
    private static final String KEY_DEVICE_ID = "deviceId";
    /**
     * Callbacks that notifications go to; registerMQTTCallback keeps the list free of duplicates,
     * and each posted runnable walks the list as it is when the runnable runs, not as it was when
     * the event arrived.
     */
    private List<MQTTCallback> mCallbackList = new ArrayList<>();
    private final String secret;
    private final String uid;
    private final String apikey;
    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    private static final String KEY_IMAGE_URL = "imageUrl";

    /**
     * uid also serves as the device id in the bind form, in every JSON request and in the key of
     * the bind flag.
     */
    public PushManager(String apikey, String secret, String uid) {
        this.apikey = apikey;
        this.secret = secret;
        this.uid = uid;
    }

    public boolean isConnected()
    {
        return TuringMQTTManager.getInstance().isConnected();
    }

    public void registerMQTTCallback(MQTTCallback callback) {
        if (!mCallbackList.contains(callback))
            mCallbackList.add(callback);
    }

    public void unregisterMQTTCallback(MQTTCallback callback) {
        if (mCallbackList.contains(callback))
            mCallbackList.remove(callback);
    }

    /**
     * Returns false and does nothing when already connected; otherwise it starts the asynchronous
     * bind, init and connect chain and returns true at once, so true only means an attempt began
     * and the outcome arrives through onMQTTConnectSuccessed or onMQTTConnectFailed.
     */
    public boolean connect() {
        if (TuringMQTTManager.getInstance().isConnected())
            return false;
        bindDevice();
        return true;
    }

    /**
     * When not connected this only logs, so no callback hears about the call.
     */
    public void disconnected() {
        if (TuringMQTTManager.getInstance().isConnected())
            TuringMQTTManager.getInstance().disconnected();
        else
            Log.e(TAG,"TuringMQTTManager.getInstance().isConnected ==false");
    }

    /**
     * Builds the bind form with uid as both uid and device id; a device already flagged as bound
     * skips the HTTP call and goes straight to init.
     */
    private void bindDevice() {
        Map<String,String> mapObj = new HashMap<>();
        mapObj.put(KEY_APIKEY,apikey);
        mapObj.put(KEY_UID,uid);
        mapObj.put(KEY_DEVICE_ID,uid);
        mapObj.put(KEY_NAME,"name");
        mapObj.put(KEY_IMAGE_URL,"");


        if (isBind(uid)){
            Debug.w(TAG, "----------deviceId is bind--------");
            TuringMQTTManager.getInstance().init(CommonUtil.getContext(), apikey, secret, uid, mMqttInitListener);
            return;
        }
        String url = "https://iot-ai.tuling123.com/app-author/bind";
        doPostByForm(url, mapObj, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null exception still yields a message, so callbacks get -1 with either the
                // exception text or a fixed text.
                handleMqttConnectFailed(-1, e == null ? "bind failed" : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With no body the response is dropped here and no callback is notified.
                if(response.body() == null){
                    return;
                }
                // The response is closed before reporting, since its body is not read on this
                // path.
                if(response.code() != 200){
                    response.close();
                    onFailure(call,new IOException("加载失败"));
                    return;
                }
                String result = response.body().string();
                DeviceBindResult info = new Gson().fromJson(result, DeviceBindResult.class);
                if(info == null){
                    onFailure(call,new IOException("加载失败"));
                    return;
                }
                // Codes 0 and 41009 both count as bound; only then is the flag saved, so a later
                // connect() skips the HTTP bind. The flag is saved right after init is requested,
                // whatever init then reports.
                if(info.getCode() == 0 || info.getCode() == 41009){
                    TuringMQTTManager.getInstance().init(CommonUtil.getContext(), apikey, secret, uid, mMqttInitListener);
                    saveBindInfo(uid);
                }else{
                    onFailure(call,new IOException(info.getDesc()));
                    return;
                }

            }
        });
    }

    /**
     * The key is the device id followed by apikey, e.g. uid "d1" with apikey "k9" stores flag
     * "d1k9", so the same device under another apikey is bound separately.
     */
    private void saveBindInfo(String deviceId){
        PreferencesHelper.putBooleanValue(CommonUtil.getContext(),deviceId+apikey,true);
    }

    public boolean isBind(String deviceId){
        return PreferencesHelper.getSharedPreferences(CommonUtil.getContext()).getBoolean(deviceId+apikey,false);
    }

    /**
     * On success the Topic returned by init is used to connect with mMqttConnectListener; a
     * failure reaches the callbacks through handleMqttConnectFailed.
     */
    private MQTTInitListener mMqttInitListener = new MQTTInitListener() {
        @Override
        public void onSuccess(Topic topicObj) {
            Debug.e(TAG, "MQTTInitListener----------successed");
            TuringMQTTManager.getInstance().connect(topicObj, mMqttConnectListener);
        }

        @Override
        public void onFailed(int errCode, String desc) {
            handleMqttConnectFailed(errCode, desc);
            Debug.e(TAG, "MQTTInitListener----------onFailed--" + desc);
        }
    };

    private void handleMqttDataReceive(final String data) {
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MQTTCallback callback : mCallbackList) {
                    callback.onMQTTReceive(data);
                }
            }
        });
    }

    /**
     * Each message is first forwarded raw to the callbacks; then JSON whose type is 1 is read as a
     * music command, where operate 1 means playing and any other value means not playing. Non-JSON
     * text or missing fields are only printed, after the raw forward has already happened.
     */
    private MQTTReceiverListener mMqttReceiverListener = new MQTTReceiverListener() {
        @Override
        public void onReceive(String data) {
            handleMqttDataReceive(data);
            Debug.e(TAG, "mMqttReceiverListener----------onReceive--" + data);
            try {
                JSONObject jsobj = new JSONObject(data);
                int type = jsobj.getInt("type");
                JSONObject message = jsobj.getJSONObject("message");
                if (type == 1) {
                    JL_Music music = new JL_Music();
                    music.setId(message.getInt("mediaId"));
                    music.setTitle(message.getString("arg"));
                    music.setUrl(message.getString("url"));
                    int operate = message.getInt("operate");
                    handleMusicInfoChange(music, operate == 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private MQTTConnectListener mMqttConnectListener = new MQTTConnectListener() {
        @Override
        public void onSuccess() {
            handleMqttConnectSuccess();
        }

        @Override
        public void onFailed(int errCode, String desc) {
            handleMqttConnectFailed(errCode, desc);
            Debug.e(TAG, "mMqttConnectListener----------onFaile--" + desc);
        }
    };

    /**
     * The receive listener is registered only once the subscription has succeeded; each callback
     * then gets the home page string from getHomePage().
     */
    private void handleMqttConnectSuccess() {
        TuringMQTTManager.getInstance().registerReceiveListener(mMqttReceiverListener);
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MQTTCallback callback : mCallbackList) {
                    callback.onMQTTConnectSuccessed(getHomePage());
                }
            }
        });
    }

    /**
     * An empty or null uid yields an empty string; otherwise the page address is built from apikey
     * and uid.
     */
    public String getHomePage() {
        if(TextUtils.isEmpty(uid)){
            return "";
        }
        return "https://iot-ai.tuling123.com/jump/app/source?apiKey="+apikey+"&uid="+uid+"&client=android";
    }

    private void handleMusicInfoChange(final JL_Music music, final boolean isPlay) {
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MQTTCallback callback : mCallbackList) {
                    callback.onMusicInfoChange(music, isPlay);
                }
            }
        });
    }

    /**
     * Nothing is reported while a connection is up, so e.g. a subscribe failure after an automatic
     * reconnect does not announce a failure while still connected.
     */
    private void handleMqttConnectFailed(final int errCode, final String desc) {
        if (isConnected())
            return;
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MQTTCallback callback : mCallbackList) {
                    callback.onMQTTConnectFailed(errCode, desc);
                }
            }
        });
    }

    /**
     * Sends play as 1 for playing and 2 for paused, mediaId only when positive and title only when
     * non-empty; e.g. (0, "", false) sends status {play: 2}. Returns false without a request when
     * not connected; true only means the post was queued, and the reply is only logged.
     */
    public boolean playOrPause(long mediaId, String title, boolean isplay) {
        Debug.e(TAG, "MQTT-----------播放\t" + "id:" + mediaId + "\ttitle:" + title + "\t isplay=" + isplay);
        if (!isConnected()) {
            return false;
        }
        String url = "https://iot-ai.tuling123.com/iot/status/notify";
        Map<String,Object> mapObj = wrapHeader(1);
        Map<String,Object> status = new HashMap<>();
        status.put("play", isplay ? 1 : 2);
        if (mediaId > 0) {
            status.put("mediaId", mediaId);
        }
        if (!TextUtils.isEmpty(title)) {
            status.put("title", title);
        }
        mapObj.put("status",status);
        doPostByJson(url, mapObj, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Debug.e(TAG, "play----" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String info = response.body().string();
                Debug.e(TAG, "play----" + info);

            }
        });
        return true;
    }

    /**
     * Fields shared by the JSON requests: uid goes out as the device id, and type selects the
     * action as each caller sets it.
     */
    private Map<String,Object> wrapHeader(int type){
        Map<String,Object> objMap = new HashMap<>();
        objMap.put(KEY_APIKEY, apikey);
        objMap.put(KEY_DEVICE_ID, uid);
        objMap.put("type", type);
        return objMap;
    }

    /**
     * Accepts only a reply whose desc is "success" and reads id, name and url from payload; any
     * other desc or any missing field or parse error yields null.
     */
    private JL_Music parseMusic(String musicinfo) {
        try {
            JSONObject jsobj = new JSONObject(musicinfo);
            String desc = jsobj.getString("desc");
            if (desc == null || !desc.equals("success"))
                return null;
            JSONObject payload = jsobj.getJSONObject("payload");
            JL_Music music = new JL_Music();
            music.setId(payload.getInt("id"));
            music.setTitle(payload.getString("name"));
            music.setUrl(payload.getString("url"));
            return music;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean playNext() {
        Log.d(TAG, "MQTT-----------播放下一曲" );
        return play(true);
    }

    public boolean playPrev() {
        Log.d(TAG, "MQTT-----------播放上一曲" );
        return play(false);
    }

    /**
     * Returns false without a request when not connected. The reply goes through parseMusic and is
     * posted with isPlay true; a null result is passed on to the callbacks as it is.
     */
    private boolean play(final boolean isNext) {

        Debug.e(TAG, "MQTT-----------播放" + (isNext ? "下一曲" : "上一曲"));
        if (!isConnected()) {
            return false;
        }
        String url = "https://iot-ai.tuling123.com/v2/iot/audio";
        // type 0 requests the next track, 1 the previous one
        Map<String,Object> mapObj = wrapHeader(isNext ? 0 : 1);
        doPostByJson(url, mapObj, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Debug.e(TAG, "play----" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String info = response.body().string();
                JL_Music music = parseMusic(info);
                handleMusicInfoChange(music, true);
            }
        });
        return true;
    }

    /**
     * org.json wraps nested maps, so the status map from playOrPause becomes a nested JSON object.
     */
    private void doPostByJson(String url,Map<String,Object> mapObj,Callback callback){
        JSONObject json = new JSONObject(mapObj);
        String jsonStr = json.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        doPost(url,requestBody,callback);
    }

    /**
     * A null map posts an empty form.
     */
    private void doPostByForm(String url,Map<String,String> mapObj,Callback callback){
        FormBody.Builder builder = new FormBody.Builder();
        if(mapObj != null){
            Iterator<Map.Entry<String, String>> iterator = mapObj.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, String> entry = iterator.next();
                builder.add(entry.getKey(),entry.getValue());
            }
        }
        doPost(url,builder.build(),callback);
    }

    /**
     * The call is enqueued on the shared OkHttp client, so the callbacks run on its worker
     * threads; the notifying methods then post to the main handler before touching any
     * MQTTCallback.
     */
    private void doPost(String url,RequestBody requestBody,Callback callback){
        Request request = new Request.Builder().post(requestBody).url(url).build();
        HttpManager.getInstance(null).getOkHttpClient().newCall(request).enqueue(callback);
    }
}
