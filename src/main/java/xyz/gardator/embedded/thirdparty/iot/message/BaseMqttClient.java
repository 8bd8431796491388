package xyz.gardator.embedded.thirdparty.iot.message;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Base of the MQTT clients: reads the connection settings from the given properties and holds the
 * Paho asynchronous client, which is built on connect once the subclass has set the fields.
 */
public class BaseMqttClient {
    protected Properties options;
    protected MqttAsyncClient mqttClient;
    protected String clientId, username, password, serverHost;
    protected int serverPort, connectionTimeout, keepAliveSeconds;
    protected int messageCount = 0;
    private MqttCallback callback;

    public BaseMqttClient(Properties options) throws Exception {
        this.options = options;
    }

    public boolean isConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    /**
     * Blocks until the broker accepts the connection; a refusal or an unreachable broker throws.
     */
    public void connect() throws MqttException {
        if (mqttClient == null) {
            mqttClient = new MqttAsyncClient("tcp://" + serverHost + ":" + serverPort, clientId, new MemoryPersistence());
            // Applies a callback that was given before the client existed; setCallback covers the
            // other order.
            mqttClient.setCallback(callback);
        }
        MqttConnectOptions connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(isCleanSession());
        // Uses the fields, not the getters. A subclass that never sets them passes 0, which Paho
        // takes as no keep-alive and no connection timeout.
        connectOptions.setKeepAliveInterval(keepAliveSeconds);
        connectOptions.setConnectionTimeout(connectionTimeout);
        // Paho's automatic reconnect only acts after this first connect has succeeded.
        connectOptions.setAutomaticReconnect(true);
        if (username != null) {
            connectOptions.setUserName(username);
            connectOptions.setPassword(password.toCharArray());
        }
        // The broker publishes the last will only when one has a topic.
        String willTopic = options.getProperty("Will-Topic", "");
        if (!willTopic.isEmpty()) {
            // A missing message sends an empty payload, a missing QoS means 0, and a missing
            // retain means false. A non-numeric QoS throws NumberFormatException.
            connectOptions.setWill(willTopic, options.getProperty("Will-Message", "").getBytes(StandardCharsets.UTF_8),
                    Integer.parseInt(options.getProperty("Will-Qos", "0")), Boolean.parseBoolean(options.getProperty("Will-Retain")));
        }
        mqttClient.connect(connectOptions).waitForCompletion();
    }

    public void disconnect() {
        try {
            if (isConnected()) {
                // Waits at most getTimeToWait(), 10000 ms. A client that is not connected is
                // skipped.
                mqttClient.disconnect().waitForCompletion(getTimeToWait());
            }
        } catch (MqttException e) {
            // Failures are only printed, so callers go on to close() either way.
            e.printStackTrace();
        }
    }

    public void close() throws MqttException {
        if (mqttClient != null) {
            // Call disconnect() first, because Paho refuses to close a connected client.
            mqttClient.close();
        }
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
        if (mqttClient != null) {
            mqttClient.setCallback(callback);
        }
    }

    public void setCleanSession(boolean clean) throws MqttException {
        // Stored as a property and read by isCleanSession() on the next connect.
        options.setProperty("Clean-Session", Boolean.toString(clean));
    }

    public void setKeepAliveInterval(int kpi) throws MqttException {
        // Takes effect on the next connect(), which reads this field.
        keepAliveSeconds = kpi;
    }

    public boolean isCleanSession() {
        // Defaults to true when the property is unset.
        return Boolean.parseBoolean(options.getProperty("Clean-Session", "true"));
    }

    /**
     * No setting turns on Paho's disconnected buffer, so messages published while offline are
     * dropped.
     */
    public boolean isOfflineBufferingEnabled() {
        return false;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceId() {
        return trimProperty(options.getProperty("Device-ID"));
    }

    /**
     * The password, given only when user name and password authentication is configured.
     */
    public String getAuthToken() {
        // Any value of the property counts, even an empty one.
        if (options.getProperty("Authentication-Method") == null) {
            return null;
        }
        return getPassword();
    }

    public String getUsername() {
        return trimProperty(options.getProperty("Username"));
    }

    public String getPassword() {
        // Defaults to an empty string, unlike the user name, which comes back null when unset.
        return options.getProperty("Password", "");
    }

    public String getServerHost() {
        return trimProperty(options.getProperty("Server-Address"));
    }

    public int getServerPort() {
        // The key is lowercase "port", unlike the other keys. Defaults to 1883, and a non-numeric
        // value throws NumberFormatException.
        return Integer.parseInt(options.getProperty("port", "1883").trim());
    }

    public int getConnectionTimeout() {
        // Paho's default of 30 seconds. connect() uses the connectionTimeout field instead of this
        // value.
        return MqttConnectOptions.CONNECTION_TIMEOUT_DEFAULT;
    }

    public int getKeepAliveSeconds() {
        // Paho's default of 60 seconds. connect() uses the keepAliveSeconds field instead of this
        // value.
        return MqttConnectOptions.KEEP_ALIVE_INTERVAL_DEFAULT;
    }

    /**
     * Milliseconds to wait for a publish, subscribe, unsubscribe or disconnect to complete.
     */
    public long getTimeToWait() {
        return 10000;
    }

    protected String trimProperty(String property) {
        // A missing property stays null rather than becoming an empty string.
        return property == null ? null : property.trim();
    }
}
