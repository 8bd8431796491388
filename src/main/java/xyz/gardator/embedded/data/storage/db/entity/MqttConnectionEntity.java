/*
 * Carries one MQTT client setting between the domain model and storage. The model constructor
 * copies every field and copies the two topic lists into new ArrayLists; the rest of the class is
 * one getter and one setter per field, with no checks or conversion. Strings, including the
 * password, passphrase, keys and certificates, are held as given, and null stays null.
 */
package xyz.gardator.embedded.data.storage.db.entity;

import java.util.ArrayList;

import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.model.MqttPublishTopic;
import xyz.gardator.embedded.domain.model.MqttSubscribeTopic;

/**
 * Row of mqtt_table; the topic lists are stored as JSON text.
 */
public class MqttConnectionEntity {
    /**
     * Copied from the model along with everything else; the no-argument constructor leaves it at
     * 0.
     */
    private int configId;
    private String clientId;
    private String host;
    private int serverPort;
    private boolean cleanSession;
    private String username;
    private String password;
    /**
     * The TLS flag and the key and certificate strings after it are stored independently; no rule
     * here links them.
     */
    private boolean tlsConnection;
    private String tlsServerKey;
    private String tlsClientKey;
    private String certificate;
    private String privateKey;
    private String privatePassphrase;
    private String caCertificate;
    /**
     * timeout and keepAlive are plain ints with no unit or range enforced here.
     */
    private int timeout;
    private int keepAlive;
    /**
     * The four lwt fields are copied and set one at a time; nothing here requires them to be
     * filled together.
     */
    private String lwtTopic;
    private String lwtMessage;
    /**
     * Stored as any int; MQTT QoS values are 0, 1 and 2.
     */
    private int lwtQos;
    private boolean lwtRetain;
    /**
     * Copied unchanged, with no check against a set of allowed values.
     */
    private int typeAuthenticate;
    /**
     * The element types are the domain's topic classes themselves, not the EventRecordEntity or
     * RecordEntity rows.
     */
    private ArrayList<MqttSubscribeTopic> subscribeTopic;
    private ArrayList<MqttPublishTopic> publishTopic;

    /**
     * Leaves strings and lists null, ints 0 and flags false until the setters run.
     */
    public MqttConnectionEntity() {
    }

    /**
     * Copies the config id too, since update and delete match the row by it.
     */
    public MqttConnectionEntity(MqttConnectionModel model) {
        this.configId = model.getConfigId();
        this.clientId = model.getClientId();
        // host comes from getServerHostName, and the two lists below come from
        // getListSubscribeTopic and getListPublishTopic; every other field matches its accessor's
        // name.
        this.host = model.getServerHostName();
        this.serverPort = model.getServerPort();
        this.cleanSession = model.isCleanSession();
        this.username = model.getUsername();
        this.password = model.getPassword();
        this.tlsConnection = model.isTlsConnection();
        this.tlsServerKey = model.getTlsServerKey();
        this.tlsClientKey = model.getTlsClientKey();
        this.certificate = model.getCertificate();
        this.privateKey = model.getPrivateKey();
        this.privatePassphrase = model.getPrivatePassphrase();
        this.caCertificate = model.getCaCertificate();
        this.timeout = model.getTimeout();
        this.keepAlive = model.getKeepAlive();
        this.lwtTopic = model.getLwtTopic();
        this.lwtMessage = model.getLwtMessage();
        this.lwtQos = model.getLwtQos();
        this.lwtRetain = model.isLwtRetain();
        this.typeAuthenticate = model.getTypeAuthenticate();
        // New ArrayLists, so later adds or removes on the model's lists leave this entity alone;
        // the topic objects are shared, and a null list throws NullPointerException.
        this.subscribeTopic = new ArrayList<>(model.getListSubscribeTopic());
        this.publishTopic = new ArrayList<>(model.getListPublishTopic());
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getHost() {
        return host;
    }

    /**
     * Takes any string; the host is not parsed or resolved here.
     */
    public void setHost(String host) {
        this.host = host;
    }

    public int getServerPort() {
        return serverPort;
    }

    /**
     * Any int is kept; no port range is checked.
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isTlsConnection() {
        return tlsConnection;
    }

    public void setTlsConnection(boolean tlsConnection) {
        this.tlsConnection = tlsConnection;
    }

    public String getTlsServerKey() {
        return tlsServerKey;
    }

    public void setTlsServerKey(String tlsServerKey) {
        this.tlsServerKey = tlsServerKey;
    }

    public String getTlsClientKey() {
        return tlsClientKey;
    }

    public void setTlsClientKey(String tlsClientKey) {
        this.tlsClientKey = tlsClientKey;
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

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public String getLwtTopic() {
        return lwtTopic;
    }

    public void setLwtTopic(String lwtTopic) {
        this.lwtTopic = lwtTopic;
    }

    public String getLwtMessage() {
        return lwtMessage;
    }

    public void setLwtMessage(String lwtMessage) {
        this.lwtMessage = lwtMessage;
    }

    public int getLwtQos() {
        return lwtQos;
    }

    public void setLwtQos(int lwtQos) {
        this.lwtQos = lwtQos;
    }

    public boolean isLwtRetain() {
        return lwtRetain;
    }

    public void setLwtRetain(boolean lwtRetain) {
        this.lwtRetain = lwtRetain;
    }

    public int getTypeAuthenticate() {
        return typeAuthenticate;
    }

    public void setTypeAuthenticate(int typeAuthenticate) {
        this.typeAuthenticate = typeAuthenticate;
    }

    /**
     * Returns the live list; adding to it changes this entity.
     */
    public ArrayList<MqttSubscribeTopic> getSubscribeTopic() {
        return subscribeTopic;
    }

    /**
     * Stores the list reference as given, without the copy the model constructor makes.
     */
    public void setSubscribeTopic(ArrayList<MqttSubscribeTopic> subscribeTopic) {
        this.subscribeTopic = subscribeTopic;
    }

    public ArrayList<MqttPublishTopic> getPublishTopic() {
        return publishTopic;
    }

    /**
     * Same for publish topics: the caller's list becomes this entity's list.
     */
    public void setPublishTopic(ArrayList<MqttPublishTopic> publishTopic) {
        this.publishTopic = publishTopic;
    }
}
