/*
 * Unchecked exception exposing a read-only int position.
 */
package xyz.gardator.embedded.device.usbdevice;

public class ParseDataException extends RuntimeException {
    private int position;

    public int getPosition() {
        return position;
    }
}
