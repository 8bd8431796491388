// Stand-in for the firmware-upload library's uploader (the library is not served). It speaks no
// bootloader protocol: it reads the Intel HEX file into a flash image, opens the named port at the
// board's baud rate, writes the image page by page reporting progress after each page, and closes.
package ArduinoUploader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import a.d_2;

/**
 * Only the baud rate is read from the board settings; the protocol, microcontroller and reset
 * strings go unused, and the constructor's third argument is dropped. The library instead uploads
 * through the bootloader protocol that those settings name.
 */
public class a_2<E extends SerialPortStream> {
    private static final int PAGE_SIZE = 128;

    private final Context context;
    private final Class<E> portClass;
    private final c_2 logger;
    private final d_2<Double> progress;

    public a_2(Context context, Class<E> portClass, Object unused, c_2 logger, d_2<Double> progress) {
        this.context = context;
        this.portClass = portClass;
        this.logger = logger;
        this.progress = progress;
    }

    public void a(String portName, ArduinoUploader.b.a_2 config, String hexFile) throws Exception {
        byte[] image = readHex(hexFile);
        logger.b("Uploading " + image.length + " bytes to " + portName + " at " + config.c() + " baud");
        E port = portClass.getConstructor(Context.class).newInstance(context);
        port.open(portName, config.c());
        try {
            for (int offset = 0; offset < image.length; offset += PAGE_SIZE) {
                int count = Math.min(PAGE_SIZE, image.length - offset);
                port.write(image, offset, count);
                progress.a((double) (offset + count) / image.length);
            }
        } finally {
            port.close();
        }
        logger.b("Upload done");
    }

    /** Flash image from the lowest to the highest address written, gaps filled with 0xFF. */
    private static byte[] readHex(String hexFile) throws ArduinoUploaderException {
        TreeMap<Integer, Byte> memory = new TreeMap<>();
        int base = 0;
        boolean end = false;
        try (BufferedReader reader = new BufferedReader(new FileReader(hexFile))) {
            String line;
            int number = 0;
            while (!end && (line = reader.readLine()) != null) {
                number++;
                line = line.trim();
                if (line.isEmpty()) continue;
                byte[] record = parseRecord(line, number);
                int length = record[0] & 0xFF;
                int address = ((record[1] & 0xFF) << 8) | (record[2] & 0xFF);
                if ((record[3] == 2 || record[3] == 4) && length != 2) {
                    throw new ArduinoUploaderException("Bad address record on line " + number);
                }
                switch (record[3]) {
                    case 0:
                        for (int k = 0; k < length; k++) memory.put(base + address + k, record[4 + k]);
                        break;
                    case 1:
                        end = true;
                        break;
                    case 2:
                        base = (((record[4] & 0xFF) << 8) | (record[5] & 0xFF)) << 4;
                        break;
                    case 4:
                        base = (((record[4] & 0xFF) << 8) | (record[5] & 0xFF)) << 16;
                        break;
                    case 3:
                    case 5:
                        break;
                    default:
                        throw new ArduinoUploaderException("Unknown record type on line " + number);
                }
            }
        } catch (IOException e) {
            throw new ArduinoUploaderException("Can't read " + hexFile, e);
        }
        if (!end || memory.isEmpty()) {
            throw new ArduinoUploaderException("No data or no end record in " + hexFile);
        }
        int first = memory.firstKey();
        byte[] image = new byte[memory.lastKey() - first + 1];
        Arrays.fill(image, (byte) 0xFF);
        for (Map.Entry<Integer, Byte> entry : memory.entrySet()) {
            image[entry.getKey() - first] = entry.getValue();
        }
        return image;
    }

    /** Bytes of one ":LLAAAATT..CC" record, checked for length and checksum. */
    private static byte[] parseRecord(String line, int number) throws ArduinoUploaderException {
        if (line.charAt(0) != ':' || line.length() < 11 || line.length() % 2 == 0) {
            throw new ArduinoUploaderException("Malformed record on line " + number);
        }
        byte[] record = new byte[(line.length() - 1) / 2];
        int sum = 0;
        for (int k = 0; k < record.length; k++) {
            int hi = Character.digit(line.charAt(1 + 2 * k), 16);
            int lo = Character.digit(line.charAt(2 + 2 * k), 16);
            if (hi < 0 || lo < 0) {
                throw new ArduinoUploaderException("Not a hex digit on line " + number);
            }
            record[k] = (byte) (hi << 4 | lo);
            sum += record[k];
        }
        if ((record[0] & 0xFF) != record.length - 5 || (sum & 0xFF) != 0) {
            throw new ArduinoUploaderException("Bad length or checksum on line " + number);
        }
        return record;
    }
}
