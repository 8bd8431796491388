/*
 * Wraps a value so it is handed out at most once: the first getContentIfNotHandled returns it and
 * every later call returns null.
 */
package xyz.gardator.embedded.arduinomqtt.ui;

import android.os.Bundle;

/**
 * Wraps content that should be handled only once.
 */
public class Event<T> {

    final private T content;
    private boolean handled = false;
    private boolean peeked = false;

    private Bundle extras;

    public Event(T content, Bundle extras) {
        this.content = content;
        this.extras = extras;
    }

    public Event(T content) {
        this(content, null);
    }

    public T getContentIfNotHandled() {
        if (handled)
            return null;
        else {
            // Marked before returning, so a null content also counts as handled.
            handled = true;
            return content;
        }
    }
}
