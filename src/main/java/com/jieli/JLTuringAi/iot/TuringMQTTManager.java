/*
 * Holds one shared Paho MqttAndroidClient. init keeps the application context and asks Topic for
 * connect info, which goes to the init listener; connect then builds the client once from that
 * info, connects with automatic reconnect and a non-clean session, and subscribes. Only a
 * successful subscribe reports onSuccess to the connect listener. Incoming payloads go as strings
 * to the single receive listener, and the subscribed topic is kept for unsubscribing on disconnect
 * and for publishing. init must run before connect, since the client is built with the stored
 * context.
 */
package com.jieli.JLTuringAi.iot;

import android.content.Context;
import android.text.TextUtils;

import com.jieli.JLTuringAi.iot.bean.Topic;
import com.jieli.JLTuringAi.iot.interfaces.MQTTConnectListener;
import com.jieli.JLTuringAi.iot.interfaces.MQTTInitListener;
import com.jieli.JLTuringAi.iot.interfaces.MQTTReceiverListener;
import com.jieli.jlAI.util.Debug;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT连接管理器
 */
class TuringMQTTManager {
    private static final String TAG = "TuringMQTTManager";
    /**
     * Created eagerly; all state lives in this one instance, so every caller shares the same
     * client and listeners.
     */
    private static TuringMQTTManager mMQTTManager = new TuringMQTTManager();
    private MqttAndroidClient mMQTTAndroidClient;
    /**
     * Only one receive listener at a time; a new registration replaces the old one.
     */
    private MQTTReceiverListener mMQTTReceiverListener;
    /**
     * Kept for subscribeTopic, which reports the final success or failure; each connect call
     * replaces it.
     */
    private MQTTConnectListener mMQTTConnectListener;
    private Context mContext;
    /**
     * Set only after a successful subscribe; disconnected and send use it.
     */
    private String mTopic;

    private TuringMQTTManager() {

    }

    public static TuringMQTTManager getInstance() {
        return mMQTTManager;
    }

    /**
     * Init MQTT connect
     *
     * @param context    Context
     * @param apiKey     apikey
     * @param secret     secret
     * @param uid        device id
     * @param initListener The listener interface
     */
    public void init(Context context, String apiKey, String secret, String uid,MQTTInitListener initListener)
    {
        Debug.d(TAG,"init apiKey = "+apiKey+"  deviceId = "+uid);
        // Keeps the application context rather than the one passed in; connect needs it to build
        // the client.
        mContext = context.getApplicationContext();
        Topic.getMqttConnectInfo(apiKey, secret, uid,initListener);
    }


    /**
     * Register the  data receiving listening.
     *
     * @param receiveListener The listener from user.
     */
    public void registerReceiveListener(MQTTReceiverListener receiveListener)
    {
        mMQTTReceiverListener = receiveListener;
    }

    /**
     * Connects to the MQTT broker described by the topic and subscribes to it.
     */
    public void connect(final Topic topic, final MQTTConnectListener mqttConnectListener) {
        Debug.e(TAG, "connect topic = " + topic);
        mMQTTConnectListener = mqttConnectListener;
        // The client is built only on the first connect and reused afterwards, so its host, client
        // id and callback, including the topic used on reconnect, stay those of the first Topic.
        if (mMQTTAndroidClient == null) {
            String host = topic.getEndpoint();
            // An endpoint with several comma-separated hosts uses the second one, e.g. "a,b,c"
            // connects to "b"; a single host is used as it is.
            if (host.split(",").length > 1) {
                host = host.split(",")[1];
            }
            mMQTTAndroidClient = new MqttAndroidClient(mContext, host, topic.getClientId());
            mMQTTAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // Automatic reconnect restores the link, and the subscription is requested
                    // again here.
                    if (reconnect) {
                        Debug.e(TAG, "-----------reconnect---------");
                        subscribeTopic(topic.getTopic());
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    if (cause != null) {
                        Debug.e(TAG, cause.getMessage());
                    }
                }

                @Override
                public void messageArrived(String topicName, MqttMessage message) throws Exception {
                    // The payload bytes are decoded with the platform default charset.
                    String data = new String(message.getPayload());
                    if (mMQTTReceiverListener!=null)
                    {
                        mMQTTReceiverListener.onReceive(data);
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });
        }
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        // Username and password come from the Topic info, so getPassword must not return null
        // here.
        options.setPassword(topic.getPassword().toCharArray());
        options.setUserName(topic.getAccount());
        try {
            mMQTTAndroidClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Once connected, up to 100 messages published while offline are held in
                    // memory, not persisted, and new ones are refused when the buffer is full
                    // instead of dropping the oldest.
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    mMQTTAndroidClient.setBufferOpts(disconnectedBufferOptions);
                    Debug.e(TAG, "connect Success:" + topic.getTopic());
                    subscribeTopic(topic.getTopic());

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Debug.e("subscribeTopic  onFailure 1:",exception.getMessage());
                    Debug.e(TAG, "Failed to connect to: " + "tcp://mqtt.ai.tuling123.com:10883");
                    // A failed connect reports 40001; an exception thrown by connect itself
                    // reports 40002, and a failed subscribe reports 40003.
                    if(mqttConnectListener != null) mqttConnectListener.onFailed(40001,exception.getMessage());
                }
            });
        } catch (MqttException e) {
            if(mqttConnectListener != null) mqttConnectListener.onFailed(40002,e.getMessage());
            e.printStackTrace();

        }
    }


    /**
     * Subscribes to the given topic and reports the result to the connect listener.
     *
     * @param topic The theme
     */
    private void subscribeTopic(final String topic) {
        Debug.d(TAG, topic);
        // Does nothing unless connected; a successful subscribe stores the topic and is the signal
        // to the connect listener that the connection is ready.
        if (!isConnected()) {
            return;
        }
        try {
            // Subscribes at QoS 0; an exception thrown here is only printed and no listener is
            // told.
            mMQTTAndroidClient.subscribe(topic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    mTopic = topic;
                    Debug.e(TAG, "subscribeTopic Success:" + topic);
                    if (mMQTTConnectListener != null)
                    {
                        mMQTTConnectListener.onSuccess();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (mMQTTConnectListener != null)
                    {
                        mMQTTConnectListener.onFailed(40003,exception!= null ? exception.getMessage() : "subscribeTopic failed");
                    }
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Close mqtt connect.
     */
    public void disconnected()
    {
        Debug.e(TAG,"disconnected");
        // Unsubscribes first when a topic is stored, then disconnects; errors thrown by either
        // call are only printed.
        if (!isConnected()) {
            return;
        }
        try {
            if(!TextUtils.isEmpty(mTopic)){
                mMQTTAndroidClient.unsubscribe(mTopic);
            }
            mMQTTAndroidClient.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    /**
     * @return if MQTT connected
     */
    public boolean isConnected() {
        // A runtime exception from the client's check counts as not connected, as does a client
        // that was never built.
        boolean connect = false;
        try {
            connect = mMQTTAndroidClient != null && mMQTTAndroidClient.isConnected();
        } catch (RuntimeException e) {

        }
        return connect;
    }
    /**
     * send message to mqtt server
     *
     * @param s message
     */
    private void send(String s) {
        Debug.d(TAG, "send data=" + s);
        // Nothing is sent when not connected; otherwise the text goes to the subscribed topic at
        // QoS 0 without retain.
        if (!isConnected()) {
            return;
        }
        try {
            mMQTTAndroidClient.publish(mTopic, s.getBytes(), 0, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return Sdk version
     */
    public String getVersion()
    {
        Debug.d(TAG,"getVersion");
        return "1.0.1";
    }
}
