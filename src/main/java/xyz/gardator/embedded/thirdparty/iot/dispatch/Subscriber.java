/*
 * Runnable that drains a queue of ReceivedMessage and passes each payload to a MessageHandler once
 * for every entry in the topic filter set. start subscribes the configured topics through
 * GatewayClient, but only when connected, then clears the queue and sets the running flag. stop
 * clears the queue, unsubscribes if connected and lowers the flag. run must follow start, and like
 * Publisher it polls every 100 ms while disconnected and blocks in take. The handler receives each
 * filter string as the topic, never the message's own topic.
 */
package xyz.gardator.embedded.thirdparty.iot.dispatch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import xyz.gardator.embedded.domain.model.MqttSubscribeTopic;
import xyz.gardator.embedded.thirdparty.iot.client.GatewayClient;
import xyz.gardator.embedded.thirdparty.iot.message.ReceivedMessage;

public class Subscriber implements Runnable {
    public static final String TAG = "b";
    private GatewayClient client = null;
    private BlockingQueue<ReceivedMessage> queue = new LinkedBlockingQueue<>();
    private List<MqttSubscribeTopic> topics = new ArrayList<>();
    private AtomicBoolean running = new AtomicBoolean(false);

    private MessageHandler messageHandler;
    /**
     * While this set stays empty, taken messages produce no handler calls.
     */
    private Set<String> topicFilters = new HashSet<>();

    public Subscriber(GatewayClient client, List<MqttSubscribeTopic> topicConfigs) {
        this.client = client;

        if (topicConfigs != null) {
            topics = topicConfigs;
        }
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void setTopicFilters(Set<String> topicFilters) {
        // The given set is stored by reference, so later changes to it affect dispatch.
        this.topicFilters = topicFilters;
    }

    public synchronized void enqueue(ReceivedMessage message) {
        try {
            queue.put(message);
        } catch (InterruptedException ignore) {}
    }

    public void start() {
        synchronized (this) {
            // When disconnected, nothing is subscribed here and the configured topics are not
            // recorded in GatewayClient for replay.
            if (client.isConnected()) {
                for (MqttSubscribeTopic topicConfig : topics) {
                    // GatewayClient.subscribe skips topics already recorded, so repeated start
                    // calls do not subscribe twice.
                    client.subscribe(topicConfig.getTopic(), topicConfig.getQos());
                }
            }
            queue.clear();
            running.set(true);
        }
    }

    public void stop() {
        synchronized (this) {
            queue.clear();
            if (client.isConnected()) {
                for (MqttSubscribeTopic topicConfig : topics) {
                    client.unsubscribe(topicConfig.getTopic());
                }
            }
            running.set(false);
        }
    }

    @Override
    public void run() {
        while (client != null && running.get() && !Thread.currentThread().isInterrupted()) {
            try {
                // If the client is not connected then wait
                while (!client.isConnected() && !Thread.currentThread().isInterrupted() && running.get()) {
                    Thread.sleep(100);
                }

                ReceivedMessage message = queue.take();

                if (messageHandler != null) {
                    // With filters a and b, the handler is called twice with the same payload,
                    // once under topic a and once under topic b.
                    for (String filter : topicFilters) {
                        messageHandler.onMessage(filter, message.getPayload());
                    }
                }
            } catch (InterruptedException ignore) {
                // Clears pending messages and restores the interrupt flag so the outer loop
                // condition ends the thread.
                queue.clear();
                Thread.currentThread().interrupt();
            }
        }
    }

    public interface MessageHandler {
        void onMessage(String topic, byte[] payload);
    }
}
