/*
 * Immutable event describing one transfer connection: a status, optional payload bytes or error,
 * and a tag with optional instance and method names. Instances come only from the static
 * factories, one group per Status, each in three overloads that either fill instanceName and
 * methodName or leave them null. Only the updating factories set data, and only the error
 * factories set error; the factories leave both null otherwise. The data array is kept by
 * reference, so its contents can still change after construction.
 */
package xyz.gardator.embedded.domain.model;

public class TransferModel {

    /**
     * Never null when built through the factories, since each one passes a fixed Status constant.
     */
    public final Status status;
    /**
     * Non-null only for UPDATING events, and only when the caller passed a non-null array.
     */
    public final byte[] data;
    /**
     * Set only by the error factories; null for every other status.
     */
    public final Throwable error;

    public final String tag;
    public final String instanceName;
    public final String methodName;

    /**
     * Private, so the factories below are the only way to build an instance and keep the
     * status/data/error pairing.
     */
    private TransferModel(Status status, byte[] data, Throwable error, String tag, String instanceName, String methodName) {
        this.status = status;
        this.data = data;
        this.error = error;
        this.tag = tag;
        this.instanceName = instanceName;
        this.methodName = methodName;
    }

    /**
     * The shortest overload leaves instanceName and methodName null, and the two-argument form
     * leaves only methodName null; the same pattern holds for every status below.
     */
    public static TransferModel connecting(String tag){
        return new TransferModel(Status.CONNECTING, null, null, tag, null, null);
    }

    public static TransferModel connecting(String tag, String instanceName) {
        return new TransferModel(Status. CONNECTING, null, null, tag, instanceName, null);
    }

    public static TransferModel connecting(String tag, String instance, String method){
        return new TransferModel(Status.CONNECTING, null, null, tag, instance, method);
    }

    public static TransferModel connected(String tag){
        return new TransferModel(Status.CONNECTED, null, null, tag, null, null);
    }

    public static TransferModel connected(String tag, String instanceName) {
        return new TransferModel(Status.CONNECTED, null, null, tag, instanceName, null);
    }

    public static TransferModel connected(String tag, String instance, String method){
        return new TransferModel(Status.CONNECTED, null, null, tag, instance, method);
    }

    public static TransferModel disconnected(String tag){
        return new TransferModel(Status.DISCONNECTED, null, null, tag, null, null);
    }

    public static TransferModel disconnected(String tag, String instanceName) {
        return new TransferModel(Status. DISCONNECTED, null, null, tag, instanceName, null);
    }

    public static TransferModel disconnected(String tag, String instance, String method){
        return new TransferModel(Status.DISCONNECTED, null, null, tag, instance, method);
    }

    public static TransferModel lostconnected(String tag){
        return new TransferModel(Status.LOSTCONNECTED, null, null, tag, null, null);
    }

    public static TransferModel lostconnected(String tag, String instanceName) {
        return new TransferModel(Status. LOSTCONNECTED, null, null, tag, instanceName, null);
    }

    public static TransferModel lostconnected(String tag, String instance, String method){
        return new TransferModel(Status.LOSTCONNECTED, null, null, tag, instance, method);
    }

    /**
     * Despite its name, this produces the WAITRECONNECT status.
     */
    public static TransferModel waitconnect(String tag){
        return new TransferModel(Status.WAITRECONNECT, null, null, tag, null, null);
    }

    public static TransferModel waitconnect(String tag, String instanceName) {
        return new TransferModel(Status. WAITRECONNECT, null, null, tag, instanceName, null);
    }

    public static TransferModel waitconnect(String tag, String instance, String method){
        return new TransferModel(Status.WAITRECONNECT, null, null, tag, instance, method);
    }

    /**
     * Stores the array as given without copying it.
     */
    public static TransferModel updating(byte[] data, String tag){
        return new TransferModel(Status.UPDATING, data, null, tag, null, null);
    }

    public static TransferModel updating(byte[] data, String tag, String instanceName) {
        return new TransferModel(Status. UPDATING, data, null, tag, instanceName, null);
    }

    public static TransferModel updating(byte[] data, String tag, String instance, String method){
        return new TransferModel(Status.UPDATING, data, null, tag, instance, method);
    }

    /**
     * The throwable is stored as is; the status stays ERROR even when error is null.
     */
    public static TransferModel error(Throwable error, String tag){
        return new TransferModel(Status.ERROR, null, error, tag, null, null);
    }

    public static TransferModel error(Throwable error, String tag, String instanceName) {
        return new TransferModel(Status. ERROR, null, error, tag, instanceName, null);
    }

    public static TransferModel error(Throwable error, String tag, String instance, String method){
        return new TransferModel(Status.ERROR, null, error, tag, instance, method);
    }

    /**
     * Formats each byte as two lowercase hex digits. Formatter maps a negative byte into 0 to 255,
     * so {0x0A, -1} gives "0aff". An empty array gives "".
     */
    public String getDataHexString() {
        String result;
        if (this.data != null) {
            // Two characters per byte, so the builder never has to grow.
            StringBuilder sb = new StringBuilder(this.data.length * 2);
            for (byte b : this.data)
                sb.append(String.format("%02x", b));
            result = sb.toString();
        } else {
            // A null array gives this text, while an empty array gives "" above, so the two cases
            // stay distinguishable.
            result = "No data!"; // place-holder string
        }
        return result;
    }

    @Override
    public String toString() {
        // Leaves out tag, methodName and error, so an ERROR event prints its data as "No data!"
        // without the cause.
        return "TransferModel{" +
                "status=" + status +
                ", data=" + getDataHexString() +
                ", instanceName=" + instanceName +
                '}';
    }

    /**
     * Each constant overrides toString with a display label, such as "Lost Connect"; name() and
     * valueOf still use the constant names, so parsing a label with valueOf fails.
     */
    public enum Status {

        CONNECTING {
            @Override
            public String toString() {
                return "Connecting";
            }
        },
        CONNECTED {
            @Override
            public String toString() {
                return "Connected";
            }
        },
        DISCONNECTED {
            @Override
            public String toString() {
                return "DisConnected";
            }
        },
        LOSTCONNECTED{
            @Override
            public String toString() {
                return "Lost Connect";
            }
        },
        WAITRECONNECT {
            @Override
            public String toString() {
                return "Wait ReConnected";
            }
        },
        UPDATING {
            @Override
            public String toString() {
                return "Updating";
            }
        },
        ERROR {
            @Override
            public String toString() {
                return "Error";
            }
        },
    }

    public enum TransferTag{
        MQTT_CLIENT,
        SERIAL_PORT
    }
}
