// Stand-in for the firmware-upload library (not served): the port that the uploader drives. The
// uploader creates the class it is given through its constructor taking an android.content.Context.
package ArduinoUploader;

public interface SerialPortStream {
    void open(String portName, int baudRate) throws Exception;

    void write(byte[] buffer, int offset, int count) throws Exception;

    void close();
}
