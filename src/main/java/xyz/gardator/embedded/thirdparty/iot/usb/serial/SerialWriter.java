package xyz.gardator.embedded.thirdparty.iot.usb.serial;

import android.util.Log;

import com.a.b.i;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A class to asynchronously write data to the usb serial device in the background.
 */
public class SerialWriter implements Runnable {

    public static final String TAG = "b";
    private i serialDevice = null;
    private BlockingQueue<byte[]> writeQueue = new LinkedBlockingQueue<>();
    private AtomicBoolean running = new AtomicBoolean(false);

    public SerialWriter(i serialDevice) {
        this.serialDevice = serialDevice;
    }

    /**
     * Enqueue bytes to send to the serial device
     */
    public synchronized void enqueue(byte[] data) {
        try {
            writeQueue.put(data);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Starts the writer
     */
    public synchronized void start() {
        writeQueue.clear();
        running.set(true);

    }
    /**
     * Stops the writer and clears write queue
     */
    public synchronized void stop() {
        writeQueue.clear();
        running.set(false);

    }

    @Override
    public void run() {
        // Logs the thread name so the writer thread can be told apart.
        Log.d(TAG, "ExcuteEvent on Thread:" + Thread.currentThread().getName());

        while ((serialDevice) != null && running.get() && !Thread.currentThread().isInterrupted()) {
            try {
                // Writes wait here until the port opens, so queued data is held rather than lost.
                while (!serialDevice.e() && !Thread.currentThread().isInterrupted() && running.get()) {
                    Thread.sleep(100); // wait for serial port to be opened
                }
                // each serial send will report to here
                byte[] data = writeQueue.take();
                // Writes go out one queued array at a time in the order they were enqueued.
                serialDevice.b(data);
            } catch (InterruptedException e) {
                // Queued writes are dropped on interrupt and the flag is restored to end the loop.
                writeQueue.clear();
                Thread.currentThread().interrupt();
            }
        }

    }

}
