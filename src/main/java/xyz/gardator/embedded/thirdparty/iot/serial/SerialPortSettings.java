/*
 * Constant tables of serial-port choices, kept as parallel arrays where one index gives a
 * setting's numeric value, its display label and, for some settings, its short code.
 */
package xyz.gardator.embedded.thirdparty.iot.serial;

public class SerialPortSettings {

    public interface SerialPortOptions {
        /**
         * The labels follow baudRates entry by entry, so both arrays must change together.
         */
        public static final int[] baudRates = { 600, 1200, 2400, 4800, 9600, 14400, 19200, 38400, 56000, 57600, 115200 };
        public static final String[] baudRateLabels = { "600", "1200", "2400", "4800", "9600", "14400", "19200", "38400", "56000", "57600", "115200" };

        public static final int[] dataBits = { 8, 7, 6, 5 };
        public static final String[] dataBitLabels = { "8 BITS", "7 BITS", "6 BITS", "5 BITS" };
        public static final String[] dataBitCodes = { "8", "7", "6", "5" };

        // 1.5 stop bits is encoded as 3
        public static final int[] stopBits = { 1, 3, 2 };
        public static final String[] stopBitLabels = { "1 STOP BITS", "1.5 STOP BITS", "2 STOP BITS" };
        public static final String[] stopBitCodes = { "1", "1.5", "2" };

        /**
         * Each parity value equals its own index; for example, index 2 is 2, "PARITY EVEN" and
         * "E".
         */
        public static final int[] parityModes = { 0, 1, 2, 3, 4 };
        public static final String[] parityLabels = { "PARITY NONE", "PARITY ODD", "PARITY EVEN", "PARITY MARK", "PARITY SPACE" };
        public static final String[] parityCodes = { "N", "O", "E", "M", "S" };

        /**
         * Flow control has labels but no code array.
         */
        public static final int[] flowControlModes = { 0, 1, 2, 3 };
        public static final String[] flowControlLabels = { "OFF", "RTS/CTS", "DSR/DTR", "XON/XOFF" };
    }
}
