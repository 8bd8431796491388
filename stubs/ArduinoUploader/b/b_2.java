// Stand-in for the firmware-upload library's microcontrollers (the library is not served).
package ArduinoUploader.b;

public enum b_2 {
    ATMega328P,
    ATMega1280,
    ATMega2560,
    ATMega32U4
}
