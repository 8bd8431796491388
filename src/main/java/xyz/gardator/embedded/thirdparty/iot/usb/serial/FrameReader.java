/*
 * Runs as a background loop that takes byte chunks queued by enqueue, cuts them into frames
 * according to the TriggerMode, and hands each frame to the FrameListener once for every topic in
 * the topic set. start must be called before the thread runs, since run returns at once while
 * running is false, and start also creates the Timer that AFTER_TIMEOUT needs. Frames build up in
 * frameBuffer, and bytes after a frame boundary in the same chunk go to overflowBuffer and are fed
 * back through the same handler. JSON_OBJECT mode publishes parsed PublishMessage objects; other
 * modes publish raw bytes.
 */
package xyz.gardator.embedded.thirdparty.iot.usb.serial;

import android.text.TextUtils;
import android.util.Log;

import com.a.b.i;

import okio.Buffer;
import okio.BufferedSource;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.gardator.embedded.domain.read.TriggerMode;
import xyz.gardator.embedded.thirdparty.iot.message.PublishMessage;

/**
 * Reads serial data in the background, splits it into frames and publishes them to the topics.
 */
public class FrameReader implements Runnable {

    public static final String TAG = "a";
    /**
     * The run loop only proceeds while this is non-null; a null device makes run return
     * immediately.
     */
    private i serialDevice = null;
    /**
     * Unbounded queue filled by enqueue on the producer's thread and drained one chunk at a time
     * by run; start and stop both clear it, so chunks queued while stopped are dropped.
     */
    private BlockingQueue<byte[]> incomingQueue = new LinkedBlockingQueue<>();
    private FrameListener listener;
    /**
     * Atomic so that a stop on another thread is seen by the run loop, which checks the flag on
     * every pass.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private TriggerMode readMode;
    /**
     * Meaning depends on readMode: milliseconds for AFTER_TIMEOUT and AFTER_SILENCE, an unsigned
     * byte value for ON_CHARACTER, and a frame length in bytes for FIXED_LENGTH; the other modes
     * do not read it.
     */
    private int readParameter;
    /**
     * Each frame is delivered once per entry, so with an empty set frames are logged but no
     * listener method is called.
     */
    private Set<String> topics = new HashSet<>();
    /**
     * Accumulates the current frame; in AFTER_TIMEOUT mode the timer thread also drains it, which
     * is why those accesses take the lock on this object.
     */
    private Buffer frameBuffer = new Buffer();
    /**
     * Holds the bytes that arrived after a frame boundary within one chunk until the handler
     * re-feeds them.
     */
    private Buffer overflowBuffer = new Buffer();
    private Timer timer;
    /**
     * The constructor replaces these initial values; both markers are compared with bytes read as
     * unsigned 0 to 255 and are never copied into a published frame.
     */
    private int startMarker = 2;
    private int endMarker = 3;
    /**
     * Kept across chunks, so a FRAME_START_STOP frame may span several enqueue calls.
     */
    private boolean inFrame = false;
    private String regex;
    /**
     * 16384 bytes. AFTER_TIMEOUT, AFTER_SILENCE, JSON_OBJECT, FRAME_START_STOP and CUSTOM_REGEX
     * publish longer buffers in pieces of exactly this size.
     */
    private final int bufferLimit = 16 * 1024;
    private boolean splitMessages = false;
    /**
     * Ensures at most one timer task is pending; the task itself and stop clear it.
     */
    private boolean timerScheduled = false;

    /**
     * Only stores settings; setListener, setTopics and start are still needed before the Runnable
     * is run on a thread.
     */
    public FrameReader(i serialDevice, TriggerMode readMode, int readParameter, String regex, int startMarker, int endMarker, boolean splitMessages) {
        this.serialDevice = serialDevice;
        this.readMode = readMode;
        this.readParameter = readParameter;
        this.regex = regex;
        this.startMarker = startMarker;
        this.endMarker = endMarker;
        this.splitMessages = splitMessages;
    }

    /**
     * Set the listener that will be called with notifications.
     *
     * @param listener The initial listener.
     */
    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void setTopics(Set<String> topics) {
        this.topics = topics;
    }

    /**
     * Enqueue data received from the serial device
     */
    public synchronized void enqueue(byte[] data) {
        try {
            incomingQueue.put(data);
        } catch (InterruptedException e) {
        }
        // In AFTER_TIMEOUT mode the first chunk of a batch schedules a one-shot task readParameter
        // ms later, and later chunks do not push it back, so the timeout counts from the first
        // chunk. Example with readParameter 50: a chunk at 0 ms schedules a task for 50 ms, a
        // chunk at 30 ms adds none, and a chunk at 70 ms schedules a new task for 120 ms.
        if (readMode == TriggerMode.AFTER_TIMEOUT && timerScheduled == false) {
            //start timer
            timerScheduled = true;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread; the lock keeps run from appending to frameBuffer
                    // meanwhile.
                    synchronized (FrameReader.this) {
                        // readByteArray drains the whole buffer, so an empty buffer still produces
                        // a zero-length publish.
                        byte[] data = frameBuffer.readByteArray();
                        publishBytesToAll(data);
                        timerScheduled = false;
                    }
                }
            }, readParameter);
        }
    }

    /**
     * Starts the reader
     */
    public synchronized void start() {
        // Clearing before setting running drops chunks that were enqueued while the reader was
        // stopped.
        incomingQueue.clear();
        running.set(true);
        // A Timer is reused if one exists; stop cancels and drops it, since a cancelled Timer
        // rejects new tasks.
        if (readMode == TriggerMode.AFTER_TIMEOUT && timer == null) {
            timer = new Timer();
        }
    }

    /**
     * Stops the reader and clears receive queue
     */
    public synchronized void stop() {
        // Cancelling discards a pending task, so bytes buffered for AFTER_TIMEOUT stay in
        // frameBuffer unpublished; neither stop nor start clears frameBuffer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Reset so that the first chunk after the next start can schedule a task again.
        timerScheduled = false;

        incomingQueue.clear();
        running.set(false);

    }

    /**
     * Synchronized so that the run thread's appends cannot interleave with the timer task's drain.
     * Only the excess is flushed here: 40000 buffered bytes go out as two 16384-byte pieces and
     * 7232 bytes stay for the timer. readByteArray(bufferLimit) runs only while more than
     * bufferLimit bytes are held, so its EOFException is not reached from this loop.
     */
    private synchronized void bufferAfterTimeout(byte[] data) {
        frameBuffer.write(data);
        if (frameBuffer.size() > bufferLimit) {
            while (frameBuffer.size() > bufferLimit) {
                try {
                    publishBytesToAll(frameBuffer.readByteArray(bufferLimit));
                } catch (EOFException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * data is null when run's poll waited readParameter ms without a chunk; that silence ends the
     * frame and the buffered bytes are published. A non-null chunk is only appended, with the same
     * bufferLimit flushing as AFTER_TIMEOUT.
     */
    private void handleAfterSilence(byte[] data) {
        if (data != null) {
            frameBuffer.write(data);
            if (frameBuffer.size() > bufferLimit) {
                while (frameBuffer.size() > bufferLimit) {
                    try {
                        publishBytesToAll(frameBuffer.readByteArray(bufferLimit));
                    } catch (EOFException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            // poll timed out: publish the buffered data, if any
            data = frameBuffer.readByteArray();
            // Skipping empty reads keeps an idle line from publishing an empty frame after every
            // poll timeout.
            if (data.length > 0) {
                publishBytesToAll(data);
            }
        }
    }

    /**
     * The delimiter byte stays at the end of the published frame. Example with readParameter 59
     * (';') and chunk "ab;cd;e": "ab;" is published, the recursive call on "cd;e" publishes "cd;",
     * and "e" waits in frameBuffer for a later chunk. This mode has no size check, so frameBuffer
     * grows until a delimiter arrives.
     */
    private void handleOnCharacter(byte[] data) {
        boolean hasEOL = false;
        for (int i = 0; i < data.length; i++) {
            if (hasEOL) {
                overflowBuffer.writeByte(data[i]);
                continue;
            }
            frameBuffer.writeByte(data[i]);
            // The byte is compared as an unsigned value, so delimiters 128 to 255 match too.
            if ((data[i] & 0xFF) == readParameter) {
                hasEOL = true;
            }
        }
        if (hasEOL) {
            //publish going forward
            data = frameBuffer.readByteArray();
            publishBytesToAll(data);
            //take out any overlapping data into overflow
            byte[] overflow = overflowBuffer.readByteArray();
            if (overflow.length > 0)
                handleOnCharacter(overflow);
        }
    }

    /**
     * The frame ends when frameBuffer holds exactly readParameter bytes. Example with
     * readParameter 4 and a 10-byte chunk: bytes 1 to 4 are published, bytes 5 to 8 are published
     * by the recursive call on the overflow, and bytes 9 and 10 wait. With readParameter 0 or less
     * the size never equals it after a write, so nothing is published.
     */
    private void handleFixedLength(byte[] data) {
        boolean lengthReached = false;
        for (int i = 0; i < data.length; i++) {
            if (lengthReached) {
                overflowBuffer.writeByte(data[i]);
                continue;
            }
            frameBuffer.writeByte(data[i]);
            if (frameBuffer.size() == readParameter) {
                lengthReached = true;
            }
        }
        if (lengthReached) {
            //publish length going forward
            data = frameBuffer.readByteArray();
            publishBytesToAll(data);
            //take out any overlapping data into overflow
            byte[] overflow = overflowBuffer.readByteArray();
            if (overflow.length > 0)
                handleFixedLength(overflow);
        }
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array, trying the object form
     * first.
     */
    public boolean isJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException ex) {
            try {
                new JSONArray(json);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The frame ends at the first byte after which the whole buffered text parses as JSON. peek
     * reads a copy, so the check does not consume frameBuffer. Every byte re-decodes and re-parses
     * the full buffer.
     */
    private void handleJsonObject(byte[] data) {
        boolean lengthReached = false;
        for (int i = 0; i < data.length; i++) {
            if (lengthReached) {
                overflowBuffer.writeByte(data[i]);
                continue;
            }
            frameBuffer.writeByte(data[i]);
            if (frameBuffer.size() <= bufferLimit) {
                // Check to see if entire buffer is Json object
                BufferedSource buffer = frameBuffer.peek();
                try {
                    lengthReached = isJson(buffer.readUtf8());
                } catch (IOException e) {
                    e.printStackTrace();
                    lengthReached = false;
                }
            } else {
                try {
                    publishBytesToAll(frameBuffer.readByteArray(bufferLimit));
                } catch (EOFException e) {
                    e.printStackTrace();
                }
                lengthReached = false;
            }
        }
        // A complete frame is first turned into a PublishMessage. If that throws, for example for
        // an array or for an object lacking one of the required keys, the untouched buffer is
        // drained and published as raw bytes instead.
        if (lengthReached) {
            BufferedSource buffer = frameBuffer.peek();
            try {
//              - Important: Parse the message
                publishMessageToAll(parseMessage(buffer));
                // remove the message from the framebuffer
                frameBuffer.clear();
            } catch (Exception e) {
                publishBytesToAll(frameBuffer.readByteArray());
            }
            //take out any overlapping data into overflow
            byte[] overflow = overflowBuffer.readByteArray();
            if (overflow.length > 0)
                handleJsonObject(overflow);
        }
    }

    /**
     * Requires topic, qos, retain and d keys; getString, getInt and getBoolean throw JSONException
     * when a key is missing or its value cannot be converted. The payload is the UTF-8 bytes of
     * d's toString, so {"topic":"t","qos":1,"retain":false,"d":{"x":1}} yields the payload
     * {"x":1}, and a string d yields its text without quotes.
     */
    private PublishMessage parseMessage(BufferedSource buffer) throws JSONException, IOException {
        String msg = buffer.readUtf8();
        String topic;
        byte[] payload;
        int qos;
        boolean retain;
        JSONObject jsonObject = new JSONObject(msg);
//                 read the required info from the Json message
        topic = jsonObject.getString("topic");
        // qos
        qos = jsonObject.getInt("qos");
        // retain
        retain = jsonObject.getBoolean("retain");
        // data
        try {
            payload = jsonObject.get("d").toString().getBytes(Charset.forName("UTF-8"));
            return new PublishMessage(topic, qos, payload, retain);

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Bytes outside a frame are dropped until startMarker arrives, a start marker inside a frame
     * discards what was collected and begins again, and neither marker is published. Example with
     * start 2 and end 3 and chunk [9,2,65,66,3,2,67]: 9 is dropped, [65,66] is published, and the
     * recursive call on [2,67] re-enters a frame holding 67. Because the start check comes first,
     * equal start and end markers only ever restart the frame.
     */
    private void handleFrameStartStop(byte[] data) {
        boolean frameEnded = false;
        for (int i = 0; i < data.length; i++) {
            if (frameEnded) {
                overflowBuffer.writeByte(data[i]);
                continue;
            }
            if (inFrame) {
                if ((data[i] & 0xFF) == startMarker) {
                    // reset buffer
                    frameBuffer.clear();
                } else if ((data[i] & 0xFF) == endMarker) {
                    inFrame = false;
                    frameEnded = true;
                } else {
                    frameBuffer.writeByte(data[i]);
                    // An oversized frame is published as a 16384-byte piece while the reader stays
                    // inside the frame, so the rest goes out later as a separate publish.
                    if (frameBuffer.size() > bufferLimit) {
                        try {
                            publishBytesToAll(frameBuffer.readByteArray(bufferLimit));
                        } catch (EOFException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if ((data[i] & 0xFF) == startMarker) {
                    inFrame = true;
                }
            }
        }
        if (frameEnded) {
            //publish
            data = frameBuffer.readByteArray();
            publishBytesToAll(data);
            //take out any overlapping data into overflow
            byte[] overflow = overflowBuffer.readByteArray();
            if (overflow.length > 0)
                handleFrameStartStop(overflow);
        }
    }

    /**
     * Uses matches, so the whole buffered text must match, and the frame ends at the shortest
     * prefix that does; a regex of \d+ ends a frame after a single digit. The pattern is compiled
     * again for every byte, and an invalid pattern throws each time, is caught, and leaves the
     * frame open until the size limit flushes it.
     */
    private void handleCustomRegex(byte[] data) {
        boolean frameEnded = false;
        List<String> matches = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            if (frameEnded) {
                overflowBuffer.writeByte(data[i]);
                continue;
            }
            frameBuffer.writeByte(data[i]);
            String message = "";
            if (frameBuffer.size() <= bufferLimit) {
                // Match buffer to regex
                BufferedSource buffer = frameBuffer.peek();
                try {
                    message = buffer.readUtf8();
                    //Check to see if frame match the regex, include groups
                    Pattern patternObject = Pattern.compile(regex);
                    //Check to see if frame match the regex
                    Matcher matcherObject = patternObject.matcher(message);
                    frameEnded = matcherObject.matches();
                    if (frameEnded) {
                        // Group 0 is the whole match, so split mode publishes each non-empty group
                        // from group 1 on, or the whole match when the regex has no groups.
                        for (int j = matcherObject.groupCount() > 0 ? 1 : 0; j <= matcherObject.groupCount(); j++) {
                            //               Nested matched must be matched, No Null
                            String nestedMatch = matcherObject.group(j);
                            // isEmpty skips both null groups, which took no part in the match, and
                            // groups that matched empty text.
                            if (!TextUtils.isEmpty(nestedMatch))
                                matches.add(nestedMatch);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    frameEnded = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    frameEnded = false;
                }
            } else {
                try {
                    publishBytesToAll(frameBuffer.readByteArray(bufferLimit));
                } catch (EOFException e) {
                    e.printStackTrace();
                }
                frameEnded = false;
            }
        }
        if (frameEnded) {
            // Without splitting, readByteArray publishes the exact buffered bytes and drains them.
            // With splitting, each group is re-encoded by getBytes() in the platform default
            // charset, and the buffer is cleared because nothing read it. Example with regex
            // (\d+),(\d+); and text "12,34;": split mode publishes "12" and "34", otherwise
            // "12,34;" goes out whole.
            if (!splitMessages) {
                publishBytesToAll(frameBuffer.readByteArray());
            } else {
                // split the messages accordingly into as much frames as matches
                for (String nestedMatch : matches) {
                    // publish
                    publishBytesToAll(nestedMatch.getBytes());
                }
                // let's remove
                frameBuffer.clear();
            }
            //take out any overlapping data into overflow
            byte[] overflow = overflowBuffer.readByteArray();
            if (overflow.length > 0)
                handleCustomRegex(overflow);
        }
    }

    /**
     * Runs under the lock on this, the same lock that enqueue, start, stop and the timer task
     * take, so listener callbacks execute while it is held.
     */
    private void publishBytesToAll(byte[] data) {
        synchronized (this) {
            Log.d(TAG, "publishDataToAll:" + new String(data));
            for (String topic : topics) {
                listener.onBytes(topic, data);
            }
        }
    }

    private void publishMessageToAll(PublishMessage pm) {
        synchronized (this) {
            Log.d(TAG, "publishDataToAll:" + pm.toString());
            for (String topic : topics) {
                listener.onMessage(topic, pm);
            }
        }
    }

    /**
     * Processes one queued chunk per pass. If no listener is set, the chunk is still removed from
     * the queue and dropped.
     */
    @Override
    public void run() {
        while ((serialDevice) != null && running.get() && !Thread.currentThread().isInterrupted()) {
            try {
                while (!serialDevice.e() && !Thread.currentThread().isInterrupted() && running.get()) {
                    Thread.sleep(100); // wait for serial port to be opened
                    Log.d(TAG, "serialDevice.isOpen()" + serialDevice.e());
                }
                // each serial read will report to here
                byte[] data;
//              Some reads may timeout after number of milliseconds
                if (readMode == TriggerMode.AFTER_SILENCE) {
                    // poll returns null after readParameter ms without a chunk, and
                    // handleAfterSilence treats that null as the end of a frame; every other mode
                    // blocks in take until a chunk arrives.
                    data = incomingQueue.poll(readParameter, TimeUnit.MILLISECONDS);
                } else {
                    data = incomingQueue.take();
                }
// Now let's see what to do with this data
                if (listener != null) {
                    if (readMode == TriggerMode.NONE) {
                        // NONE publishes each chunk exactly as enqueued, with no buffering.
                        publishBytesToAll(data);
                    } else {
                        if (readMode == TriggerMode.ON_CHARACTER) {
                            handleOnCharacter(data);
                        } else if (readMode == TriggerMode.AFTER_TIMEOUT) {
                            // buffered here, published by the timer
                            bufferAfterTimeout(data);
                        } else if (readMode == TriggerMode.AFTER_SILENCE) {
                            handleAfterSilence(data);
                        } else if (readMode == TriggerMode.FIXED_LENGTH) {
                            handleFixedLength(data);
                        } else if (readMode == TriggerMode.JSON_OBJECT) {
                            handleJsonObject(data);
                        } else if (readMode == TriggerMode.FRAME_START_STOP) {
                            handleFrameStartStop(data);
                        } else if (readMode == TriggerMode.CUSTOM_REGEX) {
                            handleCustomRegex(data);
                        }
                    }
                }

            } catch (InterruptedException e) {
                // Restoring the interrupt flag makes the outer loop's isInterrupted check end run;
                // the queue is cleared first so that no stale chunks remain.
                incomingQueue.clear();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The interface to implement to receive notifications.
     */
    public interface FrameListener {
        /**
         * Called only from JSON_OBJECT mode, with messages that parsed successfully.
         */
        void onMessage(String topic, PublishMessage data);

        /**
         * Receives raw frames, including JSON_OBJECT frames that failed to parse and
         * bufferLimit-sized pieces of oversized frames.
         */
        void onBytes(String topic, byte[] data);
    }
}
