/*
 * Wraps one GatewayClient and runs a Publisher and a Subscriber for it as tasks on the executor it
 * is given. connect builds the client from the properties and reports progress to the connection
 * listener. Once connected, it starts both tasks and routes incoming client messages into the
 * subscriber's queue, whose handler passes the data to the topic listener and the message
 * listener. publishMessage and publishPayload queue outgoing data on the publisher and echo it to
 * the message listener. disconnect and close both unhook the listeners, stop and cancel both tasks
 * and release the client; only disconnect notifies the listeners.
 */
package xyz.gardator.embedded.business;

import android.util.Log;

import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import xyz.gardator.embedded.business.callback.DataCallback;
import xyz.gardator.embedded.domain.model.MqttPublishTopic;
import xyz.gardator.embedded.domain.model.MqttSubscribeTopic;
import xyz.gardator.embedded.thirdparty.iot.client.RemoteCommand;
import xyz.gardator.embedded.thirdparty.iot.client.GatewayClient;
import xyz.gardator.embedded.thirdparty.iot.client.MessageListener;
import xyz.gardator.embedded.thirdparty.iot.message.PublishMessage;
import xyz.gardator.embedded.thirdparty.iot.message.ReceivedMessage;
import xyz.gardator.embedded.thirdparty.iot.dispatch.Publisher;
import xyz.gardator.embedded.thirdparty.iot.dispatch.Subscriber;
import xyz.gardator.embedded.thirdparty.iot.dispatch.listener.MqttConnectionListener;
import xyz.gardator.embedded.thirdparty.iot.dispatch.listener.MqttDataListener;

public class MqttGateway {
    public static final String TAG = "b";

    /**
     * The client is null before connect and after a disconnect or close. The publisher and
     * subscriber exist only after a connect that ended connected.
     */
    private GatewayClient gwClient;
    private Subscriber subscriber;
    private Publisher publisher;
    private MqttDataListener messageListener;
    private MqttConnectionListener connectionListener;
    private DataCallback topicListener;

    /**
     * These hold the submitted tasks so that teardown can cancel them with interruption.
     */
    private Future<?> publishFuture;
    private Future<?> subscribeFuture;

    private Properties properties;
    private List<MqttSubscribeTopic> subscribeTopicModels;
    private List<MqttPublishTopic> publishTopicModels;

    /**
     * These are applied as topic filters to every new Subscriber.
     */
    private Set<String> subscribeTopics;
    private ExecutorService executor;
    private Object lock = new Object();
    private boolean started = false;
    /**
     * Identifies this gateway in every listener callback; it stays "No name" until setClientName
     * is called.
     */
    private String clientName = "No name";

    public MqttGateway(ExecutorService executor, Properties properties, Set<String> subscribeTopics, List<MqttSubscribeTopic> subscribeTopicModels, List<MqttPublishTopic> publishTopicModels) {
        this.executor = executor;
        this.properties = properties;
        this.subscribeTopics = subscribeTopics;
        this.subscribeTopicModels = subscribeTopicModels;
        this.publishTopicModels = publishTopicModels;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setTopicListener(DataCallback listener) {
        // Listeners are set under the lock so a change cannot interleave with connect or teardown,
        // which read them.
        synchronized (lock) {
            this.topicListener = listener;
        }
    }

    public void setMessageListener(MqttDataListener messageListener) {
        synchronized (lock) {
            this.messageListener = messageListener;
        }
    }

    public void setConnectionListener(MqttConnectionListener connectionListener) {
        synchronized (lock) {
            this.connectionListener = connectionListener;
        }
    }

    public void publishMessage(PublishMessage message) {
        synchronized (lock) {
            // Requires a connected gateway, because the publisher is null before a successful
            // connect and after disconnect or close.
            publisher.enqueue(message);
            if (messageListener != null) {
                // The echo to the listener happens as soon as the message is queued, not when it
                // is sent.
                messageListener.publishData(clientName, message.getPayload());
            }
        }
    }

    public void publishPayload(byte[] payload) {
        synchronized (lock) {
            publisher.enqueueForTopics(payload);
            if (messageListener != null) {
                messageListener.publishData(clientName, payload);
            }
        }
    }

    public void connect() {
        synchronized (lock) {
            // With no properties, only a failure is reported and nothing else is touched.
            if (properties == null) {
                if (connectionListener != null) {
                    connectionListener.onFailure(clientName, new Exception("Not config properties"), "Connect Method");
                }
                return;
            }
            // A client left from a lost or failed connect is closed first, with its tasks.
            if (gwClient != null && !gwClient.isConnected()) close();
            started = true;
            // After the close above, gwClient is null here unless a client exists and is
            // connected. In that case connect does nothing further.
            if (gwClient == null || !gwClient.isConnected()) {
                try {
                    gwClient = new GatewayClient(properties);
                    // A restored link is reported as onConnected, the same event as a first
                    // connect.
                    gwClient.setGatewayListener(new GatewayClient.GatewayListener() {
                        @Override
                        public void onConnectionLost(String reason) {
                            if (connectionListener != null) {
                                connectionListener.onConnectionLost(clientName);
                            }
                        }

                        @Override
                        public void onReconnected() {
                            if (connectionListener != null) {
                                connectionListener.onConnected(clientName);
                            }
                        }
                    });
                    if (connectionListener != null) {
                        connectionListener.onConnecting(clientName);
                    }
                    Log.d(TAG, "gwClient is call connect at thread:" + Thread.currentThread().getName());
                    // The connect call blocks this thread while holding the lock, so setters and
                    // publish calls wait until it returns.
                    gwClient.connect();
                    Log.d(TAG, "gwClient is connected at thread:" + Thread.currentThread().getName());

                    // If connect returns without a connection, no publisher or subscriber is
                    // created and no failure is reported.
                    if (gwClient.isConnected()) {
                        if (connectionListener != null) {
                            connectionListener.onConnected(clientName);
                        }

                        publisher = new Publisher(gwClient, publishTopicModels);
                        publisher.start();
                        // Each connected gateway keeps two pool tasks busy, one for the publisher
                        // and one for the subscriber.
                        publishFuture = executor.submit(publisher);

                        subscriber = new Subscriber(gwClient, subscribeTopicModels);
                        subscriber.setTopicFilters(subscribeTopics);
                        subscriber.setMessageHandler(new Subscriber.MessageHandler() {
                            @Override
                            public void onMessage(String topic, byte[] data) {
                                // Listeners are read once without the lock here, so a concurrent
                                // setter may or may not be seen by an in-flight message.
                                DataCallback topicListener = MqttGateway.this.topicListener;
                                MqttDataListener messageListener = MqttGateway.this.messageListener;
                                if (topicListener != null) {
                                    topicListener.onData(topic, data);
                                }
                                if (messageListener != null) {
                                    messageListener.receiveData(clientName, data);
                                }
                            }
                        });
                        subscriber.start();
                        subscribeFuture = executor.submit(subscriber);

                        // The listener is attached only after the subscriber exists, so every
                        // incoming message has a queue to go to. It copies the message's topic,
                        // QoS, payload and retained flag into a ReceivedMessage.
                        gwClient.setMessageListener(new MessageListener() {
                            @Override
                            public void onMessage(String topic, MqttMessage message) {
                                ReceivedMessage msg = new ReceivedMessage(topic, message.getQos(), message.getPayload(), message.isRetained());
                                // The field is read once into a local because disconnect may set
                                // it to null at the same time.
                                Subscriber current = subscriber;
                                if (current != null) {
                                    current.enqueue(msg);
                                }
                            }

                            @Override
                            public void onCommand(RemoteCommand command) {
                            }
                        });
                    }
                } catch (Exception ex) {
                    // A connect error goes to the listener, which ends the transfer with it.
                    ex.printStackTrace();
                    if (connectionListener != null) {
                        connectionListener.onFailure(clientName, ex, "Connect Method");
                    }
                }
            }
        }
    }

    public void disconnect() {
        // Teardown order: the client listener is detached first so nothing new is queued, then the
        // subscriber and publisher are stopped and their tasks cancelled, then the client is
        // disconnected and closed. Listener notices are sent only when a client existed.
        synchronized (lock) {
            if (gwClient != null) {
                gwClient.setMessageListener(null);
            }
            if (subscriber != null) {
                subscriber.setMessageHandler(null);
                subscriber.stop();
                // subscribeFuture is always non-null here, because connect sets it together with
                // subscriber.
                subscribeFuture.cancel(true);
                subscriber = null;
            }
            if (publisher != null) {
                publisher.stop();
                publishFuture.cancel(true);
                publisher = null;
            }
            if (gwClient != null) {
                gwClient.setMessageListener(null);
                Log.d(TAG, "gwClient is call disconnect at thread:" + Thread.currentThread().getName());
                gwClient.disconnect();
                Log.d(TAG, "gwClient is disconnected at thread:" + Thread.currentThread().getName());
                try {
                    gwClient.close();
                    gwClient = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (connectionListener != null) {
                        connectionListener.onFailure(clientName, new Exception("Close and free all MQTT client error"), "Close Method");
                    }
                } finally {
                    gwClient = null;
                    started = false;
                    if (connectionListener != null) {
                        connectionListener.onDisconnected(clientName);
                    }
                    if (messageListener != null) {
                        messageListener.clearTopic(clientName);
                    }
                }
            }
        }
    }

    /**
     * Performs the same teardown as disconnect but notifies no listener, and close errors are only
     * printed. connect uses it for a stale client and ConnectionManager.shutdownAll for a full
     * shutdown.
     */
    public void close() {
        synchronized (lock) {
            if (gwClient != null) {
                gwClient.setMessageListener(null);
            }
            if (subscriber != null) {
                subscriber.setMessageHandler(null);
                subscriber.stop();
                subscribeFuture.cancel(true);
                subscriber = null;
            }
            if (publisher != null) {
                publisher.stop();
                publishFuture.cancel(true);
                publisher = null;
            }
            if (gwClient != null) {
                gwClient.setMessageListener(null);
                Log.d(TAG, "gwClient is call disconnect at thread:" + Thread.currentThread().getName());
                gwClient.disconnect();
                Log.d(TAG, "gwClient is disconnected at thread:" + Thread.currentThread().getName());
                try {
                    gwClient.close();
                    gwClient = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    gwClient = null;
                    started = false;
                }
            }
        }
    }
}
