// Stand-in for the firmware-upload library's upload protocols (the library is not served).
package ArduinoUploader.b;

public enum c_2 {
    Stk500v1,
    Stk500v2,
    Avr109
}
