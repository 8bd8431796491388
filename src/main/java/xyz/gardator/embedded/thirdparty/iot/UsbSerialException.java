/*
 * Unchecked exception that carries only an integer error code, read back through getErrorCode.
 */
package xyz.gardator.embedded.thirdparty.iot;

public class UsbSerialException extends RuntimeException {
    private final int errorCode;

    public UsbSerialException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
