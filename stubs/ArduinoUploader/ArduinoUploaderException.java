// Stand-in for the firmware-upload library's exception (the library is not served): thrown for a
// firmware file the uploader can't read or parse.
package ArduinoUploader;

public class ArduinoUploaderException extends Exception {

    public ArduinoUploaderException(String message) {
        super(message);
    }

    public ArduinoUploaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
