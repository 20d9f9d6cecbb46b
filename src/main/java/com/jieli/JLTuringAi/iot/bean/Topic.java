/*
 * Holds the MQTT connection details (client id, topic, account, password, endpoint) and fetches
 * them from a remote service. getMqttConnectInfo builds a small JSON text with the device id and
 * encrypts it with TLAes under the MQTT key. It posts that ciphertext, together with the API key,
 * as JSON. On success, Gson maps the reply's payload onto a new Topic, which is handed to the
 * listener. Network failures, a non-zero code and JSON errors all end in onFailed with code 40000.
 */
package com.jieli.JLTuringAi.iot.bean;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jieli.JLTuringAi.iot.interfaces.MQTTInitListener;
import com.jieli.JLTuringAi.utils.TLAes;
import com.jieli.jlAI.http.HttpManager;
import com.jieli.jlAI.util.Debug;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Topic {
    private static final String TAG = "Topic";
    /**
     * Set by Gson from payload keys of the same names; a key absent from the payload leaves its
     * field null.
     */
    private String clientId;
    private String topic;
    private String account;
    private String password;
    private String endpoint;

    /**
     * Gson builds instances through this no-argument constructor before filling the fields.
     */
    public Topic(){
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * The outcome comes only through the listener. Here the listener must be non-null, because the
     * early failure path calls it without a check, reporting -1 at once.
     */
    public static void getMqttConnectInfo(String apiKey, String mqttKey,String devId, final MQTTInitListener mqttInitListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("apiKey", apiKey);
        // For devId "abc" the plain text is {"type":0,"uniqueId":"abc"}; devId is inserted as is,
        // without JSON escaping.
        String data = String.format("{\"type\":0,\"uniqueId\":\"%s\"}", devId);
        Log.e("sen","encrypt-->"+data);
        // TLAes uses the key bytes as both AES key and IV, so mqttKey must be exactly 16 bytes in
        // UTF-8. With any other length, encrypt throws a RuntimeException instead of returning
        // empty text.
        String encrypt  = new TLAes(mqttKey).encrypt(data);
        Debug.e("sen","encrypt = " + encrypt);
        if (TextUtils.isEmpty(encrypt)){
            mqttInitListener.onFailed(-1, "\u53c2\u6570\u52a0\u5bc6\u5931\u8d25");
            return;
        }
        try {
            params.put("data", encrypt);
        }catch (Exception e){
            e.printStackTrace();
            mqttInitListener.onFailed(-1, "\u53c2\u6570\u52a0\u5bc6\u5931\u8d25");
            return;
        }

        // The JSON body has two members: apiKey, and data holding the Base64 ciphertext.
        HttpManager.getInstance(null).doPostByJson("https://iot-ai.tuling123.com/public/mqttManager/getMQTTConnectInfo", params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (mqttInitListener != null){
                    mqttInitListener.onFailed(40000,e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The text check keeps a missing code away from getInt. A reply without "code"
                    // goes to the else branch. There, a missing "desc" makes getString throw, and
                    // the catch still routes it to onFailure, so the listener hears
                    // onFailed(40000, ...).
                    if (result.contains("\"code\":") && jsonObject.getInt("code") == 0) {
                        if (mqttInitListener != null) {
                            Topic topic = new Gson().fromJson(jsonObject.getString("payload"), Topic.class);
                            mqttInitListener.onSuccess(topic);
                        }
                    } else {
                        // Reusing onFailure sends a non-zero code to the listener as
                        // onFailed(40000, desc).
                        onFailure(call, new IOException(jsonObject.getString("desc")));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    onFailure(call, new IOException(e.getMessage()));
                }
            }
        });
    }

    @Override
    public String toString() {
        return "Topic{" +
                "clientId='" + clientId + '\'' +
                ", topic='" + topic + '\'' +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", endpoint='" + endpoint + '\'' +
                '}';
    }
}
