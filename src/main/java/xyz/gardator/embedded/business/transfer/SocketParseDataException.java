/*
 * Unchecked exception whose toString returns only the message, without the class name prefix that
 * RuntimeException adds.
 */
package xyz.gardator.embedded.business.transfer;

public class SocketParseDataException extends RuntimeException {

    private String message;

    public SocketParseDataException(String message) {
        super(message);
        this.message = message;
    }

    public String toString(){
        return message;
    }
}
