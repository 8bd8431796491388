/*
 * Holds one MQTT client's settings. The constructor fixes fifteen connection, timing and last-will
 * values, and these have getters only. The config id, authentication type, certificate fields and
 * topic lists are set afterwards through setters, which is how AddMqttConfigUseCase builds a model
 * before handing it to the repository. getKeyUnique derives a string key from the config id alone,
 * and toString prints only the id, client id, host and port.
 */
package xyz.gardator.embedded.domain.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one MQTT client. configId is the database row id and drives getKeyUnique(); the
 * topic lists start empty.
 */
public class MqttConnectionModel {
    /**
     * Stays 0 until setConfigId runs, so every model built but not yet given an id yields the same
     * key, "MQTT0".
     */
    private int configId;
    /**
     * None of the four key and certificate strings is a constructor argument, so each stays null
     * until its setter runs.
     */
    private String certificate;
    private String privateKey;
    private String privatePassphrase;
    private String caCertificate;
    /**
     * Set only through setTypeAuthenticate, never by the constructor; RunFragmentTest passes 0 by
     * way of AddMqttConfigParams.
     */
    private int typeAuthenticate;
    private String clientId;
    private String serverHostName;
    private int serverPort;
    private boolean cleanSession;
    private String username;
    private String password;
    private boolean tlsConnection;
    private String tlsServerKey;
    private String tlsClientKey;
    private int timeout;
    private int keepAlive;
    /**
     * The last-will values are stored as given; RunFragmentTest passes an empty topic and message
     * with QoS 0 and no retain.
     */
    private String lwtTopic;
    private String lwtMessage;
    private int lwtQos;
    private boolean lwtRetain;
    /**
     * Both lists start empty, so the getters return null only after a setter is handed null. The
     * setters keep the caller's list object itself and the getters return that same object, so a
     * change made on either side shows in the model. A list from Collections.singletonList, which
     * RunFragmentTest supplies, cannot be added to later.
     */
    private List<MqttPublishTopic> listPublishTopic = new ArrayList<>();
    private List<MqttSubscribeTopic> listSubscribeTopic = new ArrayList<>();

    /**
     * Sets only the fifteen connection values. The config id and authentication type stay 0, the
     * key strings stay null and the topic lists stay empty.
     */
    public MqttConnectionModel(String clientId,
                               String serverHostName,
                               int serverPort,
                               boolean cleanSession,
                               String username,
                               String password,
                               boolean tlsConnection,
                               String tlsServerKey,
                               String tlsClientKey,
                               int timeout,
                               int keepAlive,
                               String lwtTopic,
                               String lwtMessage,
                               int lwtQos,
                               boolean lwtRetain) {
        this.clientId = clientId;
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        this.cleanSession = cleanSession;
        this.username = username;
        this.password = password;
        this.tlsConnection = tlsConnection;
        this.tlsServerKey = tlsServerKey;
        this.tlsClientKey = tlsClientKey;
        this.timeout = timeout;
        this.keepAlive = keepAlive;
        this.lwtTopic = lwtTopic;
        this.lwtMessage = lwtMessage;
        this.lwtQos = lwtQos;
        this.lwtRetain = lwtRetain;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServerHostName() {
        return serverHostName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isTlsConnection() {
        return tlsConnection;
    }

    public String getTlsServerKey() {
        return tlsServerKey;
    }

    public String getTlsClientKey() {
        return tlsClientKey;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public String getLwtTopic() {
        return lwtTopic;
    }

    public String getLwtMessage() {
        return lwtMessage;
    }

    public int getLwtQos() {
        return lwtQos;
    }

    public boolean isLwtRetain() {
        return lwtRetain;
    }

    public int getConfigId() {
        return configId;
    }

    /**
     * Call this before getKeyUnique is relied on for a stored row; without it the key ends in 0.
     */
    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPrivatePassphrase() {
        return privatePassphrase;
    }

    public void setPrivatePassphrase(String privatePassphrase) {
        this.privatePassphrase = privatePassphrase;
    }

    public String getCaCertificate() {
        return caCertificate;
    }

    public void setCaCertificate(String caCertificate) {
        this.caCertificate = caCertificate;
    }

    public int getTypeAuthenticate() {
        return typeAuthenticate;
    }

    public void setTypeAuthenticate(int typeAuthenticate) {
        this.typeAuthenticate = typeAuthenticate;
    }

    public List<MqttPublishTopic> getListPublishTopic() {
        return listPublishTopic;
    }

    public void setListPublishTopic(List<MqttPublishTopic> listPublishTopic) {
        this.listPublishTopic = listPublishTopic;
    }

    public List<MqttSubscribeTopic> getListSubscribeTopic() {
        return listSubscribeTopic;
    }

    public void setListSubscribeTopic(List<MqttSubscribeTopic> listSubscribeTopic) {
        this.listSubscribeTopic = listSubscribeTopic;
    }

    /**
     * Same key as MqttConnectionMap.getKeyUnique() for a map whose roomId is this configId.
     */
    public String getKeyUnique() {
        // Integer.toString gives a plain decimal, so configId 12 yields "MQTT12" and a negative id
        // keeps its sign, as in "MQTT-1".
        return "MQTT" + Integer.toString(configId);
    }

    @Override
    public String toString() {
        // Only four fields are printed; the password, keys, last-will values and topic lists are
        // left out.
        return "MqttConnectionModel{configId=" + configId + ", clientId='" + clientId + '\'' +
                ", serverHostName='" + serverHostName + '\'' + ", serverPort=" + serverPort + '}';
    }
}
