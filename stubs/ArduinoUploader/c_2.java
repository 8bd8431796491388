// Stand-in for the firmware-upload library's logger interface (the library is not served).
package ArduinoUploader;

public interface c_2 {
    /** Error. */
    void a(String message, Exception e);

    /** Warning. */
    void a(String message);

    /** Info. */
    void b(String message);

    /** Debug. */
    void c(String message);

    /** Trace. */
    void d(String message);
}
