/*
 * Runnable that drains a blocking queue of PublishMessage and publishes each one through
 * GatewayClient. Producers call enqueue, or enqueueForTopics to fan one payload out to every
 * configured topic. start must set the running flag before run is executed, or run returns at
 * once. While the client is disconnected, run polls every 100 ms, and take blocks until a message
 * arrives. stop clears the queue and lowers the flag, but a thread blocked in take leaves only
 * after the next message or an interrupt.
 */
package xyz.gardator.embedded.thirdparty.iot.dispatch;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import xyz.gardator.embedded.domain.model.MqttPublishTopic;
import xyz.gardator.embedded.thirdparty.iot.client.GatewayClient;
import xyz.gardator.embedded.thirdparty.iot.message.PublishMessage;

/**
 *  Publishes messages to the configured topics through a queue
 */
public class Publisher implements Runnable {
    public static final String TAG = "a";
    private GatewayClient client = null;
    private BlockingQueue<PublishMessage> queue = new LinkedBlockingQueue<>();
    private AtomicBoolean running = new AtomicBoolean(false);
    private List<MqttPublishTopic> topics = new ArrayList<>();

    public Publisher(GatewayClient client, List<MqttPublishTopic> topicConfigs) {
        this.client = client;
        if (topicConfigs != null) {
            // A null list keeps the empty default, so enqueueForTopics then queues nothing.
            topics = topicConfigs;
        }
    }

    public synchronized void enqueue(PublishMessage message) {
        try {
            // If put is interrupted, that message is not queued.
            queue.put(message);
        } catch (InterruptedException ignore) {}
    }

    public synchronized void enqueueForTopics(byte[] payload) {
        try {
            for (MqttPublishTopic topicConfig : topics) {
                // With two topic configs the same payload array is queued twice, each time with
                // that topic's QoS and retain flag.
                queue.put(new PublishMessage(topicConfig.getTopic(), topicConfig.getQos(), payload, topicConfig.isRetain()));
            }
        } catch (InterruptedException ignore) {}
    }

    public synchronized void start() {
        // Drops messages left over from an earlier run.
        queue.clear();
        running.set(true);
    }

    public synchronized void stop() {
        queue.clear();
        running.set(false);
    }

    @Override
    public void run() {
        Log.d(TAG, "ExcuteEvent on Thread:"+Thread.currentThread().getName());
        while (client != null && running.get() && !Thread.currentThread().isInterrupted()) {
            try {
                // If the client is not connected then wait
                while (!client.isConnected() && !Thread.currentThread().isInterrupted() && running.get()) {
                    Thread.sleep(100);
                }

                PublishMessage message = queue.take();

                // A message that fails to publish is only logged and is not put back in the queue.
                if (!client.publishEvent(message.getTopic(), message.getQos(), message.getPayload(), message.isRetain())) {
                    Log.d(TAG, "Failed to publish the data from Queue");
                }
            } catch (InterruptedException ignore) {
                // Clears pending messages and restores the interrupt flag so the outer loop
                // condition ends the thread.
                queue.clear();
                Thread.currentThread().interrupt();
            }
        }
    }
}
