/*
 * Status wrapper for the UI: each factory sets the status plus at most one payload, a message for
 * UPDATING or SUCCESS, a throwable for ERROR and nothing for LOADING, leaving the rest null.
 */
package xyz.gardator.embedded.arduinomqtt.viewmodel;

public class Resource {
    public final Status status;
    public final String message;
    public final Throwable throwable;

    private Resource(Status status, String message, Throwable throwable) {
        this.status = status;
        this.message = message;
        this.throwable = throwable;
    }

    public static Resource loading() {
        return new Resource(Status.LOADING, null, null);
    }

    public static Resource updating(String content) {
        return new Resource(Status.UPDATING, content, null);
    }

    public static Resource success(String message) {
        return new Resource(Status.SUCCESS, message, null);
    }

    public static Resource error(Throwable throwable) {
        return new Resource(Status.ERROR, null, throwable);
    }

}
