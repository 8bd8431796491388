/*
 * Lists each board's display label and upload settings as constants; the constructor only copies
 * its seven arguments into public final fields, so every entry is fixed and read directly.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment;

import ArduinoUploader.b.b_2;
import ArduinoUploader.b.c_2;

/**
 * The boards offered on the upload screen with their upload settings. The reset strings are those
 * the custom settings offer (UploadAdapterFactory); null means no reset of that kind.
 */
public enum BoardDefinition {
    /**
     * The six entries from UNO through MEGA_2560 set only postOpenReset; the last two set
     * preOpenReset and closeResetBehavior instead, with postOpenReset null.
     */
    UNO("Arduino Uno", b_2.ATMega328P, 115200, c_2.Stk500v1, null, "DTR-RTS;250;50;true", null),
    NANO("Arduino Nano", b_2.ATMega328P, 115200, c_2.Stk500v1, null, "DTR-RTS;250;50;true", null),
    NANO_OLD_BOOTLOADER("Arduino Nano (old bootloader)", b_2.ATMega328P, 57600, c_2.Stk500v1, null, "DTR-RTS;250;50;true", null),
    PRO_MINI("Arduino Pro Mini (ATmega328P)", b_2.ATMega328P, 57600, c_2.Stk500v1, null, "DTR-RTS;250;50;true", null),
    MEGA_1280("Arduino Mega (ATmega1280)", b_2.ATMega1280, 57600, c_2.Stk500v1, null, "DTR-RTS;250;50;true", null),
    MEGA_2560("Arduino Mega 2560", b_2.ATMega2560, 115200, c_2.Stk500v2, null, "DTR-RTS;250;50;true", null),
    LEONARDO("Arduino Leonardo", b_2.ATMega32U4, 57600, c_2.Avr109, "1200bps", null, "DTR-RTS;50;250;false"),
    MICRO("Arduino Micro", b_2.ATMega32U4, 57600, c_2.Avr109, "1200bps", null, "DTR-RTS;50;250;false");

    /**
     * A field separate from Enum.name(): name() still returns the identifier such as NANO, while
     * this holds the longer display label.
     */
    public final String name;
    public final b_2 chipType;
    /**
     * Baud rate for the upload: 115200 for UNO, NANO and MEGA_2560, and 57600 for the other five.
     */
    public final int uploadBaudrate;
    public final c_2 uploadProtocol;
    public final String preOpenReset;
    public final String postOpenReset;
    public final String closeResetBehavior;

    BoardDefinition(String name, b_2 chipType, int uploadBaudrate, c_2 uploadProtocol,
                    String preOpenReset, String postOpenReset, String closeResetBehavior) {
        this.name = name;
        this.chipType = chipType;
        this.uploadBaudrate = uploadBaudrate;
        this.uploadProtocol = uploadProtocol;
        this.preOpenReset = preOpenReset;
        this.postOpenReset = postOpenReset;
        this.closeResetBehavior = closeResetBehavior;
    }
}
