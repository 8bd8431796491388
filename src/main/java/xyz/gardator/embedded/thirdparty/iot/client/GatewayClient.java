/*
 * Wraps the base MQTT client for a gateway. The constructor builds a client id from gateway type
 * and id, copies connection settings from base getters and registers this object as the MQTT
 * callback. publishEvent waits for delivery only when connected without offline buffering, and
 * reports failure as false. Each subscription is recorded in a topic-to-QoS map, which
 * connectComplete replays after an automatic reconnect with a clean session. Incoming topics that
 * match the remote-command pattern reach the MessageListener as a RemoteCommand, other topics go
 * to onMessage, and connection loss or reconnection is passed to an optional GatewayListener.
 */
package xyz.gardator.embedded.thirdparty.iot.client;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

import xyz.gardator.embedded.thirdparty.iot.log.MqttLogger;
import xyz.gardator.embedded.thirdparty.iot.message.BaseMqttClient;

public class GatewayClient extends BaseMqttClient implements MqttCallbackExtended {
    private static final String TAG = "xyz.gardator.embedded.thirdparty.iot.a.c.b";
    /**
     * The four groups split a topic such as remote/type/t1/id/d7/cmd/set/data/json into type t1,
     * id d7, cmd set and data json.
     */
    private static final Pattern REMOTE_COMMAND_PATTERN = Pattern.compile("remote/type/(.+)/id/(.+)/cmd/(.+)/data/(.+)");
    private MessageListener messageListener = null;
    private GatewayListener gatewayListener;

    /**
     * Maps topic to QoS for every subscription made through this class, so that connectComplete
     * can resubscribe each one; it is concurrent because the callback thread reads it while other
     * threads subscribe.
     */
    private Map<String, Integer> subscriptions = new ConcurrentHashMap<>();
    public interface GatewayListener {
        void onReconnected();
        void onConnectionLost(String reason);
    }

    public GatewayClient(Properties options) throws Exception {
        super(options);
        // For type hub and id 42 this gives AG:hub:42.
        clientId = "AG:" + getGatewayType()+":" + getGatewayId();
        // With no auth token the credentials stay null, so the connection is attempted without
        // username and password.
        if(getAuthToken() == null){
            username = null;
            password = null;
        }else{
            username = getUsername();
            password = getPassword();
        }
        serverHost = getServerHost();
        serverPort = getServerPort();
        connectionTimeout = getConnectionTimeout();
        keepAliveSeconds = getKeepAliveSeconds();
        // Routes connectionLost, deliveryComplete, messageArrived and connectComplete to this
        // instance.
        setCallback(this);
        // This writes into the caller's own Properties object, and only after the superclass
        // constructor has already run.
        options.setProperty("auth-method", "gateway");
    }

    public void setGatewayListener(GatewayListener listener){
        this.gatewayListener = listener;
    }

    @Override
    protected void finalize() {
        // If the client is still connected at finalization, it disconnects and closes, and any
        // error is printed and swallowed.
        MqttLogger.debug(TAG, "finalize","Still connected ? "+isConnected());
        if (isConnected()) {
            try {
                disconnect();
                close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Falls back to the device id when no gateway id is set
    public String getGatewayId() {
        final String property = options.getProperty("Gateway-ID");
        if (property == null) {
            return super.getDeviceId();
        }
        return trimProperty(property);
    }

    public String getGatewayType() {
        // Lookup order is Gateway-Type, then type, then Device-Type; if all three are absent, null
        // is passed to trimProperty.
        String property = options.getProperty("Gateway-Type");
        if (property == null) {
            property = options.getProperty("type");
        }
        if (property == null) {
            property = options.getProperty("Device-Type");
        }
        return trimProperty(property);
    }

    public void connectGateway() throws MqttException {
        // Calls the superclass setter directly, skipping this class's override, so the
        // remote-command subscription below runs once.
        super.setCleanSession(true);
        if (isConnected()) {
            subscribeRemoteCommands();
        }
    }

    @Override
    public void setCleanSession(boolean clean) throws MqttException {
        // Changing the session flag while connected re-subscribes the remote-command topic.
        super.setCleanSession(clean);
        if (isConnected()) {
            subscribeRemoteCommands();
        }
    }

    @Override
    public void setKeepAliveInterval(int kpi) throws MqttException {
        super.setKeepAliveInterval(kpi);
        // Unlike setCleanSession, this subscribes without first checking the connection.
        subscribeRemoteCommands();
    }

    /**
     * Publishes data on the given topic, waiting up to the default time to wait.
     *
     * @return {@code true} if data has been published.
     */
    public boolean publishEvent(String topic, int qos, byte[] data, boolean retained) {

        // Uses getTimeToWait as the completion timeout.
        return publishEvent(topic, qos, data, retained, getTimeToWait());
    }

    public boolean publishEvent(String topic, int qos, byte[] data, boolean retained, long mqttTimeToWait) {
        // When disconnected with offline buffering off, the call returns false and nothing is
        // handed to the client.
        if (!isConnected()) {
            if (!isOfflineBufferingEnabled())
                return false;
        }
        // Arrays.toString renders the bytes in decimal, for example [72, 105], and is used only
        // for the debug log.
        final String dataString = Arrays.toString(data);
        MqttLogger.debug(TAG, "publishEvent(X)", "Topic   = " + topic);
        MqttLogger.debug(TAG, "publishEvent(X)", "Payload = " + dataString.toString());
        final MqttMessage message = new MqttMessage(data);
        message.setQos(qos);
        message.setRetained(retained);
        try {
            // Blocks for delivery only when connected and not buffering; otherwise publish returns
            // at once so the message can sit in the offline buffer.
            if (isConnected() && !isOfflineBufferingEnabled()) {
                mqttClient.publish(topic, message).waitForCompletion(mqttTimeToWait);
            } else {
                mqttClient.publish(topic, message);
            }
        } catch (MqttPersistenceException e) {
            e.printStackTrace();
            return false;
        } catch (MqttException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    // <Subscrition> -----------------------------------------------------------------------------------------------------------------------------------

    public void subscribeRemoteCommands() {
        subscribeRemoteCommands(getTimeToWait());
    }
    public void subscribeRemoteCommands(long mqttTimeToWait) {
        // Each + matches one topic level. The topic goes into the map before subscribing, so it is
        // replayed on reconnect even if this subscribe throws.
        String topic = "remote/type/+/id/+/cmd/+/data/+";
        subscriptions.put(topic, 0);
        try {
            mqttClient.subscribe(topic, 0).waitForCompletion(mqttTimeToWait);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
    public void subscribe(String topic, int qos) {
        subscribe(topic, qos, getTimeToWait());
    }

    public void subscribe(String topic, int qos, long mqttTimeToWait) {
        try {
            // A topic already in the map is skipped even when a different QoS is asked for, and
            // the map is updated only after the subscribe completes.
            if (subscriptions.get(topic) == null) {
                mqttClient.subscribe(topic, qos).waitForCompletion(mqttTimeToWait);
                subscriptions.put(topic, new Integer(qos));
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
    public void unsubscribe(String topic) {
        unsubscribe(topic, getTimeToWait());
    }
    public void unsubscribe(String topic, long mqttTimeToWait) {
        try {
            // The topic is dropped from the map first, so it is not replayed on reconnect even if
            // the unsubscribe fails.
            subscriptions.remove(topic);
            mqttClient.unsubscribe(topic).waitForCompletion(mqttTimeToWait);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    // <Override> -----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void connectionLost(Throwable throwable) {
        MqttLogger.log(Level.SEVERE, TAG, "connectionLost", "Lost connection client (" + clientId + ") : " + throwable.getMessage());
        if(throwable instanceof MqttException){
            final MqttException mqttException = (MqttException) throwable;
            // ExceptionUtils.getMessage prefixes the short class name to the message, and that
            // same text is passed to the listener.
            MqttLogger.info(TAG, "connectionLost", "Connection lost: Reason Code: " + mqttException.getReasonCode() + " Cause: " + ExceptionUtils.getMessage(mqttException));
            if(gatewayListener != null)
                gatewayListener.onConnectionLost(ExceptionUtils.getMessage(mqttException));
        }else{
            MqttLogger.info(TAG, "connectionLost", "Connection lost: " + throwable.getMessage());
            if(gatewayListener != null)
                gatewayListener.onConnectionLost(throwable.getMessage());
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        MqttLogger.debug(TAG, "deliveryComplete", "token = " + token.getMessageId());
        // Counts completed deliveries in the inherited messageCount field.
        messageCount++;
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        Log.d(TAG, "topic:"+topic+" messageArrived:"+message.toString());
        // With no listener set, incoming messages are logged and then dropped without being
        // matched.
        if (messageListener != null) {
            Matcher matcher = REMOTE_COMMAND_PATTERN.matcher(topic);
            if (matcher.matches()) {
                MqttLogger.info(TAG, "messageArrived", "GATEWAY_REMOTE_COMMAND_PATTERN Matcher");
                final String type = matcher.group(1);
                final String id = matcher.group(2);
                final String cmd = matcher.group(3);
                final String msgFormat = matcher.group(4);
                // cmd and msgFormat are parsed from the topic but not passed on; the command holds
                // only type, id and the whole message.
                final RemoteCommand remoteCommand = new RemoteCommand(type, id, message);
                messageListener.onCommand(remoteCommand);
            } else {
                messageListener.onMessage(topic, message);
            }
        }
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        MqttLogger.info(TAG, "connectComplete", getClientId()+" reconnected ("+reconnect+") URI: " + serverURI);
        // A first connect only logs; the listener and the resubscription run only after an
        // automatic reconnect.
        if(reconnect){
            if(mqttClient.isConnected()) {
                if (gatewayListener != null)
                    gatewayListener.onReconnected();
            }
            // A clean session means the broker dropped all subscriptions, so each recorded topic
            // is re-subscribed with its stored QoS; a failure is printed and the loop moves on.
            if(isCleanSession()){
                for(Map.Entry<String, Integer> entry: subscriptions.entrySet()) {
                    String topic = entry.getKey();
                    Integer qos = entry.getValue();

                    MqttLogger.info(TAG, "connectComplete", "Resubscribing topic(" + topic + ") QoS:" + qos);
                    try {
                        mqttClient.subscribe(topic, qos).waitForCompletion(getTimeToWait());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


}
